package com.calnorix.kidlocker;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.List;

public class ManagementFragment extends Fragment {

    private View rootView;

    /**
     * Valid only after onCreateView has set rootView.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public ManagementFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_management, container, false);

        Switch modeSwitch = (Switch) findView(R.id.swtich_mode);
         // The checked state is set before the listener is attached, so restoring it does not
         // write the preference back.
         modeSwitch.setChecked(SettingsStore.isKidModeEnabled(getActivity()));
        modeSwitch.setOnCheckedChangeListener(new ModeSwitchListener(this));

        List<ActivityInfo> launchers = AppUtils.getLauncherActivities(getActivity());
        Spinner spinner = (Spinner) findView(R.id.spinner_launcher);
        ArrayAdapter<ActivityInfo> adapter = new ArrayAdapter<ActivityInfo>(
                getActivity(),
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1,
                launchers);

        spinner.setAdapter(adapter);
        // The saved launcher is selected first, matched by package name as in SettingActivity.
        ActivityInfo saved = SettingsStore.loadLauncher(getActivity());
        for (int i = 0; saved != null && i < launchers.size(); i++) {
            if (saved.packageName.equals(launchers.get(i).packageName)) {
                spinner.setSelection(i);
                break;
            }
        }
        // The adapter and the listener share the same launchers list, so spinner position i maps
        // to the same ActivityInfo. Spinner fires onItemSelected once on first layout, which saves
        // the selected launcher again without user action.
        spinner.setOnItemSelectedListener(new LauncherSelectedListener(this, launchers));

        return rootView;
    }
}

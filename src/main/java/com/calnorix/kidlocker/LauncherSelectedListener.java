/*
 * Saves the home activity chosen in the management spinner, using the selected position to pick
 * the ActivityInfo from the list behind the spinner.
 */
package com.calnorix.kidlocker;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class LauncherSelectedListener implements AdapterView.OnItemSelectedListener {

    final ManagementFragment fragment;
    final List launcherList;

    LauncherSelectedListener(ManagementFragment fragment, List launcherList) {
        this.fragment = fragment;
        this.launcherList = launcherList;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is valid only because launcherList is the same list the spinner's adapter
        // shows.
        ActivityInfo info = (ActivityInfo) this.launcherList.get(i);
        SettingsStore.saveLauncher(fragment.getActivity(), info);
    }

    /**
     * Clearing the selection leaves the stored launcher unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

/*
 * Handles a pick from the launcher list in the name dialog. If the typed name, trimmed, is not
 * empty, it stores the picked ActivityInfo as launcher, starts LoadAppsTask with that name and
 * closes inputDialog if it is showing. Otherwise it shows a toast asking for a name and leaves the
 * dialog open.
 */
package com.calnorix.kidlocker.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.SettingsStore;

import java.util.List;

class AppNameSelectListener implements AdapterView.OnItemClickListener {
	
	final KidModeActivity activity;
	final EditText nameInput;
	/**
	 * Untyped list whose elements must be ActivityInfo, because onItemClick casts the element at
	 * the clicked position.
	 */
	final List apps;
	
	AppNameSelectListener(KidModeActivity kidModeActivity, EditText dialogInput, List addedApps){
		activity = kidModeActivity;
		nameInput = dialogInput;
		apps = addedApps;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/* Dismiss dialog, name filled */
		String name = nameInput.getText().toString().trim();
		if (name.length() != 0 && name != "") {
			/* Save launcher and start loading apps */
			SettingsStore.saveLauncher(activity,
					((ActivityInfo) apps.get(position)));
			new LoadAppsTask(activity).execute(name);
			if (activity.inputDialog.isShowing())
				activity.inputDialog.dismiss();
		} else {
			/* Show a short toast indicating a name was needed */
			Toast.makeText(activity,
					activity.getResources().getString(R.string.Input_toast_namenull),
					Toast.LENGTH_SHORT).show();
		}
	}

}

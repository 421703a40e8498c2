/*
 * Starts the default-launcher choice. It resets any current default in favour of KidModeActivity
 * and saves item0 as true. It then calls chooseDefaultLauncher, clears returningToApp, saves
 * showDialogSelectLauncher as true and closes the selection popup if it is showing.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;

import com.calnorix.kidlocker.util2.SettingsUtils;

class LauncherDialogClickListener implements View.OnClickListener {

	final KidModeActivity activity;

	LauncherDialogClickListener(KidModeActivity kidModeActivity) {
		activity = kidModeActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.appInfoProvider.getDefaultLauncher() != null)
			activity.appInfoProvider.resetDefaultLauncher(activity,
					KidModeActivity.class);

		// Set default launcher selected to true
		SettingsUtils.saveBoolean(activity, true, "item0");
		
		// Runs after the reset, so the choice starts with no default launcher kept.
		activity.appInfoProvider.chooseDefaultLauncher(activity);

		KidModeActivity.returningToApp = false;
		SettingsUtils.saveBoolean(activity, true, "showDialogSelectLauncher");
		if (activity.defaultSelectPopup != null
				&& activity.defaultSelectPopup.isShowing())
			activity.defaultSelectPopup.dismiss();
	}

}

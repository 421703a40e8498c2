/*
 * Saves the showContactCheck state under the key checkboxContact, then asks the activity to update
 * contact visibility.
 */
package com.calnorix.kidlocker.activity;

import android.widget.CompoundButton;

import com.calnorix.kidlocker.util2.SettingsUtils;

class ContactCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final KidModeActivity activity;

	ContactCheckedListener(KidModeActivity kidModeActivity) {
		activity = kidModeActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the activity's showContactCheck rather than the isChecked argument, so the saved
		// value always follows that one box.
		if (activity.showContactCheck.isChecked()) {
			SettingsUtils.saveBoolean(activity, true, "checkboxContact");
			activity.updateContactVisibility();
		} else {
			SettingsUtils.saveBoolean(activity, false, "checkboxContact");
			activity.updateContactVisibility();
		}

	}

}

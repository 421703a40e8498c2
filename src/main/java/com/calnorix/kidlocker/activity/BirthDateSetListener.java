/*
 * Writes the picked date into the activity's dateButton as day/month/year.
 */
package com.calnorix.kidlocker.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	final EditProfileSettingActivity activity;

	BirthDateSetListener(EditProfileSettingActivity editProfileSettingActivity) {
		activity = editProfileSettingActivity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// DatePicker months are zero-based, so one is added, and months below 10 get a leading
		// zero. For example, March 5, 2010 arrives as month 2 and shows as 5/03/2010.
		if (monthOfYear + 1 < 10) {
			activity.dateButton.setText(dayOfMonth + "/0" + (monthOfYear + 1)
					+ "/" + year);
		} else {
			activity.dateButton.setText(dayOfMonth + "/" + (monthOfYear + 1)
					+ "/" + year);
		}

	}

}

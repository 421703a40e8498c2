/*
 * On OK, stores the wheel's d() value in the static selectedTimeIndex and writes timeButton's
 * label. Index 0 shows the no-time text; any other index shows the timeValues entry at that index
 * followed by the time unit.
 */
package com.calnorix.kidlocker.activity;

import android.content.DialogInterface;

import com.calnorix.kidlocker.R;

import kankan.wheel.widget.WheelView;

class TimePickOkListener implements DialogInterface.OnClickListener {

	final EditProfileSettingActivity activity;

	final WheelView wheelView;

	TimePickOkListener(EditProfileSettingActivity editProfileSettingActivity,
			WheelView timeWheel) {
		activity = editProfileSettingActivity;
		wheelView = timeWheel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditProfileSettingActivity.selectedTimeIndex = wheelView.d();
		if (wheelView.d() == 0)
			activity.timeButton.setText(activity.getResources().getString(
					R.string.EditProfileSetting_Time_NoTime));
		else
			activity.timeButton.setText(activity.timeValues[wheelView.d()] + " "
					+ activity.getResources().getString(R.string.EditProfileSetting_Time_Unit));
	}

}

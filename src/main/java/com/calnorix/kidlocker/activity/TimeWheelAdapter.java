/*
 * Wheel adapter over the activity's timeValues, with rows built from item_choice_time. a() returns
 * the array length and a(int) returns the entry at that index. The View a(...) override only
 * passes the call to the superclass.
 */
package com.calnorix.kidlocker.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calnorix.kidlocker.R;

class TimeWheelAdapter extends kankan.wheel.widget.a.b_2 {

	final EditProfileSettingActivity activity;

	protected TimeWheelAdapter(EditProfileSettingActivity editProfileSettingActivity, Context ctx) {
		super(ctx, R.layout.item_choice_time, 0);
		activity = editProfileSettingActivity;
		b(R.id.time_name);
	}

	@Override
	public int a() {
		return activity.timeValues.length;
	}

	@Override
	public View a(int index, View cachedView, ViewGroup parent) {
		return super.a(index, cachedView, parent);
	}

	@Override
	protected CharSequence a(int index) {
		return activity.timeValues[index];
	}

}

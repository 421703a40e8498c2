package com.calnorix.kidlocker.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.util2.SettingsUtils;

/**
 * Hidden unlock gesture on FakeActivity. Seven taps made before tickCount reaches 10 open the
 * password pad.
 */
class UnlockTapListener implements View.OnClickListener {
	
	final FakeActivity activity;

	UnlockTapListener(FakeActivity fakeActivity){
		activity = fakeActivity;
	}
	
	@Override
	public void onClick(View v) {
		// first tap on unlocker
		if (activity.verifying == false) {
			// start the timer
			activity.startPolling();
			// update flag
			activity.verifying = true;
			activity.tapCount += 1;
		}
		// consecutive taps
		else {

			activity.tapCount += 1;
			// Only the seventh tap decides. tickCount below 10 means the taps came within 10 ticks
			// of the first.
			if (activity.tapCount == 7 && activity.tickCount < 10) {
				// reset tick count and stop the timer
				activity.tickCount = 0;
				activity.stopPolling();
				String pass = new SettingsStore(activity).getPassword();
				Intent intentKeyboard = new Intent();
				intentKeyboard
						.setComponent(new ComponentName(activity
								.getPackageName(),
								"com.android.calculator2.Calculator"));
				// With a password set, the pad opens in "unlock" mode with request code 104.
				// Without one, FakeActivity returns result 3 carrying Fake_To_KidMod
				// FACE_SCREEN_TO_KID and closes.
				if (pass != null && !pass.equals("")) {

					intentKeyboard.putExtra("PaSS", "unlock");
					intentKeyboard.putExtra("pass_true", pass);
					activity.startActivityForResult(intentKeyboard, 104);
				} else {
					Intent resultIntent = new Intent();
					/* Bring KidMode Activity to foreground */
					SettingsUtils.saveBoolean(activity, false, "otherActivity");
					resultIntent.putExtra("Fake_To_KidMod", KidModeActivity.FACE_SCREEN_TO_KID);
					activity.setResult(3, resultIntent);
					// Clears the "faceScreen" flag that PlayTimeRunnable sets true when it
					// launches FakeActivity.
					SettingsUtils.saveBoolean(activity, false, "faceScreen");
					activity.finish();
				}
			} else if (activity.tapCount == 7 && activity.tickCount >= 10) {
				// reset all the parameters
				activity.stopPolling();
				// Too slow: everything is reset, so the next tap starts a new gesture.
				activity.tapCount = 0;
				activity.tickCount = 0;
				activity.verifying = false;
			}
		}
	}

}

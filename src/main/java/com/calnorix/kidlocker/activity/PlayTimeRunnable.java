package com.calnorix.kidlocker.activity;

import android.content.Intent;

import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.util2.SettingsUtils;

/**
 * One tick of the play-time limit, counted in lockSeconds.
 */
class PlayTimeRunnable implements Runnable {

	final PlayTimeTask timerTask;

	PlayTimeRunnable(PlayTimeTask playTimeTask) {
		timerTask = playTimeTask;
	}

	@Override
	public void run() {
		/*
		 * Update elapsed time, if full kid profile time reached, start fake
		 * Activity
		 */
		timerTask.activity.lockSeconds++;
		/* Check if kid profile reached specific time */
		if (timerTask.activity.lockSeconds == AppUtils.getKidProfile(
				timerTask.activity).getTimeToPlay()) {
			// The timer is stopped first, so no further tick runs while FakeActivity starts. The
			// saved time is reset to 0 for the next session.
			timerTask.activity.stopLockTimer();

			KidModeActivity.returningToApp = false;
			/* Reset saved usage time */
			SettingsUtils.saveTime(timerTask.activity, 0);
			/* Enable kid mode and launch FakeActivity */
			SettingsStore.setKidModeEnabled(timerTask.activity, true);
			// Marks the fake screen as shown; UnlockTapListener clears this flag when it finishes
			// FakeActivity.
			SettingsUtils.saveBoolean(timerTask.activity, true, "faceScreen");
			timerTask.activity.startActivityForResult(new Intent(
					timerTask.activity, FakeActivity.class), KidModeActivity.FACE_SCREEN);

		} else {
			/* Update time consumed by kid to play */
			SettingsUtils.saveTime(timerTask.activity,
					timerTask.activity.lockSeconds);
		}
	}

}

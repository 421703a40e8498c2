/*
 * On each timer run, posts a PlayTimeRunnable to the activity's handler, so the play-time check
 * runs off the timer thread.
 */
package com.calnorix.kidlocker.activity;

import java.util.TimerTask;

class PlayTimeTask extends TimerTask {

	final KidModeActivity activity;

	PlayTimeTask(KidModeActivity kidModeActivity) {
		activity = kidModeActivity;
	}

	@Override
	public void run() {
		/* Schedule check for elapsed seconds */
		activity.handler.post(new PlayTimeRunnable(this));
	}

}

package com.calnorix.kidlocker.activity;

import java.util.TimerTask;

/**
 * Runs on the timer thread and posts to the handler, so tickCount only changes on the handler's
 * thread.
 */
class PlayTimerTask extends TimerTask {

	final FakeActivity activity;

	PlayTimerTask(FakeActivity fakeActivity){
		activity = fakeActivity;
	}
	
	@Override
	public void run() {
		// count the tick on the handler's thread
		activity.handler.post(new PlayTimerTickRunnable(this));

	}

}

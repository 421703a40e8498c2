/*
 * Adds one to FakeActivity's tickCount on the handler thread that PlayTimerTask posts it to.
 */
package com.calnorix.kidlocker.activity;

class PlayTimerTickRunnable implements Runnable {
	final PlayTimerTask playTimerTask;
	
	PlayTimerTickRunnable(PlayTimerTask task){
		playTimerTask = task;
	}
	
	@Override
	public void run() {
		// increment ticks
		playTimerTask.activity.tickCount += 1;

	}

}

package com.calnorix.kidlocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.util2.SettingsUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen fake screen with a battery icon that takes taps; back is
 * ignored. It finishes once the started activity returns success.
 */
public class FakeActivity extends Activity{

	boolean verifying = false;
	private ImageView batteryIcon;
	private Timer pollTimer = new Timer();
	private TimerTask pollTask;
	int tickCount = 0;
	
	/**
	 * Runs PlayTimerTask at once and then every 1000 ms on the timer's own thread.
	 */
	final void startPolling() {

		pollTask = new PlayTimerTask(this);
		pollTimer.schedule(pollTask, 0, 1000);
	}

	/**
	 * Cancels only the task; pollTimer stays usable, so startPolling can schedule a new task
	 * later.
	 */
	final void stopPolling() {
		if (pollTask != null) {
			pollTask.cancel();
			tickCount = 0;
		}

	}
	long tapCount;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 104) {
			if (resultCode == KidModeActivity.CARD_UNLOCK) {

				// The result is set before finish so the caller receives code 3 with extra
				// Fake_To_KidMod = FACE_SCREEN_TO_KID; both stored flags are cleared as well.
				Intent result = new Intent();
				SettingsUtils.saveBoolean(FakeActivity.this, false,
						"otherActivity");
				result.putExtra("Fake_To_KidMod", KidModeActivity.FACE_SCREEN_TO_KID);
				setResult(3, result);
				SettingsUtils.saveBoolean(FakeActivity.this, false,
						"faceScreen");

				finish();
			} else {
				// Any other result resets the counters and verifying so a later attempt starts
				// from zero.
				stopPolling();
				tapCount = 0;
				tickCount = 0;
				verifying = false;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fake);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();

		batteryIcon = (ImageView) findViewById(R.id.battery);
		batteryIcon.setOnClickListener(new UnlockTapListener(this));
	}
	Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pollTimer.cancel();
	}
}

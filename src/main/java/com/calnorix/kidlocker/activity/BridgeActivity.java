/*
 * Acts as a pass-through screen: it sets two flags on the App object, launches the kid-mode screen
 * and closes itself straight away, so it shows no content of its own.
 */
package com.calnorix.kidlocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnorix.kidlocker.App;

/**
 * Sets the application flags, starts {@link KidModeActivity} and finishes
 * at once without a transition.
 */
public class BridgeActivity extends Activity {

	private void launchKidMode() {
		Intent intent = new Intent(this, KidModeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((App)getApplicationContext()).setBridgePassEnabled(true);
		((App)getApplicationContext()).setFaceScreenEnabled(false);
		launchKidMode();
		// Called right after startActivity, so the switch to the kid-mode screen uses no enter or
		// exit animation and this screen closes without one.
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

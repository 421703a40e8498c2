/*
 * Click handler that only closes the activity's menu popup through dismissMenuPopup, whatever view
 * was clicked.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	
	final KidModeActivity activity;
	
	ActionClickListener(KidModeActivity kidModeActivity){
		activity = kidModeActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissMenuPopup();

	}

}

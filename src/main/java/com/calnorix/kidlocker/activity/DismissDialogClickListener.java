/*
 * Click handler that closes the activity's contact edit dialog when it exists and is showing. In
 * any other case it does nothing.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	final KidModeActivity activity;

	DismissDialogClickListener(KidModeActivity kidModeActivity) {
		activity = kidModeActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.contactEditDialog != null
				&& activity.contactEditDialog.isShowing())
			activity.contactEditDialog.dismiss();

	}

}

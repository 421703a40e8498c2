/*
 * Saves the edited profile off the UI thread behind a progress dialog. onPreExecute shows the
 * dialog. doInBackground calls saveProfile, and also calls saveIconBitmap when iconBitmap is set.
 * onPostExecute closes the dialog, shows a success toast and finishes the editor.
 */
package com.calnorix.kidlocker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calnorix.kidlocker.R;

class SaveProfileTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Assigned only in onPreExecute, which runs before onPostExecute reads it.
	 */
	ProgressDialog progressDialog;

	final EditProfileSettingActivity activity;

	SaveProfileTask(EditProfileSettingActivity editProfileSettingActivity) {
		activity = editProfileSettingActivity;
	}

	protected Void doInBackground(Void... params) {
		activity.saveProfile();
		if (activity.iconBitmap != null)
			activity.saveIconBitmap(activity.iconBitmap);
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		/* Finish and return to settings Activity */
		Toast.makeText(
				activity,
				activity.getResources().getString(
						R.string.EditProfileSetting_Toast_EditSuccess),
				Toast.LENGTH_SHORT).show();
		/* Show activity now all data available */
		if (activity.editMode == false) {
			// When editMode is false, the profile screen is started before the editor finishes, so
			// the user lands on it.
			Intent intent = new Intent(activity,
					ProfileSettingActivity.class);
			activity.startActivity(intent);
		}

		activity.finish();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		/* Start loading time animation */
		progressDialog = ProgressDialog
				.show(activity,
						null,
						activity.getResources().getString(
								R.string.EditProfileSetting_Progress_Update));
	}

}

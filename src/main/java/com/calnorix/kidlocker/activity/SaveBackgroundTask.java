/*
 * Applies the chosen wallpaper while showing a progress dialog. The bitmap is stored in the
 * background, then shown on the activity's background image.
 */
package com.calnorix.kidlocker.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.util2.ContactImageHelper;

import java.io.File;

class SaveBackgroundTask extends AsyncTask<File, Void, Void> {
    final KidModeActivity activity;

    SaveBackgroundTask(KidModeActivity activity) {
        this.activity = activity;
    }

    /**
     * The files argument is not read; the bitmap comes from activity.wallpaper.
     */
    protected Void saveBackground(File... files) {
        ContactImageHelper.setBackgroundBitmap(activity, activity.wallpaper);
        return null;
    }

    protected void showBackground(Void unused) {
        super.onPostExecute(unused);
        if (activity.contactDialog.isShowing()) {
            activity.contactDialog.dismiss();
        }
        // When there is no wallpaper in memory, the image is read back through
        // ContactImageHelper.getBackground.
        if (activity.wallpaper != null){
            activity.backgroundImage.setImageBitmap(activity.wallpaper);}
        else {
            activity.backgroundImage.setImageBitmap(ContactImageHelper
                    .getBackground(activity));}
    }

    @Override
    protected Void doInBackground(File[] files) {
        return saveBackground(files);
    }

    @Override
    protected void onPostExecute(Void unused) {
        showBackground(unused);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The contactDialog field is reused as this task's progress dialog.
        activity.contactDialog = ProgressDialog.show(activity, "", activity
                .getResources().getString(R.string.save_background));
    }
}

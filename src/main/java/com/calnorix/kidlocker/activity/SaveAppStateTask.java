/*
 * Saves the choices made in manage mode. Each app's current chosen state is compared with the
 * state recorded when the apps were loaded, and the app's package is added to or removed from the
 * kid profile. Afterwards the normal buttons come back and LoadAppsTask rebuilds every list from
 * storage. loadingDialog is opened in onPreExecute and closed in showSavedAppStates.
 */
package com.calnorix.kidlocker.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.controller.AppsOfKidController;
import com.calnorix.kidlocker.util2.ContactImageHelper;

class SaveAppStateTask extends AsyncTask<Void, Void, Void> {
    final KidModeActivity activity;

    SaveAppStateTask(KidModeActivity activity) {
        this.activity = activity;
    }

    protected Void saveAppStates(Void... unused) {
        // Both lists are sorted by label so that index i refers to the same app in each. For
        // example, current true and saved false calls addAppOfKid, current false and saved true
        // calls removeAppOfKid, and equal states cause no write.
        ContactImageHelper.sortAppsByLabel(activity, activity.manageApps);
        ContactImageHelper.sortAppsByLabel(activity, activity.savedManageApps);
        for (int i = 0; i < activity.manageApps.size(); i++) {
            if (activity.manageApps.get(i).isState() != activity.savedManageApps.get(i).isState()) {
                if (activity.manageApps.get(i).isState()) {
                    AppsOfKidController appsOfKidController = new AppsOfKidController(activity);
                    appsOfKidController.addAppOfKid(activity.manageApps.get(i)
                            .getActivityInfo().packageName, AppUtils.getKidProfile(
                            activity));
                } else {
                    AppsOfKidController appsOfKidController = new AppsOfKidController(activity);
                    appsOfKidController.removeAppOfKid(activity.manageApps
                            .get(i).getActivityInfo().packageName, AppUtils
                            .getKidProfile(activity));
                }
            }
        }
        return null;
    }

    protected void showSavedAppStates(Void unused) {
        super.onPostExecute(unused);
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // Transparent clears the manage-mode background.
        activity.appGrid.setBackgroundColor(Color.TRANSPARENT);
        activity.categoryButton.setVisibility(View.VISIBLE);
        activity.lockButton.setVisibility(View.VISIBLE);
        activity.manageButton.setVisibility(View.VISIBLE);
        activity.doneText.setVisibility(View.GONE);
        // Reloading gives a fresh savedManageApps, so the next save compares against what was just
        // stored.
        new LoadAppsTask(activity).execute();
    }

    @Override
    protected Void doInBackground(Void[] unused) {
        return saveAppStates(unused);
    }

    @Override
    protected void onPostExecute(Void unused) {
        showSavedAppStates(unused);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingDialog = ProgressDialog.show(activity, "", activity
                .getResources().getString(R.string.ManageAppActivity_Progress_save));
    }
}

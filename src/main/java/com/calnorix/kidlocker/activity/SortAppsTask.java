/*
 * Switches the launcher grid into manage mode. manageApps is reordered so chosen apps come first,
 * each group sorted by label. The grid then shows that list with the manage background, and every
 * button but Done is hidden. savingDialog is opened in onPreExecute and closed once the grid is
 * ready.
 */
package com.calnorix.kidlocker.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.adapter.AppListAdapter;
import com.calnorix.kidlocker.model.AppSelected;
import com.calnorix.kidlocker.util2.ContactImageHelper;

import java.util.ArrayList;
import java.util.List;

class SortAppsTask extends AsyncTask<Void, Void, Void> {
    final KidModeActivity activity;

    SortAppsTask(KidModeActivity activity) {
        this.activity = activity;
    }

    protected Void sortApps(Void... unused) {
        // The split keeps the label order within each group. For example, sorted [A off, B on, C
        // off, D on] becomes [B, D, A, C].
        List<AppSelected> selected = new ArrayList<>();
        List<AppSelected> unSelected = new ArrayList<>();
        ContactImageHelper.sortAppsByLabel(activity, activity.manageApps);
        for (int i = 0; i < activity.manageApps.size(); i++) {
            AppSelected app = activity.manageApps.get(i);
            if (app.isState()) {
                selected.add(app);
            } else {
                unSelected.add(app);
            }

        }
        // A new list replaces manageApps while savedManageApps stays untouched. SaveAppStateTask
        // sorts both by label again before comparing them.
        activity.manageApps = new ArrayList<>();
        activity.manageApps.addAll(selected);
        activity.manageApps.addAll(unSelected);
        return null;
    }

    protected void showSortedApps(Void unused) {
        super.onPostExecute(unused);
        activity.appAdapter = new AppListAdapter(activity, R.layout.item_app_laucher,
                activity.manageApps,
                KidModeActivity.typeface, activity.imageLoader);
        activity.appGrid.setAdapter(activity.appAdapter);
        activity.appGrid.setBackgroundColor(activity.getResources().getColor(R.color.manage_color_bg_gridview));
        activity.categoryButton.setVisibility(View.GONE);
        activity.lockButton.setVisibility(View.GONE);
        activity.manageButton.setVisibility(View.GONE);
        activity.doneText.setVisibility(View.VISIBLE);
        if (activity.savingDialog.isShowing()) {
            activity.savingDialog.dismiss();
        }
    }

    @Override
    protected Void doInBackground(Void[] unused) {
        return sortApps(unused);
    }

    @Override
    protected void onPostExecute(Void unused) {
        showSortedApps(unused);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.savingDialog = ProgressDialog.show(activity, "", "Loading.....");
    }
}

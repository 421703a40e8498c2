/*
 * Builds the kid's launcher screen. In the background it makes sure a kid profile exists and loads
 * the contacts, the selectable apps and the kid's allowed apps. It marks the allowed apps as
 * chosen in both manage lists and sorts the launcher list by label. On the main thread it fills
 * and sizes the app grid, adds contact views once, and starts or stops lock mode according to the
 * stored setting. It writes fields of KidModeActivity that other tasks read, such as allApps,
 * manageApps and savedManageApps. It also needs onPreExecute to set wallpaperDialog before
 * showLoadedApps dismisses it.
 */
package com.calnorix.kidlocker.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.LockService;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.adapter.AppListAdapter;
import com.calnorix.kidlocker.controller.KidProfileController;
import com.calnorix.kidlocker.model.AppSelected;
import com.calnorix.kidlocker.model.Contact;
import com.calnorix.kidlocker.model.KidProfile;
import com.calnorix.kidlocker.util2.ContactImageHelper;
import com.calnorix.kidlocker.util2.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

class LoadAppsTask extends AsyncTask<String, Void, Void> {

    final KidModeActivity activity;
    /**
     * Set only while activity.manageEnabled is true and null otherwise; showLoadedApps checks for
     * null before using it.
     */
    Bitmap photo;

    LoadAppsTask(KidModeActivity activity) {
        this.activity = activity;
    }

    /**
     * names[0] is read only when no kid profile exists yet. Callers that pass no argument
     * depend on a profile already existing, or the index throws.
     */
    protected Void loadApps(String... names) {
        if (activity.manageEnabled) {
            photo = ContactImageHelper.getBackground(activity);
        }
        if (AppUtils.getKidProfile(activity) == null) {
            KidProfileController controller = new KidProfileController(activity);
            controller.addKidProfile(1, ContactImageHelper.getToday(),
                    names[0], 0);
        }
        activity.contacts = new ArrayList<>();
        activity.contacts = AppUtils.getContacts(activity);
        AppListAdapter.manageMode = false;
        activity.allApps = new ArrayList<>();
        // Two separate lists come from two calls so that later toggles in manageApps can be
        // compared with savedManageApps by SaveAppStateTask. The loop below gives both lists the
        // same marks, so they start out equal.
        activity.manageApps = AppUtils.getSelectableApps(activity);
        activity.savedManageApps = AppUtils.getSelectableApps(activity);
        List<ActivityInfo> apps = AppUtils.getAppsForKid(activity,
                AppUtils.getKidProfile(activity));
        ActivityInfo infoCalculator = AppUtils.findActivityInfo(activity,
                "com.calnorix.kidlocker",
                "com.android.calculator2.Calculator");
        if (apps != null) {
            for (ActivityInfo application : apps) {
                activity.allApps.add(new AppSelected(application, true));
                // Index i is used for both lists, so this relies on the two calls returning apps
                // in the same order. For example, allowed apps A and B give allApps [A, B, lookup
                // entry], and every manage entry whose package is A or B becomes true.
                for (int i = 0; i < activity.manageApps.size(); i++) {
                    if (activity.manageApps.get(i).getActivityInfo().packageName
                            .equals(application.packageName)) {
                        activity.manageApps.get(i).setState(true);
                        activity.savedManageApps.get(i).setState(true);
                    }
                }
            }
        }

        // This entry is appended even when apps is null, so allApps always holds at least one
        // item.
        activity.allApps.add(new AppSelected(infoCalculator, true));

        // A size of 1 means only the entry appended above, so there is nothing to sort.
        if (activity.allApps.size() != 1) {
            ContactImageHelper.sortAppsByLabel(activity, activity.allApps);

        }
        return null;
    }

    protected void showLoadedApps(Void unused) {
        super.onPostExecute(unused);
        if (activity.manageEnabled) {
            if (photo != null){
                activity.backgroundImage.setImageBitmap(photo);}
            activity.manageEnabled = false;
        }
        // contactsLoaded stops contact views from being added twice when the task runs again, for
        // example after SaveAppStateTask starts it.
        if (!activity.contacts.isEmpty() && !activity.contactsLoaded) {
            activity.contactsLoaded = true;
            for (Contact contact : activity.contacts) {
                Bitmap btm = ContactImageHelper.getImage(activity,
                        contact.getPhoneNumber());
                activity.addContactView(contact, btm);
            }
        }
        if (activity.wallpaperDialog.isShowing()) {
            activity.wallpaperDialog.dismiss();
        }
        AppListAdapter.manageMode = false;
        // A new adapter over allApps replaces any manage-mode adapter set by SortAppsTask.
        activity.appAdapter = new AppListAdapter(activity,
                R.layout.item_app_laucher, activity.allApps,
                KidModeActivity.typeface, activity.imageLoader);
        activity.appGrid.setAdapter(activity.appAdapter);
        // The column and row counts are each derived from the window size and the matching
        // resource integer.
        int columns = ContactImageHelper.getColumnCount(activity, activity
                .getResources().getInteger(
                        R.integer.number_column_width_gridview), activity
                .getWindowManager());
        int rows = ContactImageHelper.getColumnCount(activity, activity
                .getResources().getInteger(
                        R.integer.number_column_height_gridview), activity
                .getWindowManager());
        // The grid is fitted to the full display width and height using the counts derived above.
        ContactImageHelper.layoutGrid(
                activity,
                activity.appGrid,
                activity.getWindowManager().getDefaultDisplay().getWidth(),
                activity.getWindowManager().getDefaultDisplay().getHeight(), columns,
                rows,
                activity.getResources().getInteger(
                        R.integer.number_column_width_gridview),
                activity.getResources().getInteger(
                        R.integer.number_column_height_gridview));
        activity.appGrid.setNumColumns(columns);
        activity.appAdapter.notifyDataSetChanged();
        // In lock mode LockService runs and the action bar is hidden. The timer starts only when
        // the profile has a nonzero timeToPlay, while lockSeconds is refreshed from settings
        // either way.
        if (SettingsStore.isKidModeEnabled(activity)) {
            activity.isLocked = true;
            activity.startService(new Intent(activity, LockService.class));
            activity.lockSeconds = SettingsUtils.getTime(activity);
            KidProfile kid = AppUtils.getKidProfile(activity);
            if (kid != null && kid.getTimeToPlay() != 0) {
                activity.startLockTimer();
            }
            activity.fakeActionBar.setVisibility(View.GONE);
        } else {
            activity.stopLockTimer();
            activity.stopService(new Intent(activity, LockService.class));
            activity.isLocked = false;
            activity.fakeActionBar.setVisibility(View.VISIBLE);
        }
        // A tutorial still showing is replaced by the default-select dialog.
        if ((activity.showcaseView != null)
                && activity.showcaseView.isShowing()) {
            activity.showcaseView.hide();
            activity.showDefaultSelectDialog();
        }
        // The manage tutorial is shown while the "manageSV" setting is false. The default password
        // is stored only while the parent has set none.
        if (!SettingsUtils.getBoolean(activity, "manageSV")) {
            if (new SettingsStore(activity).getPassword().isEmpty()) {
                (new SettingsStore(activity)).setPassword("123456");
            }
            activity.showTutorial(activity.manageButton, activity.getResources().getString(
                    R.string.manage_title), activity.getResources().getString(
                    R.string.manage_des));
        }
        activity.updateContactVisibility();
    }

    @Override
    protected Void doInBackground(String[] names) {
        return loadApps(names);

    }

    @Override
    protected void onPostExecute(Void unused) {
        showLoadedApps(unused);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.wallpaperDialog = ContactImageHelper.showProgressDialog(
                activity,
                "",
                activity.getResources().getString(
                        R.string.KidModeActivity_Progress_loadApp));
    }
}

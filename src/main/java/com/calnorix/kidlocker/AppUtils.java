/*
 * Queries the PackageManager for home-screen apps, launchable apps or one given component, and
 * starts a chosen home activity. It also reads the kid profile and contact list through the
 * controllers. getAppsForKid turns a kid's stored package names into their launcher activities,
 * and getSelectableApps builds a label-sorted list of every launchable app, each marked
 * unselected. The home-screen and selectable lists leave out this app's own package.
 */
package com.calnorix.kidlocker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calnorix.kidlocker.controller.AppsOfKidController;
import com.calnorix.kidlocker.controller.ContactController;
import com.calnorix.kidlocker.controller.KidProfileController;
import com.calnorix.kidlocker.model.AppSelected;
import com.calnorix.kidlocker.model.AppsOfKid;
import com.calnorix.kidlocker.model.Contact;
import com.calnorix.kidlocker.model.KidProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUtils {

    /**
     * Resolves an explicit component and returns the first match, or null when nothing resolves.
     */
    public static ActivityInfo findActivityInfo(Context context, String packageName, String activityName) {
        PackageManager pm = context.getPackageManager();
        Intent tmp = new Intent();
        tmp.setClassName(packageName, activityName);
        List<ResolveInfo> resolves = pm.queryIntentActivities(tmp, PackageManager.GET_ACTIVITIES);
        return (resolves.size() == 0 ? null : resolves.get(0).activityInfo);
    }

    /**
     * Lists the activities that can act as the home screen, except this app's own.
     * MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT.
     */
    public static final List<ActivityInfo> getLauncherActivities(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent tmp = new Intent();
        tmp.addCategory(Intent.CATEGORY_HOME);
        tmp.addCategory(Intent.CATEGORY_DEFAULT);
        tmp.setAction(Intent.ACTION_MAIN);
        List<ResolveInfo> launchers = pm.queryIntentActivities(tmp, PackageManager.MATCH_DEFAULT_ONLY);

        List<ActivityInfo> infos = new ArrayList<ActivityInfo>();
        for(ResolveInfo launcher : launchers) {
            if (!launcher.activityInfo.packageName.equals(context.getPackageName())) {
                infos.add(launcher.activityInfo);
            }
        }
        return infos;
    }

    /**
     * Returns null when the kid has no stored apps, but an empty list when apps are stored and
     * none of them has a launcher activity installed, so callers must handle both cases. A package
     * with two launcher activities adds two entries.
     */
    public static List<ActivityInfo> getAppsForKid(Context context, KidProfile kid) {
        AppsOfKidController aokController = new AppsOfKidController(context);
        List<AppsOfKid> appsOfKid = aokController.listAppsOfKid(kid);

        if (appsOfKid.isEmpty()) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        List<ActivityInfo> infos = new ArrayList<ActivityInfo>();

        for (AppsOfKid posApp: appsOfKid) {
            Intent tmp = new Intent(Intent.ACTION_MAIN);
            tmp.addCategory(Intent.CATEGORY_LAUNCHER);
            tmp.setPackage(posApp.getPackageName());

            List<ResolveInfo> launchers = pm.queryIntentActivities(tmp, PackageManager.GET_ACTIVITIES);

            for (ResolveInfo launcher : launchers) {
                infos.add(launcher.activityInfo);
            }
        }

        return infos;
    }

    /**
     * The explicit class name picks the target, and NO_ANIMATION suppresses the transition.
     * Because FLAG_ACTIVITY_NEW_TASK is not added, the context passed in needs to be an Activity.
     */
    public static void launchActivity(Context context, ActivityInfo activityToLaunch) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_HOME);
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        launchIntent.setClassName(activityToLaunch.packageName, activityToLaunch.name);
        context.startActivity(launchIntent);
    }

    /**
     * Always asks for profile id 1, so one kid profile is served.
     */
    public static KidProfile getKidProfile(Context context) {
        KidProfileController controller = new KidProfileController(context);
        return controller.getKidProfile(1);
    }

    /**
     * Never returns null: if no app besides this one is launchable, the result is empty. Sorting
     * happens before wrapping, so the AppSelected entries come out in label order, each starting
     * unselected.
     */
    public static List<AppSelected> getSelectableApps(Context context) {
        PackageManager pm = context.getPackageManager();

        List<ActivityInfo> infos = new ArrayList<ActivityInfo>();

        Intent tmp = new Intent(Intent.ACTION_MAIN);
        tmp.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> launchers = pm.queryIntentActivities(tmp, PackageManager.GET_ACTIVITIES);
        for(ResolveInfo info : launchers) {
            if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                infos.add(info.activityInfo);
            }
        }

        List<AppSelected> appsSelected = new ArrayList<AppSelected>();

        if (!infos.isEmpty()) {
            Collections.sort(infos, new LabelComparator(pm));
            for (ActivityInfo info : infos) {
                appsSelected.add(new AppSelected(info, false));
            }
        }

        return appsSelected;
    }

    /**
     * Uses a fresh ContactController on each call.
     */
    public static List<Contact> getContacts(Context context) {
        ContactController contactController = new ContactController(context);
        return contactController.listContacts();
    }
}

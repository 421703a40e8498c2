package com.calnorix.kidlocker.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * The phone's default home app: reads it, clears it and opens the home chooser.
 */
public class HomeLauncher {

    private final PackageManager packageManager;

    public HomeLauncher(PackageManager packageManager, ActivityManager activityManager) {
        this.packageManager = packageManager;
    }

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /**
     * Null when no home app is the default (the system would show its chooser, which lives in
     * the "android" package).
     */
    public ActivityInfo getDefaultLauncher() {
        ResolveInfo home = packageManager.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        if (home == null || "android".equals(home.activityInfo.packageName)) {
            return null;
        }
        return home.activityInfo;
    }

    /**
     * Clears this app's default and toggles the given home activity off and on, which makes the
     * system forget the default home so that it asks again.
     */
    public void resetDefaultLauncher(Activity activity, Class<?> homeActivity) {
        ComponentName component = new ComponentName(activity, homeActivity);
        packageManager.clearPackagePreferredActivities(activity.getPackageName());
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    public void chooseDefaultLauncher(Activity activity) {
        activity.startActivity(homeIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

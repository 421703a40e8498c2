/*
 * Registers fake installed apps with Robolectric's shadow package manager, so the app's own code
 * finds home screens or launchable apps when it queries the device. Each call installs a package
 * labelled with the given text and adds one activity, named after the package plus ".Main", with a
 * MAIN filter in the chosen category. Tests keep the returned ActivityInfo to pass on, for example
 * to save as the launcher.
 */
package com.calnorix.kidlocker;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/** Test-side device state: installs apps that the jobs look for (home apps, the kid's apps). */
public final class TestDevice {
    /**
     * Only static helpers, so no instances.
     */
    private TestDevice() { }

    /** Installs an app whose activity answers MAIN with the given category (HOME or LAUNCHER). */
    public static ActivityInfo install(String packageName, String label, String category) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(pkg);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The component has to exist in the package manager before a filter can be attached to it.
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // DEFAULT is added as well, so lookups that accept only default activities still match
        // this one.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // The shadow's method declares a checked exception, which is rethrown unchecked so
            // callers need no throws clause.
            pm.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return activity;
    }
}

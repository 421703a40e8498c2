/*
 * Reads and writes parental settings in the default shared preferences: the kid-mode flag
 * "kid_mode", the chosen home activity "parental_launcher" and the password "parental_password".
 * The static methods take any Context, while an instance keeps one context and forwards the
 * launcher calls to the static methods. Every write uses commit, which blocks until the value is
 * saved.
 */
package com.calnorix.kidlocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class SettingsStore {

    private Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    public static final void saveLauncher(Context context, ActivityInfo info) {
        // Writing null for a key makes the editor remove it.
        if (info == null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("parental_launcher", null).commit();
        } else {
            // Stored as package;class, so package "a.b" with activity "a.b.Home" becomes
            // "a.b;a.b.Home", which loadLauncher splits apart again.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("parental_launcher", info.packageName+";"+info.name).commit();
        }
    }

    public static final void setKidModeEnabled(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("kid_mode", value).commit();
    }

    public static final boolean isKidModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("kid_mode", false);
    }

    public static ActivityInfo loadLauncher(Context context) {
        // Falls back to "" when nothing is stored.
        String field = PreferenceManager.getDefaultSharedPreferences(context).getString("parental_launcher", "");

        if (field == "") {
            return null;
        }

        try {
            // parts[0] is the package and parts[1] the class name, as written by saveLauncher.
            String[] parts = field.split(";");
            String packageName = parts[0];
            String name = parts[1];
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(packageName, name);
            return packageManager.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }



    public ActivityInfo getLauncher() {
        return loadLauncher(this.context);
    }

    public final void setLauncher(ActivityInfo info) {
        saveLauncher(this.context, info);
    }

    public void setPassword(String password) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("parental_password", password).commit();
    }

    public String getPassword() {
        // Returns "" when no password has been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("parental_password", "");
    }


}

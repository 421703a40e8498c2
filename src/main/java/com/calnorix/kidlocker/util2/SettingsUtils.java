/*
 * Gathers static helpers for the locker's settings, most of them reading or writing the default
 * SharedPreferences directly: a boolean under any key, an int under "time" and a Base64 image
 * string under "avata". The launcher choice goes through SettingsStore instead, with
 * saveHomeActivity and getHomeActivity each building a fresh store. getHomePackageName asks the
 * PackageManager for the preferred home activity, and formatDate rewrites a Date.toString text.
 * cropImage and applyExifRotation prepare a square crop; applyExifRotation keeps its result in the
 * static CropImageActivity.a rather than returning it.
 */
package com.calnorix.kidlocker.util2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.calnorix.kidlocker.SettingsStore;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingsUtils
{
    public static int defaultValue = 1;

    /**
     * Returns the package name of the preferred home activity, or null if none is set.
     */
    public static String getHomePackageName(Context context)
    {
        String currentHomePackage = null;

        final PackageManager packageManager = context.getPackageManager();
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        // getPreferredActivities fills the two lists in step, so filters.get(i) describes
        // activities.get(i); passing null as the package name asks for the preferences of every
        // package.
        packageManager.getPreferredActivities(filters, activities, null);

        ComponentName defaultLauncher = null;
        // The first filter carrying both MAIN and HOME wins; with no preferred home set, or none
        // matching, defaultLauncher stays null and so does the result.
        for (int i = 0, size = activities.size(); i < size; ++i) {
            IntentFilter aFilter = filters.get(i);
            if (aFilter.hasAction(Intent.ACTION_MAIN) &&
                    aFilter.hasCategory(Intent.CATEGORY_HOME)) {
                defaultLauncher = activities.get(i);
                break;
            }
        }

        if (defaultLauncher != null)
            currentHomePackage = defaultLauncher.getPackageName();

        return currentHomePackage;
    }

    /**
     * Formats a String of Format: Fri Feb 08 14:30:24 GMT+01:00 2013 as dd/MM/yyyy
     */
    public static String formatDate(String s_date)
    {
        // Splitting on single spaces turns "Fri Feb 08 14:30:24 GMT+01:00 2013" into Fri, Feb, 08,
        // 14:30:24, GMT+01:00, 2013, so indexes 1, 2 and 5 hold month, day and year, and the
        // result is "08/02/2013". Fewer than six tokens throw ArrayIndexOutOfBoundsException.
        String temp_date[] = s_date.split(" ");
        String monthString = temp_date[1];
        String month = null;
        // Only English three-letter abbreviations match; any other text leaves month null, and the
        // result then reads like "08/null/2013".
        if(monthString.equals("Jan"))
            month = "01";
        else if(monthString.equals("Feb"))
            month = "02";
        else if(monthString.equals("Mar"))
            month = "03";
        else if(monthString.equals("Apr"))
            month = "04";
        else if(monthString.equals("May"))
            month = "05";
        else if(monthString.equals("Jun"))
            month = "06";
        else if(monthString.equals("Jul"))
            month = "07";
        else if(monthString.equals("Aug"))
            month = "08";
        else if(monthString.equals("Sep"))
            month = "09";
        else if(monthString.equals("Oct"))
            month = "10";
        else if(monthString.equals("Nov"))
            month = "11";
        else if(monthString.equals("Dec"))
            month = "12";
        return temp_date[2] + "/" + month + "/" + temp_date[5];
    }

    /**
     * Starts cropping the given Uri into the file "cropped" in the cache directory
     */
    public static void cropImage(Activity activity, Uri photoUri)
    {
        // The output name is fixed, so each crop replaces the previous "cropped" file in the cache
        // directory.
        Uri outUri = Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
        // asSquare fixes the crop frame to a 1:1 ratio.
        new com.soundcloud.android.crop.Crop(photoUri).output(outUri).asSquare().start(activity);
    }

    /**
     * Save an Integer Value as Shared Preference
     */
    public static void saveTime(Context context, int time)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedPrefEditor = prefs.edit();
        // getTime reads the same "time" key; commit writes synchronously and blocks until the
        // value is stored.
        sharedPrefEditor.putInt("time", time);
        sharedPrefEditor.commit();
    }

    public static void saveHomeActivity(Context context, ActivityInfo activityInfo)
    {
       // Each call builds a new SettingsStore, so nothing is cached here; getHomeActivity reads
       // the launcher through a store of its own.
       SettingsStore settingsStore = new SettingsStore(context);
       settingsStore.setLauncher(activityInfo);
    }

    /**
     * Save a Boolean Value as SharedPreference with a given Key
     */
    public static void saveBoolean(Context context, boolean value, String key)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedPrefEditor = prefs.edit();
        sharedPrefEditor.putBoolean(key, value);
        sharedPrefEditor.commit();
    }

    /**
     * Returns a Boolean from the SharedPreference
     */
    public static boolean getBoolean(Context context, String key)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as false, so a flag that was never saved behaves as switched off.
        return prefs.getBoolean(key, false);

    }

    /**
     * Reads the Exif orientation of a camera picture and stores the matching rotation for the crop activity.
     */
    public static void applyExifRotation(File file)
    {
        ExifInterface exif;

        try {
            exif = new ExifInterface(file.getAbsolutePath());
            // A missing orientation tag counts as normal. Mirrored and transposed values fall to
            // the default and give 0, as does an IOException.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {

                case ExifInterface.ORIENTATION_NORMAL:
                    CropImageActivity.a = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    CropImageActivity.a = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    CropImageActivity.a = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    CropImageActivity.a = 270;
                    break;
                default:
                    CropImageActivity.a = 0;
                    break;
            }
        }
        catch (IOException e) {
            // A file that cannot be read also resets the rotation to 0, so a value from an earlier
            // picture does not carry over.
            CropImageActivity.a = 0;
            e.printStackTrace();
        }
    }

    /**
     * Returns an Integer stored in the SharedPreference
     */
    public static int getTime(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 is returned until saveTime has stored a value.
        return prefs.getInt("time", 0);
    }

    /**
     * Save the selected Image as SharedPreference
     */
    public static void saveAvatar(Context context, String selectedImage)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedPrefEditor = prefs.edit();
        // getAvatar decodes this string as Base64 image bytes, so selectedImage must be in that
        // form.
        sharedPrefEditor.putString("avata", selectedImage);
        sharedPrefEditor.commit();
    }

    /**
     * Returns the selected Avatar Image as a bitmap.
     */
    public static Bitmap getAvatar(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String bgString = prefs.getString("avata", " ");
        Bitmap avatar = null;

        // When "avata" is absent, getString returns the default literal itself, and Java interns
        // that literal, so the reference test sees it as " " and the method returns null.
        if (bgString != " ")
        {
            // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
            // gives null for bytes that are not an image.
            byte[] imageAsBytes = Base64.decode(bgString, Base64.DEFAULT);
            avatar = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        }
        else
            avatar = null;

        return avatar;
    }

    public static ActivityInfo getHomeActivity(Context context)
    {
        SettingsStore settingsStore = new SettingsStore(context);

        // Delegates to a new SettingsStore, the counterpart of saveHomeActivity.
        return settingsStore.getLauncher();
    }
}

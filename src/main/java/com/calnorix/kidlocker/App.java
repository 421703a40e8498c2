/*
 * Keeps two on/off flags in the default shared preferences, "wgFa" for the face screen and "wg"
 * for the bridge pass. On process start it registers the Device Parse subclass, initializes Parse
 * and sets up the global image loader. Each setter updates its field and commits the preference,
 * while each getter reads the preference, so a getter returns the last committed value no matter
 * who wrote it.
 */
package com.calnorix.kidlocker;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.calnorix.kidlocker.model.Device;
import com.calnorix.kidlocker.util.ResourceImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orm.SugarApp;
import com.parse.Parse;
import com.parse.ParseObject;

import java.io.File;

public class App extends SugarApp {

    /**
     * Copy of the "wg" preference, loaded in onCreate and updated by setBridgePassEnabled.
     */
    public boolean bridgePassEnabled;

    /**
     * Process-wide copy of "wgFa" that only setFaceScreenEnabled writes.
     */
    public static boolean faceScreenEnabled = false;

    private void persistFaceFlag(boolean faceScreenEnabled) {
        // commit writes synchronously and blocks until the value is stored, so a read right after
        // this call sees the new value.
        PreferenceManager.
                getDefaultSharedPreferences(this).
                edit().
                putBoolean("wgFa", faceScreenEnabled).
                commit();
    }

    private boolean readFaceFlag() {
       // Returns false when the key has never been written.
       return PreferenceManager.
                getDefaultSharedPreferences(this).
                getBoolean("wgFa", false);
    }

    private void persistBridgePassFlag(boolean bridgePassEnabled) {
        PreferenceManager.
                getDefaultSharedPreferences(this).
                    edit().putBoolean("wg", bridgePassEnabled).commit();
    }

    private boolean readBridgePassFlag() {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(this);
        return prefs.getBoolean("wg", false);
    }

    private void initImageLoader() {
        // These defaults apply to every display request that passes no options of its own: results
        // are cached in memory and on disk, EXIF orientation is honoured, and no placeholder is
        // shown while loading or on failure. The Handler is bound to the thread running onCreate,
        // the main thread, so display callbacks are delivered there.
        DisplayImageOptions options =
                new DisplayImageOptions.Builder().
                        showImageOnLoading(null).
                        showImageOnFail(null).
                        cacheInMemory(true).
                        cacheOnDisk(true).
                        considerExifParams(true).
                        handler(new Handler()).
                        build();

        // Images are cached on disk in the directory StorageUtils picks for this app.
        File cacheDir = StorageUtils.getCacheDirectory(this);

        // diskCacheSize is 50 * 1024 * 1024 = 52,428,800 bytes. Image URIs are fetched through
        // ResourceImageLoader and decoded by BaseImageDecoder with logging turned on, and
        // writeDebugLogs adds the library's debug output.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(this).
                        diskCache(new UnlimitedDiskCache(cacheDir)).
                        denyCacheImageMultipleSizesInMemory().
                        diskCacheSize(50 * 1024 * 1024).
                        imageDownloader(new ResourceImageLoader(this)).
                        imageDecoder(new BaseImageDecoder(true)).
                        writeDebugLogs().
                        defaultDisplayImageOptions(options).build();
        // init must run before any ImageLoader display call, and doing it in onCreate makes the
        // loader ready before any activity starts.
        ImageLoader.getInstance().init(config);
    }

    public void setFaceScreenEnabled(boolean on) {
        faceScreenEnabled = on;
        persistFaceFlag(on);
    }

    public boolean isFaceScreenEnabled() {
        return readFaceFlag();
    }

    public void setBridgePassEnabled(boolean on) {
        bridgePassEnabled = on;
        persistBridgePassFlag(on);
    }

    /**
     * This reads the "wg" preference, which may differ from the bridgePassEnabled field if the
     * preference was written elsewhere.
     */
    public boolean isBridgePassEnabled() {
        return readBridgePassFlag();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only bridgePassEnabled is restored here. The static faceScreenEnabled stays false until
        // setFaceScreenEnabled runs, so callers should read the stored value through
        // isFaceScreenEnabled.
        this.bridgePassEnabled = readBridgePassFlag();
        // Parse requires subclasses to be registered before Parse.initialize, so this line must
        // stay above the next one.
        ParseObject.registerSubclass(Device.class);
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        initImageLoader();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

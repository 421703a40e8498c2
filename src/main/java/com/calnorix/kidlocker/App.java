package com.calnorix.kidlocker;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.b.a.b.j;
import com.calnorix.kidlocker.model.Device;
import com.calnorix.kidlocker.util.ResourceImageLoader;
import com.orm.SugarApp;
import com.parse.Parse;
import com.parse.ParseObject;

import java.io.File;

public class App extends SugarApp {

    public boolean wgEnabled;

    public static boolean faceScreenEnabled = false;

    /**
     * commit() writes synchronously, so the value is on disk before the setter returns.
     */
    private void persistFaceFlag(boolean faceScreenEnabled) {
        PreferenceManager.
                getDefaultSharedPreferences(this).
                edit().
                putBoolean("wgFa", faceScreenEnabled).
                commit();
    }

    private boolean readFaceFlag() {
       return PreferenceManager.
                getDefaultSharedPreferences(this).
                getBoolean("wgFa", false);
    }

    private void persistWgFlag(boolean wgEnabled) {
        PreferenceManager.
                getDefaultSharedPreferences(this).
                    edit().putBoolean("wg", wgEnabled).commit();
    }

    private boolean readWgFlag() {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(this);
        return prefs.getBoolean("wg", false);
    }

    private void initImageLoader() {
        d_2 options =
                new f_2().
                        a((Drawable) null).
                        b(null).
                        b(true).
                        a(true).
                        c(true).
                        a(new Handler()).
                        a();

        File cacheDir = com.b.a.c.h.a(this);

        com.b.a.b.h config =
                new j(this).
                        a(new com.b.a.a.a.a.b_2(cacheDir)).
                        a().
                        a(50 * 1024 * 1024).
                        a(new ResourceImageLoader(this)).
                        a(new com.b.a.b.b.a_2(true)).
                        b().
                        a(options).c();
        // 50 * 1024 * 1024 above is 52,428,800.
        g_2.a().a(config);
    }

    public void setFaceScreenEnabled(boolean on) {
        faceScreenEnabled = on;
        persistFaceFlag(on);
    }

    /**
     * This reads the "wgFa" preference rather than the static field, so it survives a process
     * restart.
     */
    public boolean isFaceScreenEnabled() {
        return readFaceFlag();
    }

    public void setWgEnabled(boolean on) {
        wgEnabled = on;
        persistWgFlag(on);
    }

    /**
     * This reads the "wg" preference, which may differ from the wgEnabled field if the preference
     * was written elsewhere.
     */
    public boolean isWgEnabled() {
        return readWgFlag();
    }

    /**
     * The Parse subclass is registered before Parse.initialize, which Parse requires for
     * ParseObject subclasses.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Only wgEnabled is restored here. The static faceScreenEnabled stays false until
        // setFaceScreenEnabled runs, so callers should read the stored value through
        // isFaceScreenEnabled.
        this.wgEnabled = readWgFlag();
        ParseObject.registerSubclass(Device.class);
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        initImageLoader();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

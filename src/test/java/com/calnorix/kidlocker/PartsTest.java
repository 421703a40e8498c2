package com.calnorix.kidlocker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Spinner;

import com.calnorix.kidlocker.activity.KidModeActivity;
import com.calnorix.kidlocker.controller.AppsOfKidController;
import com.calnorix.kidlocker.controller.KidProfileController;
import com.calnorix.kidlocker.model.Device;
import com.calnorix.kidlocker.util.AppKeyResolver;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.Parse;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J13 LockService, J22 management screen, J23 accessibility log, J24 Facebook link, J25 app start. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** Puts pkg in front, lets the service poll for ms and returns the activity it started. */
    private Intent front(String pkg, int ms) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(ctx).getNextStartedActivity();
    }

    @Test
    public void lockServiceBringsHomeBack() {
        new KidProfileController(ctx).addKidProfile(1, new Date(), "Ann", 0);
        TestDevice.install("org.kid.game", "Game", Intent.CATEGORY_LAUNCHER);
        new AppsOfKidController(ctx).addAppOfKid("org.kid.game", AppUtils.getKidProfile(ctx));
        SettingsStore.setKidModeEnabled(ctx, true);
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();

        Intent home = front("org.other.app", 200);
        assertEquals(KidModeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(front("org.other.app", 200));
        assertNull(front("org.kid.game", 200));

        SettingsUtils.saveBoolean(ctx, true, "faceScreen");
        assertNotNull(front("org.kid.game", 200));
        assertNull(front("com.android.dialer", 200));

        service.destroy();
        assertNull(front("org.other.app", 1000));
    }

    @Test
    public void managementStoresModeAndLauncher() {
        TestDevice.install("org.example.home", "Home", Intent.CATEGORY_HOME);
        TestDevice.install("org.example.launcher", "Launcher", Intent.CATEGORY_HOME);
        ManagementActivity a = Robolectric.buildActivity(ManagementActivity.class).setup().get();
        a.findViewById(R.id.swtich_mode).performClick();
        assertTrue(SettingsStore.isKidModeEnabled(ctx));
        a.findViewById(R.id.swtich_mode).performClick();
        assertFalse(SettingsStore.isKidModeEnabled(ctx));

        Spinner spinner = a.findViewById(R.id.spinner_launcher);
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(((ActivityInfo) spinner.getItemAtPosition(1)).packageName,
                SettingsStore.loadLauncher(ctx).packageName);
    }

    @Test
    public void accessibilityEventsAreLogged() {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("org.example.chat");
        Robolectric.buildService(NotificationAccessibilityService.class).create().get()
                .onAccessibilityEvent(event);
        assertTrue(ShadowLog.getLogsForTag("NotificationAccessibilityService.java.onAccessibilityEvent")
                .get(0).msg.contains("org.example.chat"));
    }

    @Test
    public void facebookLinkToastsOutcome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Link Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appStartRestoresFlagsAndStartsServices() {
        App app = (App) ctx;
        ImageLoader.getInstance().destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wg", true).commit();
        app.onCreate();
        assertTrue(app.wgEnabled);
        assertTrue(app.isWgEnabled());
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(Parse.class, "isInitialized"));
        assertTrue(ParseObject.create("Device") instanceof Device);
        assertTrue(ImageLoader.getInstance().isInited());

        ActivityInfo calculator = AppUtils.findActivityInfo(app, "com.calnorix.kidlocker",
                "com.android.calculator2.Calculator");
        String uri = "kidapp://" + calculator.packageName + "/" + new AppKeyResolver(app).resolveKey(calculator);
        assertNotNull(ImageLoader.getInstance().loadImageSync(uri));
    }
}

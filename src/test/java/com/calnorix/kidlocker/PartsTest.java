/*
 * Robolectric tests across the app's parts: the lock service that returns to the kid home screen,
 * the management screen's stored settings, the accessibility service's declared config and
 * logging, the Parse link screen and App start-up. Each test sets up its data through the app's
 * own controllers and stores, with TestDevice installing fake packages. front() fakes the
 * foreground task and advances the main looper clock, so the service's polling runs against that
 * task.
 */
package com.calnorix.kidlocker;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LockService, the management screen, the accessibility log, the Facebook link and the app start. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** Puts pkg in front, lets the service poll for ms and returns the activity it started. */
    private Intent front(String pkg, int ms) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        // The shadow ActivityManager reports this single task as running, with its top activity in
        // pkg.
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // Advancing the looper clock by ms lets delayed polling callbacks fire within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Pops the next started intent, or null when none was started.
        return shadowOf(ctx).getNextStartedActivity();
    }

    @Test
    public void lockServiceBringsHomeBack() {
        // Stores a profile with id 1 and time limit 0, which the allowed app below is tied to.
        new KidProfileController(ctx).addKidProfile(1, new Date(), "Ann", 0);
        TestDevice.install("org.kid.game", "Game", Intent.CATEGORY_LAUNCHER);
        new AppsOfKidController(ctx).addAppOfKid("org.kid.game", AppUtils.getKidProfile(ctx));
        SettingsStore.setKidModeEnabled(ctx, true);
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();

        // An app missing from the kid's list makes the service start KidModeActivity in a new
        // task.
        Intent home = front("org.other.app", 200);
        assertEquals(KidModeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A second window with the same app in front expects nothing started, and so does an
        // allowed kid app.
        assertNull(front("org.other.app", 200));
        assertNull(front("org.kid.game", 200));

        // With the "faceScreen" flag on, even the allowed app expects a launch, while the dialer
        // is expected to stay in front.
        SettingsUtils.saveBoolean(ctx, true, "faceScreen");
        assertNotNull(front("org.kid.game", 200));
        assertNull(front("com.android.dialer", 200));
        assertNotNull(front("org.kid.game", 200));

        service.destroy();
        // After destroy, a full second of polling expects no launch, so the service has to stop
        // polling when it is destroyed.
        assertNull(front("org.other.app", 1000));
    }

    /** Opens the activity from an explicit intent as the system delivers one from outside the app. */
    private <T extends Activity> T openFromOutside(Class<T> type) throws Exception {
        ComponentName name = new ComponentName(ctx, type);
        // An outside start needs the manifest to export the activity.
        assertTrue(ctx.getPackageManager().getActivityInfo(name, 0).exported);
        return Robolectric.buildActivity(type, new Intent().setComponent(name)).setup().get();
    }

    @Test
    public void managementStoresModeAndLauncher() throws Exception {
        // Two home apps give the launcher spinner a position 1 to select.
        TestDevice.install("org.example.home", "Home", Intent.CATEGORY_HOME);
        TestDevice.install("org.example.launcher", "Launcher", Intent.CATEGORY_HOME);
        ManagementActivity a = openFromOutside(ManagementActivity.class);
        // Each click of the mode switch flips the stored kid-mode flag.
        a.findViewById(R.id.swtich_mode).performClick();
        assertTrue(SettingsStore.isKidModeEnabled(ctx));
        a.findViewById(R.id.swtich_mode).performClick();
        assertFalse(SettingsStore.isKidModeEnabled(ctx));

        Spinner spinner = a.findViewById(R.id.spinner_launcher);
        spinner.setSelection(1);
        // Spinner selection callbacks are posted, so the looper must run before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(((ActivityInfo) spinner.getItemAtPosition(1)).packageName,
                SettingsStore.loadLauncher(ctx).packageName);
        // A fresh screen must show the stored launcher as its selection.
        spinner = openFromOutside(ManagementActivity.class).findViewById(R.id.spinner_launcher);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(((ActivityInfo) spinner.getItemAtPosition(1)).packageName,
                SettingsStore.loadLauncher(ctx).packageName);
    }

    @Test
    public void accessibilityEventsAreLogged() {
        ResolveInfo resolved = ctx.getPackageManager().queryIntentServices(new Intent(
                AccessibilityService.SERVICE_INTERFACE).setPackage(ctx.getPackageName()),
                PackageManager.GET_META_DATA).get(0);
        // Builds the service's info from its manifest entry and meta-data through a hidden
        // constructor, to check the declared config.
        AccessibilityServiceInfo info = ReflectionHelpers.callConstructor(AccessibilityServiceInfo.class,
                ClassParameter.from(ResolveInfo.class, resolved), ClassParameter.from(Context.class, ctx));
        // The service is declared to receive only notification state changes, with generic
        // feedback.
        assertEquals(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, info.eventTypes);
        assertEquals(AccessibilityServiceInfo.FEEDBACK_GENERIC, info.feedbackType);

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("org.example.chat");
        Robolectric.buildService(NotificationAccessibilityService.class).create().get()
                .onAccessibilityEvent(event);
        // The service logs under this tag, with the event's package in the message.
        assertTrue(ShadowLog.getLogsForTag("NotificationAccessibilityService.java.onAccessibilityEvent")
                .get(0).msg.contains("org.example.chat"));
    }

    @Test
    public void facebookLinkToastsOutcome() throws Exception {
        MainActivity main = openFromOutside(MainActivity.class);
        // Linking at start ends in the "Link Failed" toast, and the test expects the same toast
        // from a direct done(null).
        assertEquals("Link Failed", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        new LinkCallback(main).done(null);
        assertEquals("Link Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appStartRestoresFlagsAndStartsServices() {
        App app = (App) ctx;
        // Clears the image loader set up when the test app started, so isInited below shows that
        // onCreate initialised it again.
        ImageLoader.getInstance().destroy();
        // A true "wg" preference is expected to become the bridge-pass flag on start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wg", true).commit();
        app.onCreate();
        assertTrue(app.bridgePassEnabled);
        assertTrue(app.isBridgePassEnabled());
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(Parse.class, "isInitialized"));
        // ParseObject.create returns the Device subclass only when Device was registered with
        // Parse.
        assertTrue(ParseObject.create("Device") instanceof Device);
        assertTrue(ImageLoader.getInstance().isInited());

        ActivityInfo calculator = AppUtils.findActivityInfo(app, "com.calnorix.kidlocker",
                "com.android.calculator2.Calculator");
        // A kidapp URI built from the calculator activity's icon key sends the loader through
        // ResourceImageLoader's custom path.
        String uri = "kidapp://" + calculator.packageName + "/" + new AppKeyResolver(app).resolveKey(calculator);
        // loadImageSync gives non-null only if the icon could be drawn, encoded and decoded.
        assertNotNull(ImageLoader.getInstance().loadImageSync(uri));
    }
}

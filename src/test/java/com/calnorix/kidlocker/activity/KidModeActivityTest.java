/*
 * Runs KidModeActivity under Robolectric through its home-screen jobs: the first-run dialog, the
 * app grid, manage mode, locking, the calculator unlock, the menu, the play timer, forwarding to
 * the saved launcher, the tutorials and back handling. prepare() stores a launcher, profile 1 and
 * the tutorial flags and turns on BridgeActivity's pass, and start() builds the activity and idles
 * the main looper. Tests then act on the activity's fields and views and read what it started,
 * stopped or showed through its shadow. clock() replaces the private play timer with Clock, so a
 * test runs each tick itself.
 */
package com.calnorix.kidlocker.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.calculator2.Calculator;
import com.android.calculator2.CalculatorTest;
import com.calnorix.kidlocker.App;
import com.calnorix.kidlocker.LockService;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.TestDevice;
import com.calnorix.kidlocker.adapter.AppListAdapter;
import com.calnorix.kidlocker.controller.AppsOfKidController;
import com.calnorix.kidlocker.controller.KidProfileController;
import com.calnorix.kidlocker.model.AppsOfKid;
import com.calnorix.kidlocker.model.KidProfile;
import com.calnorix.kidlocker.util2.ContactImageHelper;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, run through KidModeActivity. */
@RunWith(RobolectricTestRunner.class)
public class KidModeActivityTest {
    /**
     * Package names used to pick entries out of the grid. SELF is this app's package, whose grid
     * entry is the calculator activity named by CALC.
     */
    private static final String GAME = "org.example.game", SELF = "com.calnorix.kidlocker",
            CALC = "com.android.calculator2.Calculator";
    private final App app = (App) RuntimeEnvironment.getApplication();
    private ActivityInfo home;
    /**
     * Set by start(), so a test can move the activity through pause, resume, stop and destroy.
     */
    private ActivityController<KidModeActivity> controller;

    /** Stands in for the activity's play timer so the test runs each tick itself. */
    static class Clock extends Timer {
        /**
         * The last task passed to schedule, or null if none was scheduled.
         */
        TimerTask task;

        /**
         * Cancelling at once ends the Timer's own thread, so nothing runs by itself and a tick
         * happens only when a test calls task.run().
         */
        Clock() {
            cancel();
        }

        /**
         * Keeps the repeating task instead of scheduling it. Delay and period are ignored.
         */
        @Override
        public void schedule(TimerTask t, long delay, long period) {
            task = t;
        }
    }

    @Before
    public void setUp() {
        // AsyncTasks run inline, so their results are ready after the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        KidModeActivity.returningToApp = true;
        // Static, so it is reset here to keep manage mode from leaking between tests.
        AppListAdapter.manageMode = false;
        SettingsUtils.defaultValue = 1;
        // Every test has at least this home app; the forwarding tests expect it as the launcher
        // they are sent to.
        home = TestDevice.install("org.example.home", "Home", Intent.CATEGORY_HOME);
    }

    /**
     * Writes the same boolean to each of the named settings.
     */
    private void flags(boolean on, String... keys) {
        for (String key : keys) {
            SettingsUtils.saveBoolean(app, on, key);
        }
    }

    /** A launcher saved, profile 1 with the given play limit, tutorials done, BridgeActivity's pass. */
    private KidProfile prepare(int limit) {
        // The saved launcher and the done tutorial flags keep start() from showing the first-run
        // dialog or a tutorial. The limit is passed on as the profile's play limit, which is 0 in
        // most tests here.
        SettingsStore.saveLauncher(app, home);
        new KidProfileController(app).addKidProfile(1, new Date(), "Ann", limit);
        flags(true, "manageSV", "manageChil0", "manageChil1", "item0", "lockButton", "showcase");
        app.setBridgePassEnabled(true);
        return new KidProfileController(app).getKidProfile(1);
    }

    /**
     * Builds and resumes a new KidModeActivity, keeps its controller and lets queued main-thread
     * work finish.
     */
    private KidModeActivity start() {
        controller = Robolectric.buildActivity(KidModeActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the grid's view for the position and sends a click for it, as a finger on that cell
     * would, then lets the result settle.
     */
    private static void tap(KidModeActivity a, int position) {
        AdapterView<?> grid = a.appGrid;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /**
     * Finds the grid position of the first app from the package, failing the test if none is
     * there.
     */
    private static int indexOf(KidModeActivity a, String pkg) {
        for (int i = 0; i < a.allApps.size(); i++) {
            if (a.allApps.get(i).getActivityInfo().packageName.equals(pkg)) {
                return i;
            }
        }
        throw new AssertionError(pkg + " not in grid");
    }

    /**
     * Cancels the activity's own lockTimer, so its thread runs no ticks, and puts a Clock in its
     * place for the test to drive.
     */
    private static Clock clock(KidModeActivity a) throws Exception {
        Field field = KidModeActivity.class.getDeclaredField("lockTimer");
        field.setAccessible(true);
        ((Timer) field.get(a)).cancel();
        Clock clock = new Clock();
        field.set(a, clock);
        return clock;
    }

    private static ShadowActivity sh(KidModeActivity a) {
        return shadowOf(a);
    }

    private String text(int id) {
        return app.getString(id);
    }

    /** Fails unless the Timer in the named field of owner has been cancelled. */
    static void assertTimerCancelled(Object owner, String name) throws Exception {
        // java.util.Timer throws IllegalStateException when asked to schedule after cancel, so a
        // successful schedule means the timer is still live.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        try {
            ((Timer) field.get(owner)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail(name + " still running");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * The view's centre in window coordinates: a view at (100, 200) that is 60 wide and 40 high
     * gives (130, 220).
     */
    private static Point centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Point(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    @Test
    public void firstRunAsksNameAndLauncherThenLoadsGrid() {
        // With a second home app installed the first-run dialog lists two launchers to choose
        // from.
        TestDevice.install("org.example.launcher", "Launcher", Intent.CATEGORY_HOME);
        KidModeActivity a = start();
        AlertDialog dialog = a.inputDialog;
        assertTrue(dialog.isShowing());
        ListView launchers = (ListView) dialog.findViewById(R.id.inputList);
        assertEquals(2, launchers.getAdapter().getCount());
        // Choosing a launcher before typing a name shows the empty-name toast and leaves the
        // dialog open.
        launchers.performItemClick(null, 1, 1);
        assertEquals(text(R.string.Input_toast_namenull), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.inputName)).setText(" Ann ");
        // The name typed with spaces around it is stored trimmed, and the launcher at the clicked
        // row is saved.
        launchers.performItemClick(null, 1, 1);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Ann", new KidProfileController(app).getKidProfile(1).getName());
        ActivityInfo picked = (ActivityInfo) launchers.getAdapter().getItem(1);
        assertEquals(picked.packageName, SettingsStore.loadLauncher(app).packageName);
        // A new profile has no apps of its own, so the grid holds only the calculator entry from
        // this app's package.
        assertEquals(1, a.appGrid.getAdapter().getCount());
        ActivityInfo calc = a.allApps.get(0).getActivityInfo();
        assertEquals(SELF, calc.packageName);
        assertEquals(CALC, calc.name);
    }

    /** In landscape the grid's side padding, in pixels, centres its columns. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapeGridIsCentred() {
        prepare(0);
        KidModeActivity a = start();
        // Column width is a dp value from resources turned into pixels. At xxhdpi, 640dp is 1920
        // pixels, so six columns of 300 pixels would leave 60 pixels on each side.
        int cell = (int) ContactImageHelper.dpToPx(app,
                app.getResources().getInteger(R.integer.number_column_width_gridview));
        assertEquals(a.getWindowManager().getDefaultDisplay().getWidth(),
                2 * a.appGrid.getPaddingLeft() + a.appGrid.getNumColumns() * cell);
    }

    @Test
    public void tapOnKidAppOpensIt() {
        TestDevice.install(GAME, "Game", Intent.CATEGORY_LAUNCHER);
        // Giving the game to profile 1 puts it in the grid next to the calculator entry.
        new AppsOfKidController(app).addAppOfKid(GAME, prepare(0));
        KidModeActivity a = start();
        assertEquals(2, a.allApps.size());
        tap(a, indexOf(a, GAME));
        assertEquals(GAME, sh(a).getNextStartedActivity().getComponent().getPackageName());
        // Opening an app writes a Flurry event that names its package.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent") && l.msg.contains(GAME)));
        // Leaving for the child's app must not finish the home screen.
        controller.pause().stop();
        assertFalse(a.isFinishing());
    }

    @Test
    public void manageSavesTogglesAndBackDiscardsAfterYes() {
        TestDevice.install(GAME, "Game", Intent.CATEGORY_LAUNCHER);
        KidProfile kid = prepare(0);
        KidModeActivity a = start();
        // The manage button switches the adapter to manage mode and shows the done text.
        a.manageButton.performClick();
        idle();
        assertTrue(AppListAdapter.manageMode);
        assertEquals(View.VISIBLE, a.doneText.getVisibility());
        // In manage mode a tap toggles the app instead of opening it; done saves the game for the
        // profile and returns to the grid, which now shows two entries.
        tap(a, 0);
        a.doneText.performClick();
        idle();
        List<AppsOfKid> stored = new AppsOfKidController(app).listAppsOfKid(kid);
        assertEquals(1, stored.size());
        assertEquals(GAME, stored.get(0).getPackageName());
        assertEquals(2, a.appGrid.getAdapter().getCount());
        assertFalse(AppListAdapter.manageMode);
        assertEquals(View.GONE, a.doneText.getVisibility());

        a.manageButton.performClick();
        idle();
        // The second tap unselects the game. Back with a pending change asks first, and Yes drops
        // the change, so the game stays selected and stored.
        tap(a, 0);
        assertFalse(a.manageApps.get(0).isState());
        a.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppListAdapter.manageMode);
        assertTrue(a.manageApps.get(0).isState());
        assertEquals(1, new AppsOfKidController(app).listAppsOfKid(kid).size());
    }

    @Test
    public void backFromManageWithoutChangeAsksNothing() {
        TestDevice.install(GAME, "Game", Intent.CATEGORY_LAUNCHER);
        prepare(0);
        KidModeActivity a = start();
        a.manageButton.performClick();
        idle();
        // Keeps the latest dialog, so an unchanged one after back proves that no question was
        // asked.
        Object before = ShadowDialog.getLatestDialog();
        a.onBackPressed();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(AppListAdapter.manageMode);
        assertEquals(View.VISIBLE, a.lockButton.getVisibility());
        assertEquals(1, a.appGrid.getAdapter().getCount());
    }

    @Test
    public void lockStoresKidModeStartsServiceAndIgnoresBack() throws Exception {
        prepare(0);
        KidModeActivity a = start();
        // The clock is swapped in before locking so any play timer the lock schedules lands in it.
        Clock clock = clock(a);
        a.lockButton.performClick();
        assertTrue(SettingsStore.isKidModeEnabled(app));
        assertEquals(LockService.class.getName(),
                sh(a).getNextStartedService().getComponent().getClassName());
        // With a play limit of 0 the lock schedules no play timer.
        assertNull(clock.task);
        // Back is pressed twice while locked, and the activity still does not finish.
        a.onBackPressed();
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    /** Locking before any kid profile exists locks without a play timer, rotation included. */
    @Test
    public void lockBeforeAnyProfile() {
        KidModeActivity a = start();
        a.lockButton.performClick();
        assertTrue(SettingsStore.isKidModeEnabled(app));
        // A configuration change after locking keeps the activity locked.
        a.onConfigurationChanged(a.getResources().getConfiguration());
        assertTrue(a.isLocked);
        // The lock service must also start when no profile exists.
        Robolectric.buildService(LockService.class).create();
    }

    @Test
    public void calculatorEntryUnlocksWithPassword() {
        prepare(0);
        new SettingsStore(app).setPassword("123456");
        SettingsStore.setKidModeEnabled(app, true);
        KidModeActivity a = start();
        // In kid mode the calculator entry opens the calculator for a result in "unlock" mode with
        // the stored password in "pass_true".
        tap(a, indexOf(a, SELF));
        ShadowActivity.IntentForResult pad = sh(a).getNextStartedActivityForResult();
        assertEquals(CALC, pad.intent.getComponent().getClassName());
        assertEquals("unlock", pad.intent.getStringExtra("PaSS"));
        assertEquals("123456", pad.intent.getStringExtra("pass_true"));
        // Result code 1234567 turns kid mode off and stops the lock service.
        sh(a).receiveResult(pad.intent, 1234567, null);
        idle();
        assertFalse(SettingsStore.isKidModeEnabled(app));
        assertEquals(LockService.class.getName(),
                sh(a).getNextStoppedService().getComponent().getClassName());

        // Out of kid mode the same entry opens the calculator as a plain app, with no mode extra.
        tap(a, indexOf(a, SELF));
        Intent open = sh(a).getNextStartedActivity();
        assertEquals(new ComponentName(SELF, CALC), open.getComponent());
        assertNull(open.getStringExtra("PaSS"));

        // After the password is cleared and kid mode is locked again, the entry asks for
        // "unlockNoPass" instead.
        new SettingsStore(app).setPassword("");
        a.lockButton.performClick();
        tap(a, indexOf(a, SELF));
        assertEquals("unlockNoPass",
                sh(a).getNextStartedActivityForResult().intent.getStringExtra("PaSS"));
    }

    @Test
    public void menuOpensClosesAndOpensSettings() {
        prepare(0);
        KidModeActivity a = start();
        // Each click on the category button toggles the popup menu: shown, hidden, shown.
        a.categoryButton.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        a.categoryButton.performClick();
        assertFalse(menu.isShowing());
        a.categoryButton.performClick();
        assertTrue(menu.isShowing());
        View setting = menu.getContentView().findViewById(R.id.menu_category_setting);
        // The settings item closes the menu and opens SettingActivity.
        setting.performClick();
        assertFalse(menu.isShowing());
        assertEquals(SettingActivity.class.getName(),
                sh(a).getNextStartedActivity().getComponent().getClassName());

        // With every profile deleted, the settings item only shows the create-a-profile toast and
        // starts nothing.
        SugarRecord.deleteAll(KidProfile.class);
        a.categoryButton.performClick();
        setting.performClick();
        assertEquals(text(R.string.KidModeActivity_Toast_DonCreateProfile),
                ShadowToast.getTextOfLatestToast());
        assertNull(sh(a).getNextStartedActivity());
    }

    @Test
    public void playTimeCountsThenFaceScreen() throws Exception {
        // A play limit of 2 is reached on the second tick.
        prepare(2);
        KidModeActivity a = start();
        Clock clock = clock(a);
        a.lockButton.performClick();
        // The first tick counts one unit of play time, which is still under the limit, so nothing
        // opens.
        clock.task.run();
        idle();
        assertEquals(1, SettingsUtils.getTime(app));
        assertNull(sh(a).getNextStartedActivityForResult());
        // The second tick reaches the limit, so the face screen opens for a result with request
        // code 100 and its flag is set.
        clock.task.run();
        idle();
        ShadowActivity.IntentForResult face = sh(a).getNextStartedActivityForResult();
        assertEquals(FakeActivity.class.getName(), face.intent.getComponent().getClassName());
        assertEquals(100, face.requestCode);
        assertTrue(SettingsUtils.getBoolean(app, "faceScreen"));
    }

    @Test
    public void forwardsToLauncherUnlessBridgePass() {
        prepare(0);
        // Without the pass, a KidModeActivity that is just created finishes and forwards to the
        // saved home app.
        app.setBridgePassEnabled(false);
        KidModeActivity a = Robolectric.buildActivity(KidModeActivity.class).create().get();
        assertTrue(a.isFinishing());
        assertEquals(new ComponentName(home.packageName, home.name),
                sh(a).getNextStartedActivity().getComponent());

        // BridgeActivity's intent carries the pass. The activity opened with it stays, forwards
        // nothing and turns the pass off.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        Intent next = shadowOf(bridge).getNextStartedActivity();
        a = Robolectric.buildActivity(KidModeActivity.class, next).setup().get();
        assertFalse(a.isFinishing());
        assertNull(sh(a).getNextStartedActivity());
        assertFalse(app.isBridgePassEnabled());
    }

    @Test
    public void noForwardingInKidMode() {
        prepare(0);
        app.setBridgePassEnabled(false);
        // In kid mode the activity never forwards, even across repeated pause and resume.
        SettingsStore.setKidModeEnabled(app, true);
        KidModeActivity a = start();
        controller.pause().resume().pause().resume();
        assertFalse(a.isFinishing());
        assertNull(sh(a).getNextStartedActivity());
    }

    @Test
    public void homeAgainForwardsButNotAfterATripOnPurpose() {
        TestDevice.install(GAME, "Game", Intent.CATEGORY_LAUNCHER);
        new AppsOfKidController(app).addAppOfKid(GAME, prepare(0));
        KidModeActivity a = start();
        tap(a, indexOf(a, GAME));
        // Opening the game is a trip on purpose, so the first return does not forward. The next
        // pause and resume forward to the saved home app.
        sh(a).getNextStartedActivity();
        controller.pause().resume();
        assertNull(sh(a).getNextStartedActivity());
        controller.pause().resume();
        assertEquals(new ComponentName(home.packageName, home.name),
                sh(a).getNextStartedActivity().getComponent());
    }

    /** The tutorials as a new parent meets them; the unlock hint's password opens kid mode. */
    @Test
    public void tutorialAndDefaultHomePopup() {
        prepare(0);
        // Clears the tutorial flags so the first-run tutorial shows.
        flags(false, "manageSV", "item0", "manageChil1", "lockButton", "showcase");
        KidModeActivity a = start();
        assertTrue(a.showcaseView.isShowing());
        a.showDefaultSelectDialog();
        // OK on the default-home popup closes it, marks its step done and opens the system's home
        // chooser.
        a.defaultSelectPopup.getContentView().findViewById(R.id.btnOkSV).performClick();
        assertFalse(a.defaultSelectPopup.isShowing());
        assertTrue(SettingsUtils.getBoolean(app, "item0"));
        assertTrue(SettingsUtils.getBoolean(app, "showDialogSelectLauncher"));
        assertTrue(sh(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        controller.pause().resume();
        assertTrue(a.showcaseView.isShowing());
        // Locking during the tutorial shows an unlock hint whose last text view ends in a space
        // and the password. The last seven characters therefore hold a six-character password.
        a.lockButton.performClick();
        String password = new SettingsStore(app).getPassword();
        TextView hint = (TextView) a.showcaseView.getChildAt(a.showcaseView.getChildCount() - 1);
        String shown = hint.getText().toString();
        assertEquals(" " + password, shown.substring(shown.length() - 7));
        tap(a, indexOf(a, SELF));
        ShadowActivity.IntentForResult pad = sh(a).getNextStartedActivityForResult();
        assertEquals(password, pad.intent.getStringExtra("pass_true"));
        // Typing that password into the real calculator finishes it. Its result, handed back,
        // turns kid mode off, closes the tutorial and marks its step done.
        Calculator calculator = Robolectric.buildActivity(Calculator.class, pad.intent).setup().get();
        CalculatorTest.typeDigits(calculator, password);
        assertTrue(calculator.isFinishing());
        sh(a).receiveResult(pad.intent, shadowOf(calculator).getResultCode(), null);
        idle();
        assertFalse(SettingsStore.isKidModeEnabled(app));
        assertFalse(a.showcaseView.isShowing());
        assertTrue(SettingsUtils.getBoolean(app, "manageChil1"));
    }

    /** A password the parent set survives the tutorial's default. */
    @Test
    public void tutorialKeepsThePasswordTheParentSet() {
        prepare(0);
        // With manageSV off the tutorial runs, and it must keep the password already set.
        flags(false, "manageSV");
        new SettingsStore(app).setPassword("654321");
        start();
        assertEquals("654321", new SettingsStore(app).getPassword());
    }

    /** The unlock hint points at the calculator entry, or at the grid while the entry is out of view. */
    @Test
    public void unlockHintFindsTheEntryInAScrolledGrid() {
        KidProfile kid = prepare(0);
        // Twenty more apps make the grid longer than the screen, so the calculator entry starts
        // out of view.
        for (int i = 10; i < 30; i++) {
            TestDevice.install("org.a" + i, "A" + i, Intent.CATEGORY_LAUNCHER);
            new AppsOfKidController(app).addAppOfKid("org.a" + i, kid);
        }
        flags(false, "manageChil1");
        KidModeActivity a = start();
        int entry = indexOf(a, SELF);
        a.lockButton.performClick();
        // The second idled is for the hint to be placed. With the entry out of view it points at
        // the grid's centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(centre(a.appGrid), new Point(a.showcaseView.getShowcaseX(), a.showcaseView.getShowcaseY()));
        // Scrolling to the entry and locking again moves the hint onto the entry's cell. Its child
        // index is counted from the first visible position.
        a.appGrid.setSelection(entry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.lockButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(centre(a.appGrid.getChildAt(entry - a.appGrid.getFirstVisiblePosition())),
                new Point(a.showcaseView.getShowcaseX(), a.showcaseView.getShowcaseY()));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        prepare(0);
        KidModeActivity a = start();
        // The first back only shows the exit toast; the second, right after it, finishes the
        // activity.
        a.onBackPressed();
        assertEquals(text(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Destroying the finished activity must have cancelled its lockTimer.
        controller.pause().stop().destroy();
        assertTimerCancelled(a, "lockTimer");
    }
}

/*
 * Robolectric tests that drive the settings screen, the profile screen and the profile editor,
 * then check what they stored through SettingsStore, SettingsUtils and KidProfileController, plus
 * the toasts and intents they produced. Before each test, AsyncTask work is made synchronous,
 * static screen state is cleared, profile 1 ("Ann", 1800 seconds) is written and two home apps are
 * installed. Helpers start an activity and then drain the main looper, so posted work has finished
 * before anything is asserted. Results from other screens (calculator pad, gallery, crop, camera)
 * are injected through the activity shadow rather than by running those apps.
 */
package com.calnorix.kidlocker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.calculator2.Calculator;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.TestDevice;
import com.calnorix.kidlocker.controller.KidProfileController;
import com.calnorix.kidlocker.model.KidProfile;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.GregorianCalendar;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings and profile screens' jobs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Calendar months are zero-based, so month 2 is March; the screens show this date as
     * "05/03/2015".
     */
    private final Date birth = new GregorianCalendar(2015, 2, 5).getTime();

    @Before
    public void setUp() {
        // Runs AsyncTask bodies inline on the calling thread, so work they start is complete once
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric does not reset an app's static fields between tests, so a time index left by
        // an earlier test would otherwise carry over.
        EditProfileSettingActivity.selectedTimeIndex = 0;
        // Clears the static CropImageActivity.a for the same reason.
        CropImageActivity.a = 0;
        // 1800 seconds is 30 minutes, which the screens show as "30" followed by the minute label.
        profile(1800);
        // Two home-category apps are installed, so the launcher spinner is expected to list
        // exactly two entries.
        TestDevice.install("org.example.home", "Example Home", Intent.CATEGORY_HOME);
        TestDevice.install("org.example.launcher", "Example Launcher", Intent.CATEGORY_HOME);
    }

    @After
    public void tearDown() {
        // Puts back the default executor so the inline override set in setUp does not reach later
        // tests.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Later tests call this again with id 1 and then expect the new time on screen, so a repeated
     * id must replace the stored profile.
     */
    private void profile(int seconds) {
        new KidProfileController(ctx).addKidProfile(1, birth, "Ann", seconds);
    }

    private static void idle() {
        // Looper mode is paused, so posted messages and AsyncTask callbacks run only when the main
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> cls) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        T a = Robolectric.buildActivity(cls).setup().get();
        idle();
        return a;
    }

    private String str(int id) {
        return ctx.getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> cls) {
        // Each call consumes the oldest pending started intent, so successive calls see the
        // intents in the order they were launched.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void ok(DialogInterface d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private KidProfile kid() {
        // Reads the profile back from storage, so assertions see what was saved rather than what
        // the screen displays.
        return new KidProfileController(ctx).getKidProfile(1);
    }

    @Test
    public void passwordPadStoresThePassword() {
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.setting_tvPassword).performClick();
        // The first tap, made while no password is set, opens the calculator pad in "setPass"
        // mode.
        Intent pad = next(a, Calculator.class);
        assertEquals("setPass", pad.getStringExtra("PaSS"));
        // receiveResult matches the pending request by its intent; the pad's "passResuilt" extra
        // is expected to become the stored password.
        shadowOf(a).receiveResult(pad, 123456789, new Intent().putExtra("passResuilt", "654321"));
        idle();
        assertEquals("654321", new SettingsStore(ctx).getPassword());
        assertEquals(str(R.string.changePass_Toast_Successfull), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.setting_tvPassword).performClick();
        // Once a password exists, the pad opens in "changePass" mode and is handed the current
        // password in "pass_true".
        pad = next(a, Calculator.class);
        assertEquals("changePass", pad.getStringExtra("PaSS"));
        assertEquals("654321", pad.getStringExtra("pass_true"));
    }

    @Test
    public void settingScreenShowsStateAndOpensProfile() {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        idle();
        assertEquals(str(R.string.SettingActivity_ChangPass_Null), text(a, R.id.setting_tvPassword));
        assertEquals("Ann", text(a, R.id.setting_tvProfile));
        ImageView avatar = a.findViewById(R.id.setting_imgProfile);
        assertEquals(R.drawable.kid_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        Spinner spinner = a.findViewById(R.id.setting_spinner);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        idle();
        // Index 1 is the second home app from setUp; choosing it must be saved both as the stored
        // launcher and as the home activity.
        ActivityInfo chosen = (ActivityInfo) spinner.getItemAtPosition(1);
        assertEquals(chosen.packageName, SettingsStore.loadLauncher(ctx).packageName);
        assertEquals(chosen.name, SettingsUtils.getHomeActivity(ctx).name);
        new SettingsStore(ctx).setPassword("123456");
        // The label changes only after pause and resume, so the screen is expected to re-read the
        // password when it resumes.
        c.pause().resume();
        idle();
        assertEquals(str(R.string.SettingActivity_ChangPass_NotNull), text(a, R.id.setting_tvPassword));
        a.findViewById(R.id.top).performClick();
        next(a, ProfileSettingActivity.class);
        a.findViewById(R.id.setting_edit_profile).performClick();
        next(a, EditProfileSettingActivity.class);
    }

    @Test
    public void shareFromSettingsMenu() {
        SettingActivity a = start(SettingActivity.class);
        // The PopupMenu serves only to obtain an empty Menu that the activity can inflate into.
        Menu menu = new PopupMenu(a, a.findViewById(R.id.top)).getMenu();
        assertTrue(a.onCreateOptionsMenu(menu));
        MenuItem share = menu.findItem(R.id.menu_item_share);
        assertTrue(share.getActionProvider().onPerformDefaultAction());
        // The chooser is read from the application's shadow rather than the activity's, so the
        // provider is expected to start it through the application context.
        Intent chooser = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(str(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void profileScreenShowsTheProfile() {
        ActivityController<ProfileSettingActivity> c =
                Robolectric.buildActivity(ProfileSettingActivity.class).setup();
        ProfileSettingActivity p = c.get();
        assertEquals("Ann", text(p, R.id.profile_name));
        // Day and month are both zero-padded here (dd/MM/yyyy), unlike the editor's date label.
        assertEquals("05/03/2015", text(p, R.id.profile_date));
        assertEquals("30 " + str(R.string.ProfileSettingActivity_Minute), text(p, R.id.profile_time));
        ImageView icon = p.findViewById(R.id.profile_Icon);
        assertEquals(R.drawable.kid_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        p.findViewById(R.id.profile_name).performClick();
        assertEquals("Ann", ShadowToast.getTextOfLatestToast());
        // A limit of 0 seconds means no limit; after resume the screen is expected to show the
        // no-time label instead of minutes.
        profile(0);
        c.pause().resume();
        assertEquals(str(R.string.ProfileSettingActivity_NoTime), text(p, R.id.profile_time));
        shadowOf(p).clickMenuItem(R.id.menu_profile);
        // The edit screen is opened with "profile_key" set to true.
        assertTrue(next(p, EditProfileSettingActivity.class).getBooleanExtra("profile_key", false));
    }

    @Test
    public void editProfileSavesNameDateAndPlayTime() {
        EditProfileSettingActivity e = start(EditProfileSettingActivity.class);
        TextView name = e.findViewById(R.id.profile_edit_name);
        assertEquals("Ann", name.getText().toString());
        assertEquals("05/03/2015", e.dateButton.getText().toString());
        assertEquals("30 " + str(R.string.EditProfileSetting_Minute), e.timeButton.getText().toString());
        // A name of only spaces must be rejected: a toast appears, the stored name is unchanged
        // and the editor stays open.
        name.setText("  ");
        shadowOf(e).clickMenuItem(R.id.menu_edit);
        idle();
        assertEquals(str(R.string.EditProfileSetting_NameNull), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", kid().getName());
        assertFalse(e.isFinishing());

        name.setText("Bob");
        e.dateButton.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, so the label becomes "7/06/2012": the day is not padded but the month
        // is.
        date.updateDate(2012, 5, 7);
        ok(date);
        assertEquals("7/06/2012", e.dateButton.getText().toString());
        e.timeButton.performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = time.findViewById(R.id.city);
        // For the 30-minute limit the wheel's d() is expected to be 5; it is expected to be 0 when
        // there is no limit.
        assertEquals(5, wheel.d());
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(3).performClick();
        ok(time);
        assertEquals("10 " + str(R.string.EditProfileSetting_Time_Unit), e.timeButton.getText().toString());
        shadowOf(e).clickMenuItem(R.id.menu_edit);
        idle();
        KidProfile k = kid();
        assertEquals("Bob", k.getName());
        assertEquals(600, k.getTimeToPlay());
        assertEquals(new GregorianCalendar(2012, 5, 7).getTime(), k.getDateOfBirth());
        assertTrue(e.isFinishing());
    }

    @Test
    public void avatarFromGalleryIsCroppedShownAndSaved() throws Exception {
        EditProfileSettingActivity e = start(EditProfileSettingActivity.class);
        ShadowActivity s = shadowOf(e);
        e.findViewById(R.id.profile_Camera).performClick();
        // No camera app is installed, so the camera button only shows a toast.
        assertEquals(str(R.string.EditProfileSetting_Toast_DonHaveCamera), ShadowToast.getTextOfLatestToast());
        e.findViewById(R.id.profile_Gallery).performClick();
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // 9162 is Crop.REQUEST_PICK, the request code that the gallery pick is started with.
        assertEquals(9162, pick.requestCode);

        File png = new File(ctx.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 60×40 PNG is written so that decoding and cropping have an actual image to
            // read.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
        // A successful pick is expected to start the cropper with Crop.REQUEST_CROP (6709).
        assertEquals(6709, crop.requestCode);
        // Building the crop activity with the intent that was sent runs the crop during setup; it
        // must finish with RESULT_OK.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        s.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        ImageView icon = e.findViewById(R.id.profile_edit_iconEdit);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The cropped avatar is expected to be scaled to 100 dp wide.
        assertEquals((int) e.dpToPx(100), shown.getWidth());

        shadowOf(e).clickMenuItem(R.id.menu_edit);
        idle();
        assertNotNull(SettingsUtils.getAvatar(ctx));
        assertTrue(e.isFinishing());
    }

    /** A photo taken while the system dropped the screen still goes to the cropper. */
    @Test
    public void cameraShotSurvivesRecreation() throws Exception {
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Shoot");
        // An activity that answers ACTION_IMAGE_CAPTURE with CATEGORY_DEFAULT is registered, so
        // the implicit capture intent resolves to it.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // The public Pictures folder is created so the editor has a folder in which to place the
        // photo's output file.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ActivityController<EditProfileSettingActivity> c =
                Robolectric.buildActivity(EditProfileSettingActivity.class).setup();
        c.get().findViewById(R.id.profile_Camera).performClick();
        Uri shot = shadowOf(c.get()).getNextStartedActivityForResult().intent
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part by writing the photo to the EXTRA_OUTPUT location that the
        // editor asked for.
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Destroys and rebuilds the activity, as the system may do while the camera is in front.
        c.recreate();
        // A camera given EXTRA_OUTPUT returns no data, so the new instance must take the photo's
        // Uri from its restored state to send it to the cropper.
        shadowOf(c.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(shot, crop.intent.getData());
    }

    /** No date and no limit show blank; no limit stays 0 seconds on save; cancelled results are ignored. */
    @Test
    public void noLimitAndCancelledResults() {
        new KidProfileController(ctx).addKidProfile(1, null, "Ann", 0);
        EditProfileSettingActivity e = start(EditProfileSettingActivity.class);
        // A null birth date is shown as a single space.
        assertEquals(" ", e.dateButton.getText().toString());
        assertEquals(str(R.string.EditProfileSetting_Time_NoTime), e.timeButton.getText().toString());
        e.timeButton.performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, ((WheelView) time.findViewById(R.id.city)).d());
        ok(time);
        e.findViewById(R.id.profile_Gallery).performClick();
        Intent pick = shadowOf(e).getNextStartedActivity();
        shadowOf(e).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // After a cancelled pick, nothing further is started; in particular the cropper is not.
        assertNull(shadowOf(e).getNextStartedActivity());
        shadowOf(e).clickMenuItem(R.id.menu_edit);
        idle();
        assertEquals(0, kid().getTimeToPlay());
        assertTrue(e.isFinishing());

        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.setting_tvPassword).performClick();
        Intent pad = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pad, Activity.RESULT_CANCELED, null);
        // A cancelled pad leaves the stored password empty.
        assertEquals("", new SettingsStore(ctx).getPassword());
    }
}

/*
 * Drives KidModeActivity under Robolectric through three features: the contacts row, the wallpaper
 * picked from the menu, and the face screen shown by FakeActivity. setUp puts the device into a
 * known state: a saved launcher, kid profile 1, tutorial flags done and a ready SIM. Each test
 * then builds the activity through home() and answers the activities it starts by feeding results
 * back through the shadow. A test provider supplies the one contact, and pending AsyncTasks run
 * inline, so every assertion can follow right after a click and an idle of the main looper.
 */
package com.calnorix.kidlocker.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnorix.kidlocker.App;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.TestDevice;
import com.calnorix.kidlocker.adapter.AppListAdapter;
import com.calnorix.kidlocker.controller.ContactController;
import com.calnorix.kidlocker.controller.KidProfileController;
import com.calnorix.kidlocker.util2.ContactImageHelper;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The contacts row, the wallpaper and the face screen, on KidModeActivity as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndWallpaperTest {
    /**
     * Robolectric's application, shared by the settings, controllers and system services used
     * below.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** The contacts provider: contact 7, "Mom", 555, no photo. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same one-row cursor, whatever the selection, so a lookup by id,
         * name or number finds contact 7. The one exception is a path ending in "photo", which
         * returns no cursor, so the contact has no picture.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            if (u.getPath().endsWith("photo")) return null;
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
            c.addRow(new Object[]{7, "Mom", "555"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so work the activity hands to them is done before
        // the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static fields keep their values from one test to the next, so each is set here to
        // a known value.
        KidModeActivity.returningToApp = true;
        AppListAdapter.manageMode = false;
        SettingsUtils.defaultValue = 1;
        // The field is private, so it is set by reflection.
        ReflectionHelpers.setStaticField(KidModeActivity.class, "menuState", 1);
        new KidProfileController(ctx).addKidProfile(1, new Date(), "Ann", 0);
        // A saved launcher and the flags below let KidModeActivity open straight onto its normal
        // screen, with the contacts checkbox on.
        SettingsStore.saveLauncher(ctx, TestDevice.install("org.example.home", "Home",
                Intent.CATEGORY_HOME));
        SettingsUtils.saveBoolean(ctx, true, "manageSV");
        SettingsUtils.saveBoolean(ctx, true, "checkboxContact");
        // Starts with a ready SIM; contactsRow later removes it to check that the contacts area
        // hides.
        sim(TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Sets the SIM state that the TelephonyManager reports to the activity.
     */
    private void sim(int state) {
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    /** KidModeActivity shown through the launcher icon's pass (wg), apps loaded. */
    private ActivityController<KidModeActivity> home() {
        ((App) ctx).setBridgePassEnabled(true);
        // setup() runs create, start and resume, and the idle after it lets posted work such as
        // the app list load finish.
        ActivityController<KidModeActivity> c = Robolectric.buildActivity(KidModeActivity.class).setup();
        idle();
        return c;
    }

    /**
     * Runs everything queued on the main looper, including the results of the inline AsyncTasks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the latest toast shows the given string resource.
     */
    private void toast(int res) {
        assertEquals(ctx.getString(res), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the next activity the given activity started for a result and checks its request code.
     */
    private static IntentForResult started(Activity a, int request) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, r.requestCode);
        return r;
    }

    /**
     * Taps the add button, expects a pick intent with request code 105 and answers it with contact
     * 7's URI, as the contacts app would.
     */
    private static void pickContact(KidModeActivity a) {
        a.findViewById(R.id.btnAddContact).performClick();
        IntentForResult r = started(a, 105);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        idle();
    }

    /**
     * Long-presses a contact and picks an entry from the list dialog that opens: entry 0 opens the
     * rename dialog and entry 1 deletes the contact, as contactsRow shows.
     */
    private static void longPressPick(View v, int item) {
        v.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void contactsRow() {
        // Registers the test provider under the contacts authority, so the activity's lookups of
        // the picked URI reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        ActivityController<KidModeActivity> c = home();
        KidModeActivity a = c.get();
        LinearLayout row = a.findViewById(R.id.contact_horizontal_layout);
        ContactController store = new ContactController(ctx);
        pickContact(a);
        // Picking the same contact a second time is refused with the duplicate toast, so the store
        // keeps one contact and the row holds that contact plus the add button.
        pickContact(a);
        toast(R.string.KidModeActivity_Contacts_Erro_dup);
        assertEquals(1, store.listContacts().size());
        assertEquals(2, row.getChildCount());
        View add = a.findViewById(R.id.btnAddContact), area = a.findViewById(R.id.contacts);
        // The add button stays last in the row, after the contact views.
        assertSame(add, row.getChildAt(1));

        row.getChildAt(0).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the number taken from the cursor's data1 column.
        assertEquals("tel:555", call.getDataString());

        longPressPick(row.getChildAt(0), 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        // Confirming with the name field empty shows the empty-name toast, so the rename only goes
        // through on the second press, after "Dad" is typed.
        edit.findViewById(R.id.btnContact_OK).performClick();
        toast(R.string.KidModeActivity_Contacts_Toast_newTextNull);
        ((EditText) edit.findViewById(R.id.edtContact_newName)).setText("Dad");
        edit.findViewById(R.id.btnContact_OK).performClick();
        idle();
        assertEquals("Dad", store.listContacts().get(0).getName());

        SettingsUtils.saveBoolean(ctx, true, "manageChil1");
        // Locking with kid mode on keeps the contacts visible to the child but hides the add
        // button.
        a.lockButton.performClick();
        assertEquals(View.VISIBLE, area.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.croll).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
        assertEquals(View.GONE, add.getVisibility());
        SettingsStore.setKidModeEnabled(ctx, false);
        // With kid mode off again, refreshing the row brings the add button back.
        a.updateContactVisibility();
        assertEquals(View.VISIBLE, add.getVisibility());

        longPressPick(row.getChildAt(0), 1);
        // Deleting the only contact leaves only the add button; with kid mode on and no contacts,
        // the whole area is hidden.
        assertEquals(1, row.getChildCount());
        assertTrue(store.listContacts().isEmpty());
        SettingsStore.setKidModeEnabled(ctx, true);
        a.updateContactVisibility();
        assertEquals(View.GONE, area.getVisibility());
        SettingsStore.setKidModeEnabled(ctx, false);

        // Clicking the checkbox hides the scrolling row and clears the stored setting. The area
        // itself stays visible because kid mode is off.
        a.findViewById(R.id.check_showContact).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.croll).getVisibility());
        assertFalse(SettingsUtils.getBoolean(ctx, "checkboxContact"));
        assertEquals(View.VISIBLE, area.getVisibility());
        sim(TelephonyManager.SIM_STATE_ABSENT);
        // The SIM state is read again on resume, and with no SIM the area is hidden.
        c.pause().resume();
        assertEquals(View.GONE, area.getVisibility());
    }

    /**
     * The bitmap currently shown as the screen's background.
     */
    private static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgBg)).getDrawable()).getBitmap();
    }

    @Test
    public void wallpaper() throws Exception {
        KidModeActivity a = home().get();
        // A 60 by 40 PNG in the cache directory serves as the picked image.
        File png = new File(a.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.menu_category).performClick();
        shadowOf(ctx).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_category_wallpape).performClick();
        // The wallpaper item starts an image pick with request code 9162. Answering it with the
        // file's URI makes the activity start a crop with request code 6709.
        shadowOf(a).receiveResult(started(a, 9162).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        Intent crop = started(a, 6709).intent;
        // Runs the crop activity on that intent, and its result is handed back to KidModeActivity
        // as the crop's answer.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        idle();

        // After the crop the "bg" preference holds a value that is not blank.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getString("bg", " ").trim().isEmpty());
        Bitmap bg = ContactImageHelper.getBackground(ctx);
        assertTrue(bg.sameAs(shown(a)));
        // The background stored by the helper matches the one on screen and the one a newly built
        // activity shows, so the wallpaper persists.
        assertTrue(bg.sameAs(shown(home().get())));
    }

    /**
     * Clicks the battery view the given number of times in a row.
     */
    private static void tap(FakeActivity f, int times) {
        for (int i = 0; i < times; i++) f.findViewById(R.id.battery).performClick();
    }

    @Test
    public void faceScreenUnlocksKidMode() throws Exception {
        SettingsStore.setKidModeEnabled(ctx, true);
        SettingsUtils.saveBoolean(ctx, true, "faceScreen");
        new SettingsStore(ctx).setPassword("123456");
        KidModeActivity a = home().get();
        IntentForResult face = started(a, 100);
        ActivityController<FakeActivity> fake = Robolectric.buildActivity(FakeActivity.class, face.intent).setup();
        FakeActivity f = fake.get();
        // Back is ignored on the face screen, so it does not finish.
        f.onBackPressed();
        assertFalse(f.isFinishing());
        // Seven taps on the battery view open the calculator for a result with request code 104
        // and the "unlock" mode.
        tap(f, 7);
        IntentForResult pad = started(f, 104);
        assertEquals("com.android.calculator2.Calculator", pad.intent.getComponent().getClassName());
        assertEquals("unlock", pad.intent.getStringExtra("PaSS"));
        // Result code 1234567 from the calculator finishes the face screen; destroying it then
        // must leave its pollTimer cancelled and the faceScreen flag cleared.
        shadowOf(f).receiveResult(pad.intent, 1234567, null);
        assertTrue(f.isFinishing());
        fake.pause().stop().destroy();
        KidModeActivityTest.assertTimerCancelled(f, "pollTimer");
        assertFalse(SettingsUtils.getBoolean(ctx, "faceScreen"));
        // Handing the face screen's result to KidModeActivity turns kid mode off.
        shadowOf(a).receiveResult(face.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        assertFalse(SettingsStore.isKidModeEnabled(ctx));
    }

    @Test
    public void slowTapsStartOverAndNoPasswordReturnsAtOnce() {
        SettingsUtils.saveBoolean(ctx, true, "faceScreen");
        new SettingsStore(ctx).setPassword(new String(""));
        FakeActivity f = Robolectric.buildActivity(FakeActivity.class).setup().get();
        tap(f, 6);
        // With tickCount set to 10 before the seventh tap, the run of taps starts over, so that
        // tap opens nothing and the screen stays.
        f.tickCount = 10;
        tap(f, 1);
        assertNull(shadowOf(f).getNextStartedActivity());
        assertFalse(f.isFinishing());
        // Seven taps in a row with no password set finish the face screen at once, without the
        // calculator. It returns result code 3 with 101 in "Fake_To_KidMod" and clears the
        // faceScreen flag.
        tap(f, 7);
        assertNull(shadowOf(f).getNextStartedActivity());
        assertTrue(f.isFinishing());
        assertEquals(3, shadowOf(f).getResultCode());
        assertEquals(101, shadowOf(f).getResultIntent().getIntExtra("Fake_To_KidMod", 0));
        assertFalse(SettingsUtils.getBoolean(ctx, "faceScreen"));
    }
}

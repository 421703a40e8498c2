/*
 * Runs a home screen with two modes: a parental mode, where the app grid, the contacts strip, the
 * wallpaper and the settings menu can be edited, and a kid mode, which hides the toolbar, starts
 * LockService and can run a play timer that ticks once a second. Stored flags keep state across
 * resumes, restarts and rotations. The main ones are the kid-mode setting in SettingsStore and
 * keys in SettingsUtils such as "otherActivity", "menuShow" and the tutorial keys. Before it
 * starts another screen the activity clears returningToApp, because onStop finishes the activity
 * outside kid mode while that flag is set, and onResume sets it again. Three request codes in
 * onActivityResult can end kid mode, and each one stops the service and the timer. Manage mode
 * edits a working copy of app states that confirmManageChanges checks against the saved copy.
 */
package com.calnorix.kidlocker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnorix.kidlocker.App;
import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.LockService;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.adapter.ActivityInfoAdapter;
import com.calnorix.kidlocker.adapter.AppListAdapter;
import com.calnorix.kidlocker.controller.ContactController;
import com.calnorix.kidlocker.util2.ContactImageHelper;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.calnorix.kidlocker.model.AppSelected;
import com.calnorix.kidlocker.model.Contact;
import com.calnorix.kidlocker.model.KidProfile;
import com.calnorix.kidlocker.util.FilePathUtils;
import com.flurry.android.FlurryAgent;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the toolbar, menu and contact buttons and as the grid's item
 * listener, so onClick and onItemClick route every tap by view id or by mode.
 */
public class KidModeActivity extends Activity implements View.OnClickListener,
        GridView.OnItemClickListener {
    /**
     * Static, so it is shared by every instance. onStop finishes the activity outside kid mode
     * when this is true, and code that opens another screen sets it to false first so the activity
     * survives.
     */
    public static boolean returningToApp = true;
    /**
     * Static font loaded in onCreate from the asset named in resources and passed to each
     * AppListAdapter built here.
     */
    public static Typeface typeface;
    AlertDialog inputDialog;
    AppListAdapter appAdapter;
    com.calnorix.kidlocker.util.HomeLauncher appInfoProvider;
    private View contactLine;
    List<Contact> contacts;
    GridView appGrid;
    ImageView categoryButton, lockButton;
    TextView doneText;
    RelativeLayout fakeActionBar;
    ImageView backgroundImage;
    /**
     * The apps shown in the grid in normal mode; onItemClick indexes it by grid position.
     */
    List<AppSelected> allApps = new ArrayList<>();
    /**
     * Working app states that manage mode toggles. refreshAppGrid copies savedManageApps back over
     * it, which drops any unsaved toggles.
     */
    List<AppSelected> manageApps = new ArrayList<>();
    /**
     * Last saved app states; confirmManageChanges compares manageApps with this list index by
     * index after sorting both.
     */
    List<AppSelected> savedManageApps = new ArrayList<>();
    boolean isLocked = false;
    boolean manageEnabled = true;
    boolean contactsLoaded = false;
    ShowcaseView showcaseView = null;
    Bitmap wallpaper;
    ImageLoader imageLoader;
    private RelativeLayout menuView;
    private PopupWindow menuPopup;
    /**
     * Static menu state: 1 means the popup menu is closed and 2 means it is shown. The category
     * button reads it to toggle.
     */
    private static int menuState = 1;
    private Timer lockTimer = new Timer();
    private TimerTask lockTimerTask;
    /**
     * Seconds counted by the play timer. stopLockTimer resets it to 0, and after a rotation it is
     * restored from SettingsUtils.getTime.
     */
    int lockSeconds = 0;
    Handler handler = new Handler();
    /**
     * Static time of the last back press in ms. It starts at 0, so the first press only shows the
     * exit toast.
     */
    private static long lastBackPressTime;
    private TextView settingText, wallpaperText;
    private b.a.a.a.g manageChangesDialog;
    ProgressDialog loadingDialog;
    ProgressDialog savingDialog;
    ProgressDialog wallpaperDialog;
    ProgressDialog contactDialog;
    private ActivityInfoAdapter launcherAdapter;
    private boolean lockPending = false, bridgePass = false, kidModeEnabled = true;
    ProgressDialog appDialog;
    private b.a.a.a.m contactActionDialog;
    AlertDialog contactEditDialog;
    private TextView contactTitle;
    private ImageView addContactButton;
    private RelativeLayout contactsContainer;
    private HorizontalScrollView contactScroll;
    LinearLayout contactLayout;
    PopupWindow defaultSelectPopup;
    CheckBox showContactCheck;
    private ImageView defaultSelectImage;
    /**
     * contactPickPending stops onResume from opening the manage-changes check on return from the
     * contact picker. wallpaperPicked keeps returningToApp false on the resume that follows the
     * image pick, before the crop screen takes over.
     */
    private boolean contactPickPending = false, wallpaperPicked = false;
    /**
     * WALLPAPER_REQUEST and CROP_REQUEST are the crop library's own codes, because Crop.pickImage
     * and the crop screen start those activities with them. CARD_UNLOCK is compared with a result
     * code, not a request code.
     */
    static final int WALLPAPER_REQUEST = Crop.REQUEST_PICK, CROP_REQUEST = Crop.REQUEST_CROP,
            FACE_SCREEN = 100,
            UN_LOCK = 102, CONTACT_REQUEST = 105, LOCK_REQUEST = 103, NO_PASS = 404,
            FACE_SCREEN_TO_KID = 101, CARD_UNLOCK = 1234567;

    /**
     * Dismisses every dialog and popup that is still showing, so none is left attached to a
     * destroyed window. Null checks cover dialogs that were never created, and the isShowing
     * checks avoid dismissing twice.
     */
    private void dismissDialogs() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        if (manageChangesDialog != null && manageChangesDialog.isShowing()) {
            manageChangesDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
        if (wallpaperDialog != null && wallpaperDialog.isShowing()) {
            wallpaperDialog.dismiss();
        }
        if (contactDialog != null && contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
        if (appDialog != null && appDialog.isShowing()) {
            appDialog.dismiss();
        }
        if (contactEditDialog != null && contactEditDialog.isShowing()) {
            contactEditDialog.dismiss();
        }
        if (contactActionDialog != null && contactActionDialog.isShowing()) {
            contactActionDialog.dismiss();
        }
        if (defaultSelectPopup != null && defaultSelectPopup.isShowing()) {
            defaultSelectPopup.dismiss();
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Loads the cropped image, scales it to a square whose side is the shorter screen side,
     * rotates it by CropImageActivity.a in degrees and hands the file to SaveBackgroundTask. For
     * example, a 1080x1920 portrait screen gives 1080x1080, and a 1920x1080 landscape screen also
     * gives 1080x1080.
     */
    private void applyCroppedWallpaper(int resultCode, Intent data) {
        File file = new File(Crop.getOutput(data).getPath());
        try {
            ContactImageHelper.calculateSampleSize(this, Crop.getOutput(data));
            new ExifInterface(file.getAbsolutePath());
            wallpaper = BitmapFactory.decodeFile(Crop.getOutput(data).getPath());
            Bitmap scale = null;
            int width = getWindowManager().getDefaultDisplay().getWidth(), height = getWindowManager()
                    .getDefaultDisplay().getHeight();
            // The shorter display side is the target: height is used when it is smaller than
            // width, otherwise width.
            if (height < width) {
                scale = Bitmap.createScaledBitmap(wallpaper, height, height, true);
            } else {
                scale = Bitmap.createScaledBitmap(wallpaper, width, width, true);
            }
            int orientation = CropImageActivity.a;
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // The rotation happens in a new bitmap made from the scaled one. Bitmap.createBitmap
            // may return its source unchanged, so the recycle below only runs when a separate
            // bitmap came back.
            wallpaper = Bitmap.createBitmap(scale, 0, 0, scale.getWidth(), scale.getHeight(),
                    matrix, true);
            if (scale != null && scale != wallpaper && !scale.isRecycled()) {
                scale.recycle();
            }
            // Saving runs in SaveBackgroundTask with the original cropped file, while wallpaper
            // keeps the rotated, scaled bitmap in memory.
            SaveBackgroundTask saveTask = new SaveBackgroundTask(this);
            saveTask.execute(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights view v with a ShowcaseView that has a title and a text. The hidden button is
     * placed bottom-left with a 12 dp margin, which is 24 px at density 2.0. The view is kept in
     * showcaseView so click handlers can check isShowing and hide it.
     */
    void showTutorial(View v, String title, String content) {
        RelativeLayout.LayoutParams layoutcontent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutcontent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutcontent.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int margin = Float.valueOf(
                12f * getResources().getDisplayMetrics().density)
                .intValue();
        layoutcontent.setMargins(margin, margin, margin, margin);
        ViewTarget viewTarget = new ViewTarget(v);
        showcaseView = new ShowcaseView.Builder(KidModeActivity.this, false)
                .setTarget(viewTarget).setContentTitle(title).setContentText(content).build();
        showcaseView.hideButton();
        showcaseView.setButtonPosition(layoutcontent);
        showcaseView.setButtonText("Hide");
        showcaseView.show();
    }

    /**
     * Inflates one contact cell with the contact's photo, or the default contact icon when bmt is
     * null, and inserts it at index 0. Contacts A, B, C added in that order therefore appear as C,
     * B, A. A tap calls the contact and a long press opens the edit/delete menu.
     */
    void addContactView(Contact contact, Bitmap bmt) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewContact = inflater.inflate(R.layout.item_contacts, null);
        ImageView contactImg = (ImageView) viewContact.findViewById(R.id.img_contacts);
        final TextView contactName = (TextView) viewContact.findViewById(R.id.tvTitle_contacts);
        contactName.setText(contact.getName());
        if (bmt == null) {
            contactImg.setImageResource(R.drawable.ico_default_contact);
        } else {
            contactImg.setImageBitmap(bmt);
        }
        contactLayout.addView(viewContact, 0);
        viewContact.setOnClickListener(new ContactCallClickListener(this, contact));
        viewContact.setOnLongClickListener(new ContactLongClickListener(this, contact, contactName, viewContact));
    }

    /**
     * Builds a non-cancelable rename dialog that shows the current name. OK goes to
     * RenameContactListener with the edit field and the label to update, and Exit goes to
     * DismissDialogClickListener.
     */
    void showEditContactDialog(Contact contact, TextView textView) {
        contactEditDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contactView = inflater.inflate(R.layout.contact_edit, null);
        contactEditDialog.setCancelable(false);
        contactEditDialog.setView(contactView);
        // find view
        TextView tvOldName = (TextView) contactView.findViewById(R.id.tvContact_oldName);
        EditText edtNewName = (EditText) contactView.findViewById(R.id.edtContact_newName);
        Button btnCancel = (Button) contactView.findViewById(R.id.btnContact_Exit);
        Button btnOk = (Button) contactView.findViewById(R.id.btnContact_OK);
        tvOldName.setText(contact.getName());
        btnOk.setOnClickListener(new RenameContactListener(this, edtNewName, contact, textView));
        btnCancel.setOnClickListener(new DismissDialogClickListener(this));
        contactEditDialog.show();
    }

    /**
     * Offers two actions, edit and delete, in that order, in the b.a.a.a dialog. The selection
     * goes to ContactMenuListener together with the contact, its name label and its root view.
     */
    void showContactMenu(Contact contact, TextView textView, View viewRoot) {
        String[] menuContact = {
                getResources().getString(R.string.KidModeActivity_Contacts_Selection_edit),
                getResources().getString(R.string.KidModeActivity_Contacts_Selection_delete)
        };
        contactActionDialog = new b.a.a.a.o(KidModeActivity.this, "", menuContact).a();
        contactActionDialog.show();
        contactActionDialog.a(new ContactMenuListener(this, contact, textView, viewRoot));
    }

    /**
     * Starts a direct call with a tel: URI. returningToApp and "otherActivity" are cleared first
     * so that onStop keeps this activity alive during the call.
     */
    void callNumber(String number) {
        returningToApp = false;
        SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Decides whether leaving manage mode needs confirmation. Both lists are sorted by label so
     * that index i means the same app in each, and any state that differs counts as a change. For
     * example, working states [true, false] against saved [true, true] differ at index 1, so the
     * dialog opens. With no change the grid is restored at once.
     */
    private void confirmManageChanges(boolean isResume) {
        ContactImageHelper.sortAppsByLabel(this, manageApps);
        ContactImageHelper.sortAppsByLabel(this, savedManageApps);
        boolean hasChanged = false;
        // Walks manageApps by index and reads savedManageApps at the same index, so the saved list
        // must be at least as long.
        for (int i = 0; i < manageApps.size(); i++) {
            if (manageApps.get(i).isState() != savedManageApps.get(i).isState()) {
                hasChanged = true;
            }
        }
        // The extra check stops a second dialog from opening when onResume calls this while the
        // first is still showing.
        if (hasChanged
                && (manageChangesDialog == null || !manageChangesDialog.isShowing())) {
            b.a.a.a.j builder = new b.a.a.a.j(this, getResources().getString(
                    R.string.KidModeActivity_dialog_manage_title), getResources().getString(
                    R.string.KidModeActivity_dialog_manage_yes));
            // set content
            builder.a(getResources().getString(R.string.KidModeActivity_dialog_manage_message));
            // set exit button
            builder.b(getResources().getString(R.string.KidModeActivity_dialog_manage_no));
            manageChangesDialog = builder.a();
            manageChangesDialog.show();
            // The listener gets isResume so that whichever choice is made can continue the same
            // resume path that refreshAppGrid would take.
            manageChangesDialog.a(new ConfirmDialogListener(this, isResume));
        } else {
            refreshAppGrid(isResume);
        }
    }

    /**
     * Builds the first-run dialog that lists launcher activities from
     * AppUtils.getLauncherActivities. Picking a row goes to AppNameSelectListener with the name
     * field and the same list, so row positions line up with models.
     */
    private AlertDialog createInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Input_title));
        builder.setCancelable(false);
        View viewContainer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.parent_input, null);
        List<ActivityInfo> models = AppUtils.getLauncherActivities(this);
        launcherAdapter = new ActivityInfoAdapter(this, R.layout.input_item_choice_laucher,
                models);
        final ListView actvLauncherType = (ListView) viewContainer.findViewById(R.id.inputList);
        final EditText actvName = (EditText) viewContainer.findViewById(R.id.inputName);
        actvLauncherType.setAdapter(launcherAdapter);
        builder.setView(viewContainer);
        actvLauncherType.setOnItemClickListener(new AppNameSelectListener(this, actvName, models));
        return builder.create();
    }

    /**
     * Leaves manage mode. It restores the toolbar, rebuilds the adapter over allApps and resets
     * manageApps to the saved states. When called from a resume, it continues into
     * checkAppLockState.
     */
    final void refreshAppGrid(boolean isResume) {
        AppListAdapter.manageMode = false;
        appGrid.setBackgroundColor(Color.TRANSPARENT);
        lockButton.setVisibility(View.VISIBLE);
        categoryButton.setVisibility(View.VISIBLE);
        manageButton.setVisibility(View.VISIBLE);
        doneText.setVisibility(View.GONE);
        appAdapter = new AppListAdapter(this, R.layout.item_app_laucher, allApps, typeface, imageLoader);
        appGrid.setAdapter(appAdapter);
        // Copies by index up to the saved list's size, so manageApps needs at least as many
        // entries.
        for (int i = 0; i < savedManageApps.size(); i++) {
            manageApps.get(i).setState(savedManageApps.get(i).isState());
        }
        if (isResume) {
            checkAppLockState();
        }
    }

    ImageView manageButton;

    /**
     * Stores in "contact state" whether a SIM is ready. updateContactVisibility hides the whole
     * contacts strip when it is false, since the strip places calls.
     */
    private void checkSimState() {
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            SettingsUtils.saveBoolean(this, true, "contact state");
        } else {
            SettingsUtils.saveBoolean(this, false, "contact state");
        }
    }

    /**
     * true gives the kid-mode strip colour and false the parental colour.
     */
    private void setContactBackground(boolean isOn) {
        if (isOn) {
            contactsContainer.setBackgroundColor(getResources().getColor(R.color.contact_bg_kidmod));
        } else {
            contactsContainer.setBackgroundColor(getResources().getColor(
                    R.color.contact_bg_parental));
        }
    }

    /**
     * Runs on resume, or after manage mode ends, to apply the lock state. With "faceScreen" set it
     * opens FakeActivity for FACE_SCREEN. Otherwise it loads apps when SettingsUtils.defaultValue
     * is still 0 or no kid profile exists, and then sets defaultValue to 1 so later calls skip the
     * reload while a profile exists.
     */
    private void checkAppLockState() {
        if (SettingsUtils.getBoolean(this, "faceScreen")) {
            Intent intent = new Intent(this, FakeActivity.class);
            startActivityForResult(intent, FACE_SCREEN);
        } else {
            if (SettingsUtils.defaultValue == 0
                    || AppUtils.getKidProfile(this) == null) {
                new LoadAppsTask(KidModeActivity.this).execute();
                SettingsUtils.defaultValue = 1;
            }
        }
        // check state of kid mod
        if (!SettingsStore.isKidModeEnabled(this)) {
            // The bridge pass is one-shot. When it is set it is consumed here and nothing is
            // forwarded. Otherwise, with a saved launcher, the first return only arms
            // "otherActivity", and only a later return with the flag still set forwards to the
            // saved launcher.
            bridgePass = ((App) getApplication()).isBridgePassEnabled();
            if (bridgePass) {
                ((App) getApplication()).setBridgePassEnabled(false);
            } else if (SettingsStore.loadLauncher(this) != null) {
                if (!SettingsUtils.getBoolean(this, "otherActivity")) {
                    SettingsUtils.saveBoolean(this, true, "otherActivity");
                } else {
                    AppUtils.launchActivity(this, SettingsStore.loadLauncher(this));
                }
            }
        }
    }

    /**
     * Looks up every view of the current layout and wires its listeners. It runs again after each
     * setContentView in onConfigurationChanged, so every field is rebound to the new layout.
     * imageLoader is set first because initGrid passes it to the scroll listener.
     */
    private void initViews() {
        imageLoader = ImageLoader.getInstance();
        contactLine = findViewById(R.id.lineContact);
        contactTitle = (TextView) findViewById(R.id.tvContact);
        contactsContainer = (RelativeLayout) findViewById(R.id.contacts);
        contactScroll = (HorizontalScrollView) findViewById(R.id.croll);
        addContactButton = (ImageView) findViewById(R.id.btnAddContact);
        addContactButton.setOnClickListener(this);
        contactLayout = (LinearLayout) findViewById(R.id.contact_horizontal_layout);
        showContactCheck = (CheckBox) findViewById(R.id.check_showContact);
        showContactCheck.setOnCheckedChangeListener(new ContactCheckedListener(this));
        backgroundImage = (ImageView) findViewById(R.id.imgBg);
        backgroundImage.setClickable(false);
        initGrid();
        initPopupMenu();
        doneText = (TextView) findViewById(R.id.tvDone);
        settingText = (TextView) findViewById(R.id.menu_category_setting);
        wallpaperText = (TextView) findViewById(R.id.menu_category_wallpape);
        fakeActionBar = (RelativeLayout) findViewById(R.id.actionbarFake);
        manageButton = (ImageView) findViewById(R.id.menu_manage);
        categoryButton = (ImageView) findViewById(R.id.menu_category);
        lockButton = (ImageView) findViewById(R.id.menu_lock);
        manageButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        doneText.setOnClickListener(this);
    }

    /**
     * PauseOnScrollListener pauses image loading while the grid scrolls or flings, so the
     * imageLoader field must already be set.
     */
    private void initGrid() {
        appGrid = (GridView) findViewById(R.id.gridView);
        appGrid.setOnItemClickListener(this);
        appGrid.setOnScrollListener(new PauseOnScrollListener(
                imageLoader, true, true));
    }

    /**
     * Adds a cell for each loaded contact. It then sizes the grid from the width and height
     * integer resources and the window size, sets the column count and rebinds the adapter. It
     * ends by recomputing which parts of the contacts strip show.
     */
    private void refreshContactsAndGrid() {
        contactsLoaded = false;
        if (!contacts.isEmpty() && !contactsLoaded) {
            int size = contacts.size();
            contactsLoaded = true;
            for (int i = 0; i < size; i++) {
                Contact contact = contacts.get(i);
                Bitmap bmt = ContactImageHelper.getImage(this, contact.getPhoneNumber());
                addContactView(contact, bmt);
            }
        }
        // columns and rows both come from getColumnCount, one fed the width resource and one the
        // height resource, and layoutGrid then gets both counts along with the display size.
        int columns = ContactImageHelper.getColumnCount(this, getResources().getInteger(
                R.integer.number_column_width_gridview), getWindowManager());
        int rows = ContactImageHelper.getColumnCount(this, getResources().getInteger(
                R.integer.number_column_height_gridview), getWindowManager());
        ContactImageHelper.layoutGrid(this, appGrid, getWindowManager()
                .getDefaultDisplay().getWidth(), getWindowManager()
                .getDefaultDisplay().getHeight(), columns, rows,
                getResources().getInteger(R.integer.number_column_width_gridview), getResources()
                        .getInteger(R.integer.number_column_height_gridview));
        appGrid.setNumColumns(columns);
        appGrid.setAdapter(appAdapter);
        // appAdapter may still be null when this runs before any app list has been built.
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
        updateContactVisibility();
    }

    /**
     * Picks what the contacts strip shows. It is hidden without a ready SIM. In kid mode it shows
     * only the scroll of contacts, and only when "checkboxContact" is set and contactLayout has
     * more than one child. In parental mode it always shows the title and checkbox, and
     * "checkboxContact" decides whether the scroll, the add button and the divider appear.
     */
    final void updateContactVisibility() {
        if (SettingsUtils.getBoolean(this, "contact state")) {
            contactsContainer.setVisibility(View.VISIBLE);
            if (SettingsStore.isKidModeEnabled(this)) {
                if (SettingsUtils.getBoolean(KidModeActivity.this, "checkboxContact")) {
                    showContactCheck.setChecked(true);
                    if (contactLayout.getChildCount() > 1) {
                        contactsContainer.setVisibility(View.VISIBLE);
                        contactScroll.setVisibility(View.VISIBLE);
                        contactTitle.setVisibility(View.GONE);
                        contactLine.setVisibility(View.GONE);
                        showContactCheck.setVisibility(View.GONE);
                        addContactButton.setVisibility(View.GONE);
                        setContactBackground(true);
                    } else {
                        contactsContainer.setVisibility(View.GONE);
                    }
                } else {
                    showContactCheck.setChecked(false);
                    contactsContainer.setVisibility(View.GONE);
                }
            } else {
                setContactBackground(false);
                if (SettingsUtils.getBoolean(KidModeActivity.this, "checkboxContact")) {
                    showContactCheck.setChecked(true);
                    contactsContainer.setVisibility(View.VISIBLE);
                    contactScroll.setVisibility(View.VISIBLE);
                    showContactCheck.setVisibility(View.VISIBLE);
                    contactTitle.setVisibility(View.VISIBLE);
                    addContactButton.setVisibility(View.VISIBLE);
                    contactLine.setVisibility(View.VISIBLE);
                    contactsContainer.setBackgroundColor(getResources().getColor(
                            R.color.contact_bg_parental));
                } else {
                    showContactCheck.setChecked(false);
                    contactsContainer.setVisibility(View.VISIBLE);
                    contactScroll.setVisibility(View.GONE);
                    showContactCheck.setVisibility(View.VISIBLE);
                    contactTitle.setVisibility(View.VISIBLE);
                    addContactButton.setVisibility(View.GONE);
                    contactLine.setVisibility(View.GONE);
                    contactsContainer.setBackgroundColor(getResources().getColor(
                            R.color.contact_bg_parental));
                }
            }
        } else {
            contactsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the full-screen menu layout for the current orientation and wires its setting and
     * wallpaper entries to onClick. A tap on the menu's own background goes to
     * ActionClickListener.
     */
    private void initPopupMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuView = (RelativeLayout) inflater.inflate(R.layout.menu_popup_land, null);
        } else {
            menuView = (RelativeLayout) inflater.inflate(R.layout.menu_popup, null);
        }

        menuPopup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        settingText = (TextView) menuView.findViewById(R.id.menu_category_setting);
        wallpaperText = (TextView) menuView.findViewById(R.id.menu_category_wallpape);
        settingText.setOnClickListener(this);
        wallpaperText.setOnClickListener(this);
        menuView.setOnClickListener(new ActionClickListener(this));
    }

    /**
     * Closes the menu, records state 1 and clears "menuShow", so a rotation rebuild leaves the
     * menu closed. The pref is written only when it is set.
     */
    final void dismissMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        menuState = 1;
        if (SettingsUtils.getBoolean(KidModeActivity.this, "menuShow")) {
            SettingsUtils.saveBoolean(KidModeActivity.this, false, "menuShow");
        }
    }

    /**
     * Shows the menu full screen at 0,0, records state 2 and sets "menuShow", so
     * onConfigurationChanged can reopen it after the layout is rebuilt.
     */
    private void showMenuPopup() {
        if (menuPopup != null) {
            menuPopup.showAtLocation(menuView, 0, 0, 0);
        }
        menuState = 2;
        if (!SettingsUtils.getBoolean(KidModeActivity.this, "menuShow")) {
            SettingsUtils.saveBoolean(KidModeActivity.this, true, "menuShow");
        }
    }

    /**
     * Clears returningToApp and "otherActivity" before the crop library's picker opens, so onStop
     * does not finish this activity while the picker is in front. The result comes back as
     * WALLPAPER_REQUEST.
     */
    private void openWallpaperPicker() {
        returningToApp = false;
        SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
        Crop.pickImage(this);
    }

    /**
     * Sets manage mode before SortAppsTask runs, so any code that reads AppListAdapter.manageMode
     * while the task works already sees manage mode.
     */
    private void loadAppList() {
        AppListAdapter.manageMode = true;
        SortAppsTask sortAppsTask = new SortAppsTask(KidModeActivity.this);
        sortAppsTask.execute();
    }

    /**
     * Replaces contacts with a fresh list from ContactController. refreshContactsAndGrid reads
     * this list, so this must run first for new contacts to show.
     */
    final void loadContacts() {
        ContactController contactController = new ContactController(KidModeActivity.this);
        contacts = contactController.listContacts();
    }

    /**
     * Shows a full-screen guide for choosing the default launcher. On SDK 15 or lower it uses the
     * tablet image and the large text, otherwise the phone image and the small text. OK goes to
     * LauncherDialogClickListener.
     */
    final void showDefaultSelectDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout selectLauncherView = (RelativeLayout) inflater.inflate(
                R.layout.show_view_defaulselect, null);
        defaultSelectPopup = new PopupWindow(selectLauncherView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        Button okButton = (Button) selectLauncherView.findViewById(R.id.btnOkSV);
        defaultSelectImage = (ImageView) selectLauncherView.findViewById(R.id.imgBgSv);
        TextView desTxt = (TextView) selectLauncherView.findViewById(R.id.dialog_sv_des);
        if (Build.VERSION.SDK_INT <= 15) {
            defaultSelectImage.setImageResource(R.drawable.showview_tab_small);
            desTxt.setText(getResources().getString(R.string.choose_launcher_lager));
        } else {
            defaultSelectImage.setImageResource(R.drawable.showview_phone_small);
            desTxt.setText(getResources().getString(R.string.choose_launcher_small));
        }
        okButton.setOnClickListener(new LauncherDialogClickListener(this));
        if (defaultSelectPopup != null) {
            defaultSelectPopup.showAtLocation(selectLauncherView, 0, 0, 0);
        }
    }

    /**
     * The task runs at once and then every 1000 ms. A TimerTask cannot be scheduled twice, so each
     * start makes a new one. Only tasks are cancelled until onDestroy, so lockTimer stays able to
     * take new schedules.
     */
    final void startLockTimer() {
        lockTimerTask = new PlayTimeTask(this);
        lockTimer.schedule(lockTimerTask, 0, 1000);
    }

    /**
     * Cancels the current task, if any, and resets the counter. With no task yet, lockSeconds is
     * left as it is.
     */
    final void stopLockTimer() {
        if (lockTimerTask != null) {
            lockTimerTask.cancel();
            lockSeconds = 0;
        }
    }

    /**
     * Sends each request code to its handler. For the picker and crop codes the result must be
     * RESULT_OK, while the unlock codes check their own result codes and extras. After that, any
     * RESULT_CANCELED clears "otherActivity", whatever the request.
     */
    @TargetApi(16)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked image first gets its EXIF rotation applied, then goes to the crop screen.
            // wallpaperPicked keeps the resume in between from setting returningToApp back to
            // true.
            if (requestCode == WALLPAPER_REQUEST) {
                File imageOrientation = new File(FilePathUtils.getFilePath(this, data.getData()));
                SettingsUtils.applyExifRotation(imageOrientation);
                returningToApp = false;
                SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
                SettingsUtils.cropImage(this, data.getData());
                wallpaperPicked = true;
            }
            if (requestCode == CROP_REQUEST) {
                returningToApp = false;
                wallpaperPicked = false;
                SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
                applyCroppedWallpaper(resultCode, data);
            }
        }
        // The error toast shows whatever the result code is.
        if (requestCode == NO_PASS) {
            returningToApp = false;
            SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
            Toast.makeText(this,
                    getResources().getString(R.string.KidModeActivity_wallpaper_error),
                    Toast.LENGTH_LONG).show();
        }
        if (requestCode == UN_LOCK) {
            // Unlock succeeds only with result code 5 and the extra "Pass_To_Activity" equal to
            // 10. Any other pair leaves kid mode on. checkSimState then refreshes the stored SIM
            // state.
            if (resultCode == 5 && data.getIntExtra("Pass_To_Activity", 0) == 10) {
                ContactImageHelper.showToast(this, getResources().getString(
                        R.string.KidModeActivity_Toast_unlock), Toast.LENGTH_SHORT);
                fakeActionBar.setVisibility(View.VISIBLE);
                isLocked = false;
                stopLockTimer();
                stopService(new Intent(this, LockService.class));
                SettingsStore.setKidModeEnabled(this, false);
                checkSimState();
            }
        } else if (requestCode == FACE_SCREEN) {
            // The face screen unlocks only with result code 3 and "Fake_To_KidMod" equal to
            // FACE_SCREEN_TO_KID, which is 101.
            if (resultCode == 3
                    && data.getIntExtra("Fake_To_KidMod", 0) == FACE_SCREEN_TO_KID) {
                isLocked = false;
                stopLockTimer();
                fakeActionBar.setVisibility(View.VISIBLE);
                SettingsStore.setKidModeEnabled(this, false);
                stopService(new Intent(this, LockService.class));
            }
        }
        if (requestCode == LOCK_REQUEST) {
            // The unlock screen reports success with CARD_UNLOCK as its result code. Kid mode ends
            // and the saved play time is reset to 0, so the next lock starts counting afresh.
            if (resultCode == CARD_UNLOCK) {
                returningToApp = false;
                SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
                ContactImageHelper.showToast(this, getResources().getString(
                        R.string.KidModeActivity_Toast_unlock), Toast.LENGTH_SHORT);
                isLocked = false;
                stopLockTimer();
                SettingsUtils.saveTime(this, 0);
                stopService(new Intent(this, LockService.class));
                fakeActionBar.setVisibility(View.VISIBLE);
                SettingsStore.setKidModeEnabled(this, false);
                // An open tutorial at this point means the unlock step of the tutorial is done.
                // "manageChil1" and "showcase" are set, and the orientation is released from the
                // portrait lock set in onCreate.
                if (showcaseView != null && showcaseView.isShowing()) {
                    showcaseView.hide();
                    SettingsUtils.saveBoolean(KidModeActivity.this, true, "manageChil1");
                    SettingsUtils.saveBoolean(KidModeActivity.this, true, "showcase");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        }
        // Only a real contact URI starts AddContactTask; a picker that returns no data adds
        // nothing.
        if (requestCode == CONTACT_REQUEST && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            if (contactData != null) {
                AddContactTask addContactTask = new AddContactTask(KidModeActivity.this);
                addContactTask.execute(contactData);
            }
        }
        if (resultCode == RESULT_CANCELED) {
            SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
        }
    }

    /**
     * Back does nothing in kid mode or while a tutorial is showing. Otherwise it first closes the
     * menu, then asks about manage changes, and only then exits on a second press within 2000 ms.
     * For example, a press at 10,000 ms shows the toast, and a press at 11,500 ms exits because
     * 12,000 is greater than 11,500.
     */
    @Override
    public void onBackPressed() {
        if (showcaseView == null || !showcaseView.isShowing()) {
            if (!SettingsStore.isKidModeEnabled(this)) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    dismissMenuPopup();
                } else {
                    if (AppListAdapter.manageMode) {
                        confirmManageChanges(false);
                    } else {
                        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                            super.onBackPressed();
                        } else {
                            Toast.makeText(this,
                                    getResources().getString(R.string.back_exit),
                                    Toast.LENGTH_SHORT).show();
                            lastBackPressTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case is keyed by a view id wired in initViews or initPopupMenu.
        switch (view.getId()) {
            case R.id.btnAddContact:
                SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
                returningToApp = false;
                // contactPickPending makes the next onResume skip the manage-changes check once,
                // and the picked contact arrives as CONTACT_REQUEST.
                contactPickPending = true;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, CONTACT_REQUEST);
                break;

            case R.id.tvDone:
                // Done saves the manage-mode choices in SaveAppStateTask.
                SaveAppStateTask saveAppStateTask = new SaveAppStateTask(KidModeActivity.this);
                saveAppStateTask.execute();
                break;

            case R.id.menu_category:
                // The static menuState toggles the popup; with any other value the tap does
                // nothing.
                if (menuState == 1) {
                    showMenuPopup();
                } else if (menuState == 2) {
                    dismissMenuPopup();
                }
                break;

            // Lock button: points out the unlock entry in the grid the first time, then turns on
            // kid mode, hides the toolbar, starts LockService, starts the play timer when a time
            // is set, and refreshes the contacts strip.
            case R.id.menu_lock:
                if (showcaseView != null && showcaseView.isShowing()) {
                    showcaseView.hide();
                    SettingsUtils.saveBoolean(KidModeActivity.this, true, "lockButton");
                }
                if (!SettingsUtils.getBoolean(KidModeActivity.this, "manageChil1")) {
                    // Only activityInfo.packageName is read below, so the entry counts as found
                    // when the package matches, whatever activity is listed.
                    ActivityInfo activityInfo = AppUtils.findActivityInfo(this, "com.calnorix.kidlocker",
                            "com.android.calculator2.Calculator");
                    // This looks for the entry of this app's own package, which opens the unlock
                    // screen. getChildAt counts only visible children, so the first visible
                    // position is taken off; an entry out of view has no child, and the tutorial
                    // then points at the grid.
                    for (int i = 0; i < allApps.size(); i++) {
                        if (allApps.get(i).getActivityInfo().packageName.equals(activityInfo.packageName)) {
                            // For example, with the first visible position at 4, app index 6 maps
                            // to child 2.
                            View unlockCell = appGrid.getChildAt(i - appGrid.getFirstVisiblePosition());
                            showTutorial(
                                    unlockCell != null ? unlockCell : appGrid,
                                    getResources().getString(R.string.unlock_item_title),
                                    getResources().getString(R.string.unlock_item_des));
                            // A yellow note is added inside the tutorial. Its text uses two
                            // styles, split 7 characters before the end.
                            final TextView tvWarning = new TextView(this);
                            tvWarning.setTextColor(Color.YELLOW);
                            String firstSentence = getResources().getString(
                                    R.string.unlock_item_des_default);

                            tvWarning.setText(firstSentence);

                            Spannable spannable = new SpannableString(firstSentence);

                            // the last 7 characters get the highlighted style
                            spannable
                                    .setSpan(
                                            new TextAppearanceSpan(this,
                                                    R.style.styleTextNomal),
                                            0,
                                            firstSentence.length() - 7,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new TextAppearanceSpan(this,
                                            R.style.styleTextPass), firstSentence.length()
                                            - 7, firstSentence.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvWarning.setText(spannable, TextView.BufferType.SPANNABLE);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            // The note sits at the bottom, raised by a fifth of the display height
                            // (384 px on a 1920 px display), with a 20 dp left margin.
                            params.bottomMargin = getWindowManager().getDefaultDisplay()
                                    .getHeight() / 5;
                            params.leftMargin = (int) ContactImageHelper.dpToPx(
                                    this, 20f);

                            showcaseView.addView(tvWarning, params);
                        }
                    }
                }
                fakeActionBar.setVisibility(View.GONE);
                SettingsStore.setKidModeEnabled(this, true);
                isLocked = true;
                // Without a kid profile, or with a time-to-play of 0, there is no play timer, but
                // the lock still applies.
                KidProfile kid = AppUtils.getKidProfile(this);
                if (kid != null && kid.getTimeToPlay() != 0) {
                    startLockTimer();
                }
                startService(new Intent(this, LockService.class));
                Toast.makeText(this, getResources().getString(R.string.KidModeActivity_Toast_lock),
                        Toast.LENGTH_SHORT).show();
                updateContactVisibility();
                break;

            // Manage button: the first time it points at the first grid cell, then it enters
            // manage mode through loadAppList.
            case R.id.menu_manage:
                if (showcaseView != null && showcaseView.isShowing()) {
                    showcaseView.hide();
                    SettingsUtils.saveBoolean(KidModeActivity.this, true, "manageSV");
                }
                if (!SettingsUtils.getBoolean(KidModeActivity.this, "manageChil0")) {
                    showTutorial(
                            appGrid.getChildAt(0),
                            getResources().getString(R.string.manage_title_item0),
                            getResources().getString(R.string.manage_des_item0));
                }
                loadAppList();
                break;

            case R.id.menu_category_setting:
                dismissMenuPopup();
                // Settings need a kid profile; without one only a toast shows.
                if (AppUtils.getKidProfile(this) == null) {
                    Toast.makeText(this, getResources().getString(
                            R.string.KidModeActivity_Toast_DonCreateProfile), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    returningToApp = false;
                    // Unlike the other exits, this one sets "otherActivity" to true. On the next
                    // resume outside kid mode, with a saved launcher, no bridge pass and manage
                    // mode off, checkAppLockState forwards straight to that launcher.
                    SettingsUtils.saveBoolean(KidModeActivity.this, true, "otherActivity");
                    startActivity(new Intent(this, SettingActivity.class));
                }
                break;

            case R.id.menu_category_wallpape:
                dismissMenuPopup();
                openWallpaperPicker();
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the screen for the new orientation. The layout and all views are reinflated, the
     * stored background is restored, manage mode is reloaded, and kid mode, the menu and the
     * contacts come back from their stored flags.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Handle configuration change
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        // setContentView throws away the old views, so initViews must follow to rebind every field
        // to the new layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_kid_mode_land);
        } else {
            setContentView(R.layout.activity_kid_mode);
        }
        initViews();
        Bitmap bmt = ContactImageHelper.getBackground(this);
        if (bmt != null) {
            backgroundImage.setImageBitmap(bmt);
        } else {
            backgroundImage.setImageResource(R.drawable.bg);
        }
        // Manage mode outlives the rebuild through the static adapter flag, so the app list is
        // loaded again for the new grid.
        if (AppListAdapter.manageMode) {
            loadAppList();
        }
        if (SettingsStore.isKidModeEnabled(this)) {
            startService(new Intent(this, LockService.class));
            isLocked = true;
            // stopLockTimer zeroes lockSeconds, so the saved time must be read after it, and the
            // timer resumes from that count.
            stopLockTimer();
            lockSeconds = SettingsUtils.getTime(this);
            KidProfile kid = AppUtils.getKidProfile(this);
            if (kid != null && kid.getTimeToPlay() != 0) {
                startLockTimer();
            }
            fakeActionBar.setVisibility(View.GONE);
        } else {
            fakeActionBar.setVisibility(View.VISIBLE);
            SettingsStore.setKidModeEnabled(this, false);
            isLocked = false;
            stopLockTimer();
            stopService(new Intent(this, LockService.class));
        }
        // "menuShow" tells whether the menu was open before the rotation, and showMenuPopup or
        // dismissMenuPopup sets it again.
        if (SettingsUtils.getBoolean(KidModeActivity.this, "menuShow")) {
            showMenuPopup();
        } else {
            dismissMenuPopup();
        }
        refreshContactsAndGrid();
    }

    /**
     * Sets up the full-screen activity. With the face-screen flag kid mode is forced on. Outside
     * kid mode, with a saved launcher and no bridge pass, it only forwards and finishes. Otherwise
     * it builds the UI and either asks for a launcher name or loads the apps.
     */
    @TargetApi(16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // check state of kid mod
        if (((App) getApplicationContext()).isFaceScreenEnabled()) {
            SettingsStore.setKidModeEnabled(this, true);
        }
        ActivityInfo launcherInfo = SettingsStore.loadLauncher(this);
        // Outside kid mode, with a launcher saved and no bridge pass, this activity only forwards to
        // that launcher. It finishes with no transition, so the user never sees this screen.
        if (!((App) getApplication()).isBridgePassEnabled() && launcherInfo != null
                && !SettingsStore.isKidModeEnabled(this)) {
            AppUtils.launchActivity(this, launcherInfo);
            overridePendingTransition(0, 0);
            finish();
        } else {
            PackageManager packageManager = getPackageManager();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            appInfoProvider = new com.calnorix.kidlocker.util.HomeLauncher(
                    packageManager, activityManager);
            contacts = new ArrayList<>();

            // Until "manageChil1" is set by the tutorial, the screen is locked to portrait. A
            // landscape start then uses the portrait layout, since the requested orientation will
            // switch.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!SettingsUtils.getBoolean(KidModeActivity.this, "manageChil1")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(R.layout.activity_kid_mode);
                } else {
                    setContentView(R.layout.activity_kid_mode_land);
                }
            } else {
                if (!SettingsUtils.getBoolean(KidModeActivity.this, "manageChil1")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                setContentView(R.layout.activity_kid_mode);
            }
            getActionBar().hide();
            initViews();
            // The default background is shown at first. A stored wallpaper is applied only after a
            // rotation, through ContactImageHelper.getBackground.
            backgroundImage.setImageResource(R.drawable.bg);
            String fontname = getResources().getString(R.string.KidModeActivity_Font_name);
            typeface = Typeface.createFromAsset(getAssets(), fontname);
            launcherInfo = SettingsStore.loadLauncher(this);
            // With no saved launcher the non-cancelable input dialog must be used before the apps
            // load; otherwise LoadAppsTask starts at once.
            if (launcherInfo == null) {
                inputDialog = createInputDialog();
                inputDialog.setCancelable(false);
                inputDialog.show();
            } else {
                new LoadAppsTask(KidModeActivity.this).execute();
            }
        }
    }

    /**
     * Dismisses the dialogs, frees the wallpaper bitmap and stops the play timer. lockTimer itself
     * is cancelled only here, so the next instance gets a new Timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        if (wallpaper != null) {
            wallpaper.recycle();
        }
        // The timer and its thread end here. The face-screen flag is cleared so a new instance
        // does not start in face-screen kid mode.
        stopLockTimer();
        lockTimer.cancel();
        ((App) getApplicationContext()).setFaceScreenEnabled(false);
    }

    /**
     * In manage mode a tap toggles the app's state in manageApps at the same position, so
     * manageApps must match the grid order. In normal mode a tap opens either this app's own
     * unlock entry or the chosen app.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppListAdapter.manageMode) {
            if (showcaseView != null && showcaseView.isShowing()) {
                showcaseView.hide();
                SettingsUtils.saveBoolean(KidModeActivity.this, true, "manageChil0");
            }
            if (!SettingsUtils.getBoolean(KidModeActivity.this, "item0")) {
                showTutorial(doneText, getResources()
                        .getString(R.string.manage_title_done), getResources()
                        .getString(R.string.manage_des_done));
            }
            // A selected app turns faded (alpha 0.7, no background) and unselected, and an
            // unselected one gets the highlight colour at full alpha and becomes selected.
            if (manageApps.get(position).isState()) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setAlpha(0.7f);
                manageApps.get(position).setState(false);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.manage_color_true));
                view.setAlpha(1f);
                manageApps.get(position).setState(true);
            }
        } else {
            // This app's own entry opens the component named com.android.calculator2.Calculator in
            // this package. In kid mode it waits for LOCK_REQUEST, and outside kid mode it is
            // simply started.
            if (allApps.get(position).getActivityInfo().packageName.equals(getPackageName())) {
                if (SettingsStore.isKidModeEnabled(this)) {
                    SettingsStore settingsStore = new SettingsStore(KidModeActivity.this);
                    String password = settingsStore.getPassword();
                    Intent intentPass = new Intent();
                    intentPass.setComponent(new ComponentName(getPackageName()
                            , "com.android.calculator2.Calculator"));
                    // A non-empty password goes along as "pass_true" with mode "unlock". A null or
                    // empty one sends "unlockNoPass" instead.
                    if (password != null && !password.isEmpty()) {
                        intentPass.putExtra("PaSS", "unlock");
                        intentPass.putExtra("pass_true", password);
                    } else {
                        intentPass.putExtra("PaSS", "unlockNoPass");
                    }
                    startActivityForResult(intentPass, LOCK_REQUEST);
                } else {
                    Intent i = new Intent();
                    returningToApp = false;
                    SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
                    i.setComponent(new ComponentName(getPackageName(),
                            "com.android.calculator2.Calculator"));
                    startActivity(i);
                }
            } else {
                // Outside kid mode, leaving for another app must not finish this activity, so
                // returningToApp is cleared. In kid mode onStop never finishes it anyway.
                if (!SettingsStore.isKidModeEnabled(this)) {
                    returningToApp = false;
                    SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
                }
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
                        allApps.get(position).getActivityInfo().packageName);
                // Each launch is logged as an analytics event, with the package name under the key
                // from resources.
                Map<String, String> appOpen = new HashMap<>();
                appOpen.put(getResources().getString(R.string.KidModeActivity_LogEvent_OpenAppPackage),
                        allApps.get(position)
                                .getActivityInfo().packageName);
                FlurryAgent.logEvent(
                        getResources().getString(R.string.KidModeActivity_LogEvent_OpenApp), appOpen);
                startActivity(launchIntent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets returningToApp again, unless the resume comes between the image pick and the crop. It
     * then refreshes the SIM state and the contacts strip and shows the lock tutorial once after
     * launcher selection. With a saved launcher it either applies the lock state or runs the
     * manage-changes check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        returningToApp = true;
        if (wallpaperPicked) {
            returningToApp = false;
            wallpaperPicked = false;
        }
        checkSimState();
        updateContactVisibility();
        // "showDialogSelectLauncher" is one-shot: it is cleared here so the lock-button tutorial
        // is offered on one resume only.
        if (SettingsUtils.getBoolean(KidModeActivity.this, "showDialogSelectLauncher")) {
            // Show your dialog only for this screen only
            SettingsUtils.saveBoolean(KidModeActivity.this, false, "otherActivity");
            SettingsUtils.saveBoolean(KidModeActivity.this, false, "showDialogSelectLauncher");
            // show key screen
            if (!SettingsUtils.getBoolean(KidModeActivity.this, "lockButton")) {
                showTutorial(lockButton, getResources().getString(R.string.lock_button_title),
                        getResources().getString(R.string.lock_button_des));
            }
        }
        if (SettingsStore.loadLauncher(this) != null) {
            if (!AppListAdapter.manageMode) {
                checkAppLockState();
            } else {
                // A return from the contact picker skips the check once. Otherwise the manage
                // check runs only after the "showcase" tutorial flag is set.
                if (contactPickPending) {
                    contactPickPending = false;
                } else {
                    if (SettingsUtils.getBoolean(KidModeActivity.this, "showcase")) {
                        confirmManageChanges(true);
                    }
                }
            }
        }
    }

    /**
     * Starts the analytics session that onStop ends.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Ends the analytics session. Outside kid mode, when no other screen was opened on purpose, it
     * also frees the wallpaper, clears the face-screen flag and finishes the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // stop analytics session
        FlurryAgent.onEndSession(this);
        if (returningToApp && !SettingsStore.isKidModeEnabled(this)) {
            if (wallpaper != null) {
                wallpaper.recycle();
            }
            ((App) getApplicationContext()).setFaceScreenEnabled(false);
            finish();
        }
    }
}

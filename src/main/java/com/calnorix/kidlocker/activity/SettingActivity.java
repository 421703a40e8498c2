/*
 * Settings screen showing the kid profile name and avatar, a password label and a spinner of
 * home-screen activities. onResume reloads the launcher list, sets the password label and selects
 * the spinner row whose package matches the saved home activity. Picking a row saves that
 * activity. The password label opens the calculator screen to set or change the password, and
 * onActivityResult checks its reply under request code 5353. onCreate stores this screen in the
 * static instance field, and onDestroy sets KidModeActivity.returningToApp to true.
 */
package com.calnorix.kidlocker.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.calculator2.Calculator;
import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.adapter.LauncherChoiceAdapter;
import com.calnorix.kidlocker.util.BitmapConverter;
import com.calnorix.kidlocker.util.DynamicShareActionProvider;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class SettingActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/* Current instance */
	public static SettingActivity instance;
	public static boolean kidModeActive = false;

	private ImageView editProfileButton;
	private TextView profileNameText;
	private TextView passwordText;
	private Spinner launcherSpinner;
	private ImageView profileImage;
	private ImageView iconImage;
	RelativeLayout topLayout;

	/* Detected launchers and their spinner adapter */
	private List<ActivityInfo> launchers;
	/**
	 * onItemSelected sets its selectedPosition to mark the chosen row.
	 */
	private LauncherChoiceAdapter launcherAdapter;

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setTitle("   "
				+ getResources().getString(R.string.SettingActivity_Actionbar));
	}

	/* Load all home activities detected on device */
	private void loadLaunchers() {
		// Rebuilt on every onResume. launchers and the adapter are replaced together, so spinner
		// positions always index this list.
		launchers = AppUtils.getLauncherActivities(this);
		launcherAdapter = new LauncherChoiceAdapter(this,
				R.layout.item_choice_laucher, launchers);
		launcherSpinner.setAdapter(launcherAdapter);
		launcherSpinner.setOnItemSelectedListener(this);

	}

	// Result coming back from the password screen
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the password screen's reply is handled: request code 5353, sent from onClick, with
		// result code 123456789.
		if (requestCode == 5353 && resultCode == 123456789) {
			SettingsStore store = new SettingsStore(this);

			// The reply carries the entered password under passResuilt. A null or empty value
			// leaves the stored password unchanged.
			String password = data.getStringExtra("passResuilt");
			if (password != null && !password.equals("")) {
				/* Save the new password */
				store.setPassword(password);
			}
			// checking if Password successful
			if (password.equals(store.getPassword())) {
				// Success means the returned value now equals the stored one; when it does, the
				// timed ChangePass event is ended.
				Toast.makeText(
						this,
						getResources().getString(
								R.string.changePass_Toast_Successfull),
						Toast.LENGTH_SHORT).show();
				FlurryAgent.endTimedEvent(getResources().getString(
						R.string.ChangePass_logEvent));

			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.changePass_Toast_NotSuccessfull),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Restores the action bar display flags and clears otherActivity before the default back
	 * handling closes the screen.
	 */
	@Override
	public void onBackPressed() {
		getActionBar().setDisplayShowCustomEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(true);
		SettingsUtils.saveBoolean(this, false, "otherActivity");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id: the edit icon opens the editor, the password label
		// opens the pad, and the top layout opens the profile screen.
		switch (v.getId()) {
		case R.id.setting_edit_profile: {
			Intent intent = new Intent(this, EditProfileSettingActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_tvPassword: {
			SettingsStore settingStore = new SettingsStore(this);
			Intent intentKeyboard = new Intent(this, Calculator.class);
			// A stored, non-empty password opens the pad in changePass mode, with the current
			// password under pass_true; otherwise the pad opens in setPass mode.
			if (settingStore.getPassword() != null
					&& !settingStore.getPassword().equals("")) {
				intentKeyboard.putExtra("PaSS", "changePass");
				intentKeyboard.putExtra("pass_true",
						settingStore.getPassword());
			} else {
				intentKeyboard.putExtra("PaSS", "setPass");
			}
			// Flurry_Analytic
			FlurryAgent.logEvent(getResources().getString(
					R.string.ChangePass_logEvent));

			// onActivityResult matches the reply by this same request code.
			startActivityForResult(intentKeyboard, 5353);
			break;
		}
		case R.id.top: {
			Intent intent = new Intent(this, ProfileSettingActivity.class);
			startActivity(intent);
		}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting);
		instance = this;
		setupActionBar();
		launcherSpinner = (Spinner) findViewById(R.id.setting_spinner);
		passwordText = (TextView) findViewById(R.id.setting_tvPassword);
		passwordText.setOnClickListener(this);
		editProfileButton = (ImageView) findViewById(R.id.setting_edit_profile);
		editProfileButton.setOnClickListener(this);
		profileNameText = (TextView) findViewById(R.id.setting_tvProfile);
		profileNameText.setOnClickListener(this);
		profileImage = (ImageView) findViewById(R.id.setting_imgProfile);
		profileImage.setOnClickListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		// Runs after the listeners are set, because setOnClickListener makes a view clickable.
		// This leaves the top layout to receive taps on the profile area.
		profileNameText.setClickable(false);
		profileImage.setClickable(false);
		topLayout.setOnClickListener(this);
		iconImage = (ImageView) findViewById(R.id.imgIcon);
		// The avatar is shown at once here; onResume repeats this only when a kid profile exists.
		if (SettingsUtils.getAvatar(this) == null) {
			profileImage.setImageResource(R.drawable.kid_icon);
		} else {
			profileImage.setImageBitmap(new BitmapConverter().toBitmap(SettingsUtils
					.getAvatar(this)));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting, menu);

		// Locate MenuItem with ShareActionProvider
		MenuItem item = menu.findItem(R.id.menu_item_share);

		// Fetch reference to the share action provider
		DynamicShareActionProvider provider = (DynamicShareActionProvider) item
				.getActionProvider();

		// Shares plain text, and the share intent's contents are left to
		// ShareIntentUpdateListener, which is built with this activity.
		provider.setShareDataType("text/plain");

		// Bind event listener
		provider.setOnShareIntentUpdateListener(new ShareIntentUpdateListener(
				this));

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/*
		 * Indicate that KidLocker returns from another Activity
		 */
		KidModeActivity.returningToApp = true;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes both the adapter rows and launchers, because loadLaunchers builds both
		// from the same list. The choice is saved at once as the home activity.
		launcherAdapter.selectedPosition = position;
		launcherAdapter.notifyDataSetChanged();
		SettingsUtils.saveHomeActivity(this, launchers.get(position));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Home action item, finish, return to KidMode
		if (item.getItemId() == android.R.id.home) {
			// Clears otherActivity as onBackPressed does, so both ways out leave the flag false.
			SettingsUtils.saveBoolean(this, false, "otherActivity");
			finish();
		} else
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		loadLaunchers();

		// A null password and an empty one both count as no password.
		String password = new SettingsStore(this).getPassword();

		/* Password label depends on whether a password is set */
		if (!"".equals(password) && password != null){
			passwordText.setText(getResources().getString(
					R.string.SettingActivity_ChangPass_NotNull));
			} else {
				passwordText.setText(getResources().getString(
						R.string.SettingActivity_ChangPass_Null));
			}

		/**
		 * Set profile name and default launcher choice based on current
		 * settings
		 */
		if (AppUtils.getKidProfile(this) != null) {

			profileNameText.setText(AppUtils.getKidProfile(this)
					.getName());
			// Set launcher to show, based on current setting
			ActivityInfo selected = SettingsUtils.getHomeActivity(this);
			// Launchers are matched by package name only, so the first launcher from the saved
			// package is selected. With no saved home activity, or no match, the spinner keeps its
			// current row.
			if (selected != null)
				for (int i = 0; i < launchers.size(); i++)
					if (selected.packageName.equals(launchers.get(i).packageName)) {
						launcherSpinner.setSelection(i);
						break;
					}
			launcherAdapter.notifyDataSetChanged();

			if (SettingsUtils.getAvatar(this) == null) {
				profileImage.setImageResource(R.drawable.kid_icon);
			} else {
				profileImage.setImageBitmap(new BitmapConverter()
						.toBitmap(SettingsUtils.getAvatar(this)));
			}

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opens here and closes in onStop, and the settings event is logged on every
		// start.
		FlurryAgent.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(getResources().getString(
				R.string.SettingActivity_LogEvent));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}

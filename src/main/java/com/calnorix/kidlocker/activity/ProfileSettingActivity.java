/*
 * Read-only profile screen. onCreate binds the name, birth date, play time and avatar views.
 * onResume refills them from the stored kid profile every time the screen comes back, so changes
 * made in EditProfileSettingActivity appear. The options menu opens that editor with profile_key
 * set to true, and the home icon closes the screen. A Flurry session runs from onStart to onStop.
 */
package com.calnorix.kidlocker.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.model.KidProfile;
import com.calnorix.kidlocker.util.BitmapConverter;
import com.calnorix.kidlocker.util2.SettingsUtils;
import com.flurry.android.FlurryAgent;

public class ProfileSettingActivity extends Activity {
	TextView nameText;
	private TextView dateText;
	private TextView timeText;
	private ImageView iconView;

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setIcon(R.drawable.ico_back);
		actionBar.setTitle("   "
				+ getResources().getString(
						R.string.ProfileSettingActivity_ActionBar));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_profile_setting);
		setupActionBar();
		nameText = (TextView) findViewById(R.id.profile_name);
		dateText = (TextView) findViewById(R.id.profile_date);
		timeText = (TextView) findViewById(R.id.profile_time);
		iconView = (ImageView) findViewById(R.id.profile_Icon);
		// Taps on the name go to ProfileToastListener, which is given this activity.
		nameText.setOnClickListener(new ProfileToastListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Activity flagged to switch to editing mode
		if (item.getItemId() == R.id.menu_profile) {
			Intent intent = new Intent(this, EditProfileSettingActivity.class);
			intent.putExtra("profile_key", true);
			startActivity(intent);
		}

		// This if/else is separate from the menu_profile check, so for the edit item the returned
		// value comes from the superclass call in the else branch.
		if (item.getItemId() == android.R.id.home)
			finish();

		else
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();

		KidProfile profile = AppUtils.getKidProfile(this);
		nameText.setText(profile.getName());
		// The birth date is turned into a string before formatDate, so getDateOfBirth must not
		// return null here.
		dateText.setText(SettingsUtils.formatDate(profile.getDateOfBirth()
				.toString()));
		// timeToPlay is in seconds. A value of 0 shows the no-time text; any other value shows
		// whole minutes by integer division. For example, 1800 shows 30 and 90 shows 1.
		if (profile.getTimeToPlay() == 0)
			timeText.setText(getResources().getString(
					R.string.ProfileSettingActivity_NoTime));
		else
			timeText.setText(profile.getTimeToPlay() / 60
					+ " "
					+ getResources().getString(
							R.string.ProfileSettingActivity_Minute));
		// With no stored avatar the default kid icon is shown; otherwise BitmapConverter turns the
		// stored value into a bitmap.
		if (SettingsUtils.getAvatar(this) == null) {
			iconView.setImageResource(R.drawable.kid_icon);
		} else {
			iconView.setImageBitmap(new BitmapConverter().toBitmap(SettingsUtils
					.getAvatar(this)));
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opens here and closes in onStop, and the view event is logged on every
		// start.
		FlurryAgent.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent(getResources().getString(
				R.string.ProfileSettingActivity_LogEvent));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

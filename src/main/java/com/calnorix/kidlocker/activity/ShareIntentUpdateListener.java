package com.calnorix.kidlocker.activity;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.util.DynamicShareActionProvider;

/**
 * Supplies the app's share text to the settings menu's share action.
 */
class ShareIntentUpdateListener implements DynamicShareActionProvider.OnShareIntentUpdateListener {

	final SettingActivity activity;

	ShareIntentUpdateListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public String onShareIntentUpdate() {
		return activity.getResources().getString(R.string.share_text);
	}

}

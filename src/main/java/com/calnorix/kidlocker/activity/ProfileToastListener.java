/*
 * Shows the profile activity's name field text in a short toast when the view is clicked. The text
 * is read at the moment of each click.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;
import android.widget.Toast;

class ProfileToastListener implements View.OnClickListener {

    final ProfileSettingActivity activity;

    ProfileToastListener(ProfileSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity, activity.nameText.getText().toString(),
                Toast.LENGTH_SHORT).show();
    }
}

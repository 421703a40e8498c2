/*
 * Reports the result of linking the current Parse user to Facebook, with a long toast and a log
 * line.
 */
package com.calnorix.kidlocker;

import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class LinkCallback implements SaveCallback {
    final MainActivity activity;

    LinkCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException ex) {
        // Success is judged by the user's link state after the save, not by ex, so a save that
        // reports an error while the link exists still shows "Linked".
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            Toast.makeText(activity.getApplicationContext(),
                    "Linked", Toast.LENGTH_LONG).show();
            com.alvanex.Logger.logInfo(
                    "MainActivity.java.done",
                    "----> Linked Facebook account");
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "Link Failed", Toast.LENGTH_LONG).show();
            // ex can be null on this branch, and the log then reads "Failed: null".
            com.alvanex.Logger.logInfo(
                    "MainActivity.java.done",
                    "----> Failed: " + (ex == null ? null : ex.getMessage()));
        }
    }
}

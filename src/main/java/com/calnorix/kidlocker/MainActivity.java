package com.calnorix.kidlocker;

import android.app.Activity;
import android.os.Bundle;

import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

/**
 * Links the current Parse user with Facebook; LinkCallback toasts the outcome.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseFacebookUtils.link(ParseUser.getCurrentUser(), this, new LinkCallback(this));
    }
}

package com.calnorix.kidlocker.util;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Gives the key of an app's icon in "kidapp://" URIs: its icon resource in that app's package,
 * which ResourceImageLoader loads again.
 */
public class AppKeyResolver {

    public AppKeyResolver(Context context) {
    }

    public int resolveKey(ActivityInfo info) {
        return info.getIconResource();
    }
}

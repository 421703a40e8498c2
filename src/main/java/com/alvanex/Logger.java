package com.alvanex;

import android.util.Log;

/**
 * Custom logger used to log some information.
 */
public class Logger {
    //enabled to true if you want to see the logs
    public static boolean enabled = true;
     
    public static void logInfo(String tag, String value) {
        if (enabled) {
        	  Log.i(tag, value);
        }
    }
}

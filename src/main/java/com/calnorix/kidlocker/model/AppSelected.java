package com.calnorix.kidlocker.model;

import android.content.pm.ActivityInfo;

/**
 * An app of the grid with its checked state (chosen for the kid or not).
 */
public class AppSelected {
    private final ActivityInfo activityInfo;
    private boolean state;

    public AppSelected(ActivityInfo activityInfo, boolean state) {
        this.activityInfo = activityInfo;
        this.state = state;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}

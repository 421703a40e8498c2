/*
 * Orders ActivityInfo objects by the display labels loaded from the given PackageManager, for
 * sorting app lists.
 */
package com.calnorix.kidlocker;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

final class LabelComparator implements Comparator {
    final PackageManager packageManager;

    LabelComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Any element that is not an ActivityInfo throws ClassCastException here.
        ActivityInfo firstActivityInfo = (ActivityInfo) o1,
                secondActivityInfo = (ActivityInfo) o2;

        return compareLabels(firstActivityInfo, secondActivityInfo);
    }

    /**
     * Labels are reloaded on each comparison and compared case-sensitively, so "Zoo" sorts before
     * "apple" because 'Z' (90) is below 'a' (97).
     */
    public int compareLabels(ActivityInfo firstActivityInfo, ActivityInfo secondActivityInfo) {
        return firstActivityInfo.loadLabel(this.packageManager).toString().
                compareTo(secondActivityInfo.loadLabel(this.packageManager).toString());
    }

}

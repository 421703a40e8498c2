package com.calnorix.kidlocker.model;

import com.orm.SugarRecord;

/**
 * One app the kid may use; it belongs to a KidProfile.
 */
public class AppsOfKid extends SugarRecord {
    String packageName;
    KidProfile kidProfile;

    public AppsOfKid() {
    }

    public AppsOfKid(String packageName, KidProfile kidProfile) {
        this.packageName = packageName;
        this.kidProfile = kidProfile;
    }

    public String getPackageName() {
        return packageName;
    }
}

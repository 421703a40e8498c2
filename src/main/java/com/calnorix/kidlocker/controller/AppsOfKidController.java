package com.calnorix.kidlocker.controller;

import android.content.Context;

import com.calnorix.kidlocker.model.AppsOfKid;
import com.calnorix.kidlocker.model.KidProfile;
import com.orm.SugarRecord;

import java.util.Collections;
import java.util.List;

/**
 * Stores which apps each kid may use.
 */
public class AppsOfKidController {

    public AppsOfKidController(Context context) {
    }

    /**
     * An empty list when the kid has no apps, or when no kid profile exists yet.
     */
    public List<AppsOfKid> listAppsOfKid(KidProfile kid) {
        if (kid == null) {
            return Collections.emptyList();
        }
        return SugarRecord.find(AppsOfKid.class, "kid_profile = ?", String.valueOf(kid.getId()));
    }

    public void addAppOfKid(String packageName, KidProfile kid) {
        new AppsOfKid(packageName, kid).save();
    }

    public void removeAppOfKid(String packageName, KidProfile kid) {
        SugarRecord.deleteAll(AppsOfKid.class, "package_name = ? and kid_profile = ?",
                packageName, String.valueOf(kid.getId()));
    }
}

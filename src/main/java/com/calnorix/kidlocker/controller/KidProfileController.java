/*
 * Wraps Sugar ORM calls on KidProfile, with profiles keyed by an id the caller chooses. An update
 * writes a freshly built record under the old id rather than changing the object it is given.
 */
package com.calnorix.kidlocker.controller;

import android.content.Context;

import com.calnorix.kidlocker.model.KidProfile;
import com.orm.SugarRecord;

import java.util.Date;

/**
 * Reads and writes the kid's profile through Sugar ORM.
 */
public class KidProfileController {

    public KidProfileController(Context context) {
    }

    /**
     * Returns null when no profile has this id.
     */
    public KidProfile getKidProfile(int id) {
        return SugarRecord.findById(KidProfile.class, id);
    }

    public void addKidProfile(int id, Date dateOfBirth, String name, int timeToPlay) {
        KidProfile profile = new KidProfile(dateOfBirth, name, timeToPlay);
        // save() writes the row under this id, so a later save with the same id overwrites that
        // row.
        profile.setId((long) id);
        profile.save();
    }

    public void updateKidProfile(KidProfile profile, Date dateOfBirth, String name, int timeToPlay) {
        KidProfile updated = new KidProfile(dateOfBirth, name, timeToPlay);
        updated.setId(profile.getId());
        updated.save();
    }
}

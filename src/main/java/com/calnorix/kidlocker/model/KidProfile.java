package com.calnorix.kidlocker.model;

import com.orm.SugarRecord;

import java.util.Date;

/**
 * The kid's profile, stored by Sugar ORM. timeToPlay is in seconds; 0 means no limit.
 */
public class KidProfile extends SugarRecord {
    String name;
    Date dateOfBirth;
    int timeToPlay;

    public KidProfile() {
    }

    public KidProfile(Date dateOfBirth, String name, int timeToPlay) {
        this.dateOfBirth = dateOfBirth;
        this.name = name;
        this.timeToPlay = timeToPlay;
    }

    public String getName() {
        return name;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public int getTimeToPlay() {
        return timeToPlay;
    }
}

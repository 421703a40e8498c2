package com.calnorix.kidlocker.model;

import com.orm.SugarRecord;

/**
 * A contact shown in the contacts row; contacts are told apart by phone number.
 */
public class Contact extends SugarRecord {
    String name;
    String phoneNumber;

    public Contact() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

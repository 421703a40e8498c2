package com.calnorix.kidlocker.controller;

import android.content.Context;

import com.calnorix.kidlocker.model.Contact;
import com.orm.SugarRecord;

import java.util.List;

/**
 * Stores the contacts row. A contact is found by its phone number, so one built from the picker
 * and not yet stored still reaches its row.
 */
public class ContactController {

    public ContactController(Context context) {
    }

    public List<Contact> listContacts() {
        return SugarRecord.listAll(Contact.class);
    }

    public void addContact(String name, String phoneNumber) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setPhoneNumber(phoneNumber);
        contact.save();
    }

    public void updateContact(Contact contact) {
        for (Contact stored : SugarRecord.find(Contact.class, "phone_number = ?",
                contact.getPhoneNumber())) {
            stored.setName(contact.getName());
            stored.save();
        }
    }

    public void deleteContact(Contact contact) {
        SugarRecord.deleteAll(Contact.class, "phone_number = ?", contact.getPhoneNumber());
    }
}

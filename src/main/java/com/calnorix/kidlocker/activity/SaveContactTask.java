/*
 * Writes an edited contact to storage in the background and then has the activity reload its
 * contacts. It shows no progress dialog.
 */
package com.calnorix.kidlocker.activity;

import android.os.AsyncTask;

import com.calnorix.kidlocker.controller.ContactController;
import com.calnorix.kidlocker.model.Contact;

/**
 * allows save the modified contact
 */
class SaveContactTask extends AsyncTask<Contact, Void, Void> {

    final KidModeActivity activity;
    ContactController contactStore;

    SaveContactTask(KidModeActivity activity) {
        this.activity = activity;
    }

    protected Void saveContact(Contact... contacts) {
        contactStore = new ContactController(activity);
        // Only the first contact passed in is saved.
        contactStore.updateContact(contacts[0]);
        return null;
    }

    /**
     * Runs on the main thread after the update, so the reload shows the saved name.
     */
    protected void refreshContactList(Void unused) {
        super.onPostExecute(unused);
        activity.loadContacts();
    }

    @Override
    protected Void doInBackground(Contact[] contacts) {
        return saveContact(contacts);
    }

    @Override
    protected void onPostExecute(Void unused) {
        refreshContactList(unused);
    }
}

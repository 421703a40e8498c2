/*
 * Adds a contact picked by the user to the kid's list without blocking the main thread.
 * onPreExecute opens a progress dialog. The background step turns the picked URI into a contact
 * id, rejects a phone number that is already listed, stores the name and number, and fetches a
 * photo. The result step closes the dialog and then either shows a toast with errorMessage or
 * reloads the list and adds a view. The contact, errorMessage and photo fields carry the outcome
 * between the two steps, and a null contact is read as failure.
 */
package com.calnorix.kidlocker.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.controller.ContactController;
import com.calnorix.kidlocker.model.Contact;
import com.calnorix.kidlocker.util2.ContactImageHelper;

class AddContactTask extends AsyncTask<Uri, Void, Void> {
    final KidModeActivity activity;
    /**
     * Stays null on every failure path, which is how onContactAdded chooses the toast branch.
     */
    Contact contact = null;
    String errorMessage;
    Bitmap photo = null;

    AddContactTask(KidModeActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the first URI is used. When the query finds no row, no contact is built and
     * errorMessage stays unset.
     */
    protected Void addContact(Uri... uris) {
        Cursor cursor = activity.getContentResolver().query(uris[0],
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);
        String id = null;
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursor.close();
        if (id != null) {
            contact = new ContactImageHelper(activity).getContact(activity, uris[0], id);
            if (contact != null) {
                // Matching is by phone number only, so the same number under another name is
                // rejected. Clearing contact sends the result step to the duplicate-message toast.
                for (Contact listedContact : activity.contacts) {
                    if (listedContact.getPhoneNumber().equals(contact.getPhoneNumber())) {
                        errorMessage = activity.getResources().getString(R.string.KidModeActivity_Contacts_Erro_dup);
                        contact = null;
                        return null;
                    }
                }
                ContactController contactStore = new ContactController(activity);
                contactStore.addContact(contact.getName(), contact.getPhoneNumber());
                // The photo is fetched only after the contact is stored, so a missing photo never
                // blocks the insert.
                photo = ContactImageHelper.getContactPhoto(activity,
                        contact.getPhoneNumber(), id);
            } else {
                errorMessage = activity.getResources().getString(R.string.KidModeActivity_Contacts_Erro_null);
            }
        }
        return null;
    }

    protected void onContactAdded(Void unused) {
        super.onPostExecute(unused);
        if ((activity.appDialog != null) && activity.appDialog.isShowing()) {
            activity.appDialog.dismiss();
        }
        if (contact == null) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            ContactController controller = new ContactController(activity);
            // Rereading from storage puts the new number into activity.contacts, so the next
            // duplicate check sees it.
            activity.contacts = controller.listContacts();
            activity.addContactView(contact, photo);
        }
    }

    @Override
    protected Void doInBackground(Uri[] uris) {
        return addContact(uris);
    }

    @Override
    protected void onPostExecute(Void result) {
        onContactAdded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is kept on the activity so onContactAdded can dismiss it.
        activity.appDialog = ProgressDialog.show(activity, "", activity
                .getResources().getString(R.string.KidModeActivity_Contacts_progress));
    }
}

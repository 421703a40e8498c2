/*
 * Handles the confirm click of the rename dialog. It checks the typed name, updates the contact in
 * memory and on screen, saves it in the background, and closes the dialog.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.model.Contact;

/**
 * allows rename the contact
 */
class RenameContactListener implements View.OnClickListener {

    final KidModeActivity activity;
    final EditText nameField;
    final Contact contact;
    final TextView nameView;

    RenameContactListener(KidModeActivity activity, EditText newTextField,
                          Contact contact, TextView caption) {
        this.activity = activity;
        this.nameField = newTextField;
        this.contact = contact;
        this.nameView = caption;
    }

    @Override
    public void onClick(View view) {
        // Trimming makes a name made only of spaces count as empty, so it is rejected with the
        // toast.
        String newText = nameField.getText().toString().trim();
        if (newText.length() == 0 || newText == null) {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.KidModeActivity_Contacts_Toast_newTextNull),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The in-memory contact and its caption change at once. The stored copy is written by
            // SaveContactTask, which reloads contacts again when it finishes.
            contact.setName(newText);
            nameView.setText(newText);
            new SaveContactTask(activity).execute(contact);
            // loadContacts runs at most once, only when the number is in the list. It runs now,
            // before the background save has finished.
            for (int i = 0; i < activity.contacts.size(); i++) {
                if (contact.getPhoneNumber().equals(activity.contacts.get(i).getPhoneNumber())) {
                    activity.loadContacts();
                    break;
                }
            }
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.KidModeActivity_Contacts_Toast_Changed),
                    Toast.LENGTH_SHORT).show();
            if ((activity.contactEditDialog != null)
                    && activity.contactEditDialog.isShowing()) {
                activity.contactEditDialog.dismiss();
            }
        }
    }
}

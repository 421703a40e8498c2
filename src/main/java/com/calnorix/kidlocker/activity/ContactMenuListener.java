/*
 * Handles a choice from one contact's popup menu by comparing the chosen item's text with the edit
 * and delete strings. Edit opens the activity's edit dialog for this contact and its name view.
 * Delete removes the row from contactLayout, deletes the contact in storage, and reloads the
 * contacts if one with the same phone number is still in the activity's list.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;
import android.widget.TextView;

import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.controller.ContactController;
import com.calnorix.kidlocker.model.Contact;

class ContactMenuListener implements b.a.a.a.p {

	final KidModeActivity activity;
	final Contact contact;
	final TextView nameView;
	final View itemView;

	ContactMenuListener(KidModeActivity kidModeActivity, Contact clickedContact,
			TextView clickedName, View container) {
		activity = kidModeActivity;
		contact = clickedContact;
		nameView = clickedName;
		itemView = container;
	}

	@Override
	public void a(int itemId, String[] itemValues, String itemString) {

		// 'Edit' selected
		if (itemString.equals(
				activity.getResources().getString(
						R.string.KidModeActivity_Contacts_Selection_edit)))
			activity.showEditContactDialog(contact, nameView);

		// 'Delete' selected
		else if (itemString.equals(
				activity.getResources().getString(
						R.string.KidModeActivity_Contacts_Selection_delete))) {
			// The row leaves the screen first, so it is gone even when no reload follows.
			activity.contactLayout.removeView(itemView);
			/* Delete contact in data store */
			new ContactController(activity).deleteContact(contact);

			/* Reload contacts if the deleted one is still in the list */
			for (int i = 0; i < activity.contacts.size(); i++)
				if (contact
						.getPhoneNumber()
						.equals(activity.contacts.get(i)
								.getPhoneNumber())) {
					activity.loadContacts();
					// Returns on the first match, so contacts are reloaded at most once.
					return;
				}
		}
	}

}

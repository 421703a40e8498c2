/*
 * Long-press handler for one contact row: it opens the edit/delete menu through showContactMenu,
 * but only while kid mode is off.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;
import android.widget.TextView;

import com.calnorix.kidlocker.SettingsStore;
import com.calnorix.kidlocker.model.Contact;

class ContactLongClickListener implements View.OnLongClickListener {
	
	final KidModeActivity activity;
	final Contact contact;
	final TextView nameView;
	final View itemView;
	
	ContactLongClickListener(KidModeActivity kidModeActivity, Contact clickedContact, TextView clickedName, View container){
		activity = kidModeActivity;
		contact = clickedContact;
		nameView = clickedName;
		itemView = container;
	}
	
	@Override
	public boolean onLongClick(View v) {
		/* Show edit delete menu, only in normal mode */
		if (!SettingsStore.isKidModeEnabled(activity))
			activity.showContactMenu(contact, nameView, itemView);

		// Returns true in both modes, so the long press is consumed and no click is fired after
		// it.
		return true;
	}

}

/*
 * Click handler bound to one contact: each click passes that contact's phone number to the
 * activity's callNumber.
 */
package com.calnorix.kidlocker.activity;

import android.view.View;

import com.calnorix.kidlocker.model.Contact;

class ContactCallClickListener implements View.OnClickListener {
	
	final KidModeActivity activity;
	final Contact contact;
	
	ContactCallClickListener(KidModeActivity kidModeActivity, Contact clickedContact){
		activity = kidModeActivity;
		contact = clickedContact;
	}
	
	@Override
	public void onClick(View v) {
		activity.callNumber(contact.getPhoneNumber());
	}

}

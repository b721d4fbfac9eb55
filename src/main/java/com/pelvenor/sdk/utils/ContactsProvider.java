package com.pelvenor.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This classes allows any activity to launch add ContactsContract operation.
 *
 */
public class ContactsProvider {

	/** Singleton protected instance. */
	private static ContactsProvider instance = null;

	/**
	 * Singleton access.
	 * 
	 * @return instance.
	 */
	public synchronized static ContactsProvider getInstance() {
		if (instance == null) {
			instance = new ContactsProvider();
		}
		return instance;
	}

	/**
	 * Add a contact to the client storage.
	 * 
	 * @param pContext
	 *            calling context
	 * @param pName
	 *            name of contact
	 * @param pPhones
	 *            phone numbers of contact
	 * @param pAddress
	 *            address of the contact
	 */
	public void addContact(final Activity pContext, final String pName,
			final Map<String, String> pPhones, final String pAddress) {
		Intent lIntent = new Intent(Intents.Insert.ACTION);
		lIntent.setType(Contacts.CONTENT_TYPE);
		lIntent.putExtra(Intents.Insert.NAME, pName);

		if (pPhones != null) {
			Iterator<Entry<String, String>> lIterator = pPhones.entrySet()
					.iterator();
			int lIndex = 0;
			while (lIterator.hasNext() && lIndex < 3) {
				String lType = null;
				String lValue = null;
				switch (lIndex) {
				case 0:
					lType = Intents.Insert.PHONE_TYPE;
					lValue = Intents.Insert.PHONE;
					break;
				case 1:
					lType = Intents.Insert.SECONDARY_PHONE_TYPE;
					lValue = Intents.Insert.SECONDARY_PHONE;
					break;
				case 2:
					lType = Intents.Insert.TERTIARY_PHONE_TYPE;
					lValue = Intents.Insert.TERTIARY_PHONE;
					break;
				default:
					break;
				}

				Entry<String, String> lEntry = lIterator.next();
				if (lEntry.getKey().length() == 0) {
					// default phone type when no label is given
					lIntent.putExtra(lType, Phone.TYPE_WORK);
				} else {
					lIntent.putExtra(lType, lEntry.getKey());
				}
				lIntent.putExtra(lValue, lEntry.getValue());
				lIndex++;
			}
		}

		if (pAddress != null) {
			lIntent.putExtra(Intents.Insert.POSTAL, pAddress);
		}

		pContext.startActivity(lIntent);
	}
}

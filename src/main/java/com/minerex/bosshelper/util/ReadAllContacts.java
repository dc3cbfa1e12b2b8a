/*
 * Collects contacts that have a phone number into one list of ContactData, first from the device's
 * contacts provider and then from the SIM card's ADN table. getPhoneContacts walks every phone
 * row, looks up the first email of that row's contact, and passes its list to getSIMContacts,
 * which appends the SIM entries. Rows with an empty number are skipped, and a contact with several
 * numbers yields one entry per number.
 */
package com.minerex.bosshelper.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.minerex.bosshelper.beans.ContactData;

import java.util.ArrayList;
import java.util.List;

public class ReadAllContacts{
	static final String PhoneAccountName = "Phone";
	static final String SIMAccountName = "SIM";
	static final String TAG = "ContactsAccess";
	
	/**
	 * Shared by both queries; the SIM provider is asked for the same column names.
	 */
	static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME,
		Phone.NUMBER,
		Phone.PHOTO_ID,
		Phone.CONTACT_ID
	};
	
	public static List<ContactData> getPhoneContacts(Context context) {
		List<ContactData> contactList = new ArrayList<ContactData>();
		ContentResolver resolver = context.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION,
				null,null,null);

		if(phoneCursor != null){
			while(phoneCursor.moveToNext()){
				
				//得到手机号码
				String phoneNumber = "";
				try {
					// Email.DATA is the generic data1 column, the same column that Phone.NUMBER
					// names in the projection, so this reads the phone number.
					phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Email.DATA));
				} catch (Exception e) {
					e.printStackTrace();
				}
		
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				
				//得到联系人名称
				String contactName = "";
				try {
					contactName = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
				} catch (Exception e) {
					e.printStackTrace();
				}

				String email = "";
				try {
					// Email rows are stored separately, so look them up by the contact id.
					String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.CONTACT_ID));
					// Only the first email found is kept; a contact with none keeps the empty
					// string.
					Cursor emailCursor = resolver.query(Email.CONTENT_URI, new String[] { Email.DATA },
							Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
					if (emailCursor != null) {
						try {
							if (emailCursor.moveToFirst())
								email = emailCursor.getString(emailCursor.getColumnIndex(Email.DATA));
						} finally {
							emailCursor.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                ContactData contact = new ContactData();
                contact.setName(contactName);
                contact.setMobile(phoneNumber);
                contact.setEmail(email);
				contactList.add(contact);
			}

			phoneCursor.close();
		}
		// The phone list is passed on so that SIM entries are appended after the phone entries in
		// the same list.
		return getSIMContacts(context, contactList);
	}
	
	public static List<ContactData> getSIMContacts(Context context, List<ContactData> contactList){
		// A null list is accepted so the method can also be called on its own.
		if(contactList == null)
			contactList = new ArrayList<ContactData>();
		ContentResolver resolver = context.getContentResolver();

		// 查询SIM卡联系人
		Cursor cursor = resolver.query(Uri.parse("content://icc/adn"),PHONES_PROJECTION, null, null, null);
		if (cursor!=null) {
			while (cursor.moveToNext()) {
				
				// 得到手机号码
				String phoneNumber = "";
				try {
					phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = "";
				try {
					contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				} catch (Exception e) {
					e.printStackTrace();
				}

				String email = "";
				try {
					// Any failure while reading this column is printed and leaves the email empty.
					email = cursor.getString(cursor.getColumnIndex(Email.DATA));
				} catch (Exception e) {
					e.printStackTrace();
				}
                ContactData contact = new ContactData();
                contact.setName(contactName);
                contact.setMobile(phoneNumber);
                contact.setEmail(email);
				contactList.add(contact);
			}
			cursor.close();
		}
		
		return contactList;
	}
}

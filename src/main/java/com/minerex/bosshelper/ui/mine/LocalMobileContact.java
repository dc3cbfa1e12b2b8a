/*
 * Lets the user pick a phone contact and returns its name, phone number and email to the calling
 * screen. onCreate first asks CheckPermissionList for READ_CONTACTS. A permissionResult of 0 opens
 * the system contact picker, and any other value is passed straight back to the caller.
 * getContacts reads the picked contact's row, queries the phone and email tables by its ID, and
 * finishes with all three values plus a permissionResult of 0.
 */
package com.minerex.bosshelper.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.minerex.bosshelper.ui.CheckPermissionList;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;

public class LocalMobileContact extends LocationBaseActivity {
    /**
     * Request codes that tell onActivityResult whether a result came from the permission screen or
     * from the contact picker.
     */
    private final int REQ_MOBILE_CONTACTS = 10;
    private static final int CHECK_CONTACT_PERMISSION = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] needPermissionList={Manifest.permission.READ_CONTACTS};
        Intent i=new Intent();
        i.putExtra("permissionList",needPermissionList);
        i.setClass(this, CheckPermissionList.class);
        startActivityForResult(i,CHECK_CONTACT_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==CHECK_CONTACT_PERMISSION && resultCode== RESULT_OK){
            // A missing extra defaults to 2 and is treated like any other non-zero value, meaning
            // not granted.
            int temp=data.getIntExtra("permissionResult",2);
            if(temp==0){
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQ_MOBILE_CONTACTS);
            }else{
                // The launching intent is reused to carry the permission result back.
                Intent receivedIntent = getIntent();
                receivedIntent.putExtra("permissionResult", temp);
                setResult(RESULT_OK, receivedIntent);
                finish();
            }
        }
        else if(requestCode==REQ_MOBILE_CONTACTS && resultCode==RESULT_OK){
            getContacts(data);
        }else{
            // Any other combination, such as a cancelled picker, passes the result code back with
            // no data.
            setResult(resultCode,null);
            finish();
        }
    }

    /**
     * 获取联系人姓名、电话号码及邮箱
     *
     * @param data
     */
    private void getContacts(Intent data) {
        if (data == null) {
            return;
        }
        String name = "";
        String number = "";
        String email = "";
        Uri contactData = data.getData();
        if (contactData == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(contactData, null, null,
                null, null);
        // If the cursor has no row, the empty strings are returned unchanged.
        if (cursor.moveToFirst()) {

            // 获取联系人姓名
            try {
                int column = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                name = cursor.getString(column);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 获取联系人电话号码
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The contact ID from the picked row selects that contact's phone rows.
            Cursor phone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null, null);
            // Each row overwrites number, so when a contact has several phones the last one read
            // is kept. The email loop below works the same way.
            while (phone.moveToNext()) {
                try {
                    number=phone
                            .getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            phone.close();

            Cursor emails = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null , null);
            while (emails.moveToNext()) {
                try {
                    email=emails.getString(emails
                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                emails.close();

                cursor.close();
            }
        // The result is sent even when some fields are still empty.
        Intent datas=new Intent();
        datas.putExtra("contactName",name);
        datas.putExtra("contactPhone",number);
        datas.putExtra("contactEmail",email);
        datas.putExtra("permissionResult",0);
        setResult(RESULT_OK,datas);
        finish();
    }
}

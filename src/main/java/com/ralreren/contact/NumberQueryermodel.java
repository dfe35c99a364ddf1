/*
 * Collects the phone numbers of one contact. onQuery takes a contacts cursor positioned on a row
 * and reads its _ID; when HAS_PHONE_NUMBER is positive, it queries the phone data rows for that id
 * and stores each number. toArray then returns the first one. The list is cleared at the start of
 * every onQuery, so results never carry over between calls, but concurrent calls on one instance
 * would share the cursor, contactId and list.
 */
package com.ralreren.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

class NumberQueryermodel {
	protected final String BLANK_NUMBER = "";

    protected long contactId = 0;
    protected Cursor cursor = null;
    protected Context context = null;
    protected ArrayList<String> numberAry = null;

    public NumberQueryermodel(){
    	numberAry = new ArrayList<String>();
    }

    protected void onQuery(Cursor c, Context tcontext){
    	cursor = c;
    	context = tcontext;
    	numberAry.clear();
    	contactId = onQueryContactId();
    	queryAll();
    }

	public String toArray() {
		
		String numbers[] = null;		
        if(!numberAry.isEmpty()){
        	numbers = new String[numberAry.size()];
        	numberAry.toArray(numbers);
        }             
        // Gives the first collected number, or null when the contact had no phone rows.
        return (numbers == null || numbers[0]== null) ? null : numbers[0];
	}

    protected long onQueryContactId(){
        return cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
    }

    private void queryAll(){
		boolean hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0;
		if (hasPhone) {
			Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
			if (phones != null && phones.moveToFirst()) {
			    do {
			    	String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			        add(number);
			    } while (phones.moveToNext());
		    }
			if(phones!=null) {
				phones.close();
			}
	     }  
    }
    
    
    protected void add (String number){
        // A null number is skipped; any non-null string, empty included, is kept.
        if( number != null || BLANK_NUMBER.equals(number)){
        	numberAry.add(number);
        }
    }

}

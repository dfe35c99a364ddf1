/*
 * Finds the platform contact id for a phone number whose display name matches, by scanning the
 * provider's phone data rows.
 */
package com.ralreren.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactIdQueryer{
	
	public static  String QueryContactId(Context context, String phonenum, String contactname){ 
		String contactid = null;
		ContentResolver cr = context.getContentResolver();
		Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
 	            ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", 
 	            new String[] {phonenum}, null);
		// The number is passed as a selection argument, so it needs no quoting, but it must match
		// the stored text exactly. The first row whose display name equals contactname wins, and
		// null is returned when none does; contactname must be non-null.
		if (pCur.moveToFirst()) {        
		    do {         
		        String contactName =  pCur.getString(pCur.getColumnIndex(
		                ContactsContract.Contacts.DISPLAY_NAME));	        
		        if(contactname.equals(contactName)){	        	
		             contactid = pCur.getString(pCur.getColumnIndex(
		                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
		            break;
		        }
		    }while (pCur.moveToNext()) ;
		    
		}
		pCur.close();
		return contactid;  		
	}
}

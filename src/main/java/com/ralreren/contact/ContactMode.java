/*
 * Reports whether any stored contact row has applyThemeId equal to the given id, by opening
 * ContactData, scanning getAllItem row by row, then closing the cursor and the store.
 */
package com.ralreren.contact;

import android.content.Context;
import android.database.Cursor;

public class ContactMode {
	
	public static boolean findItemById(Context context, String themeId)
	{	
		boolean isHaving = false;
		ContactData mDbHelper = new ContactData(context);
	    mDbHelper.open();
		Cursor mCursor = mDbHelper.getAllItem();	
		if(mCursor !=null){
			 for(int i=0; i < mCursor.getCount(); i++)
			 {
	    	    mCursor.moveToPosition(i);
			    String themeidstr =  mCursor.getString(mCursor.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_ID));
			    // Rows with a null theme id are skipped, and the scan stops at the first match.
			    if(themeidstr !=null && themeidstr.equals(themeId))
			    {
			    	isHaving = true;
			    	break;
			    }	    	    
			 }
			 try {
    			 mCursor.close();
    		  }catch (Exception e) {
    		   }
		}	 
		 mDbHelper.close();
	     return isHaving;    
	}
}

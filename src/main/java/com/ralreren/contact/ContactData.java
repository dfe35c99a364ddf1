/*
 * Keeps a local table of contacts, each row holding a name, a phone number, a lowercased pinyin
 * and the id, type and name of an applied theme, in a database built and upgraded by the nested
 * SQLiteOpenHelper. open() must run before any query, because it creates both the helper and the
 * readable handle that every query and find method reads through; without it they return null or
 * -1. Writes need only the helper, which openWriteDbHelper() also creates on its own. close()
 * releases both, so one of the two opening methods must have run first.
 */
package com.ralreren.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralreren.hunter.utils.StringUtils;

/**
 * Local SQLite store of contacts and their applied theme. Reads use one readable handle opened by
 * open(). Each write opens a writable handle under Lock and closes it before returning, unless it
 * is that same readable handle, which close() closes.
 */
public class ContactData  
{  
	
private static final String DATABASE_NAME = "ralrerenContact_name";  
private static final String DATABASE_TABLE = "ralrerenContact_table";  
private static final int DATABASE_VERSION = 1;  
/**
 * CONTACT_DATABASE_VERSION_1 (32) is the schema version handed to the helper, while
 * CONTACT_DATABASE_VERSION (31) is the threshold that onUpgrade compares the on-disk version
 * against.
 */
private static final int CONTACT_DATABASE_VERSION_1 = 32; 
private static final int CONTACT_DATABASE_VERSION = 31; 
private static int versioncode;
public static final String KEY_ROWID = "_id";  
public static final String KEY_NAME = "name";  
public static final String KEY_NUMBER = "number";
public static final String KEY_NAME_PINYIN = "pinyin";
/**
 * Column names are public so callers can read cursors by name; ContactMode, for example, reads
 * KEY_APLLY_THEME_ID from getAllItem rows.
 */
public static final String KEY_APLLY_THEME_ID = "applyThemeId";
public static final String KEY_APLLY_THEME_TYPE = "applyThemeType";
public static final String KEY_APLLY_THEME_NAME = "applyThemeName";
/**
 * Monitor for every write method here; being a string literal it is interned, so separate
 * ContactData instances still serialize their writes on the same object.
 */
public static final String Lock = "dblock";

private DatabaseHelper mDbHelper;  
/**
 * Set only by open() and shared by every query; while it is null, the queries return null and the
 * find methods return -1.
 */
private SQLiteDatabase mReadDb;
  
/**
 * Records whether open() obtained a readable handle; it is only used as open()'s return value.
 */
private boolean isDatabaseNormal = false;
/** 
* Database creation sql statement 
*/  
private static final String DATABASE_CREATE =  
"CREATE TABLE ralrerenContact_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, pinyin TEXT, applyThemeId TEXT, applyThemeType TEXT, applyThemeName TEXT);";

private final Context mCtx;  

/**
 * Creates the table on first access and, for an older database file, adds columns with ALTER TABLE
 * during upgrade.
 */
private static class DatabaseHelper extends SQLiteOpenHelper  
{  
	DatabaseHelper(Context context)  
	{  
     // Version 32 is what triggers onUpgrade: a database file stored with a lower version is
     // upgraded with newVersion 32 on its first open.
     super(context, DATABASE_NAME, null, CONTACT_DATABASE_VERSION_1);  
	}  
	
	@Override  
     public void onCreate(SQLiteDatabase db)  
     {  
         db.execSQL(DATABASE_CREATE);  
     }  
  
     @Override  
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  
     {  
    	 // newVersion is fixed at 32 by the constructor, so the outer test passes; for example,
    	 // oldVersion 30 is below 31 and adds both name and pinyin, while oldVersion 31 adds only
    	 // pinyin.
    	 if(newVersion>= CONTACT_DATABASE_VERSION_1) {
    		 if(oldVersion < CONTACT_DATABASE_VERSION) {
    			 db.execSQL("ALTER TABLE ralrerenContact_table ADD COLUMN name TEXT");
            	 db.execSQL("ALTER TABLE ralrerenContact_table ADD COLUMN pinyin TEXT");
    		 }
    		 else {
    			 db.execSQL("ALTER TABLE ralrerenContact_table ADD COLUMN pinyin TEXT");
    		 }
    	 }
     }  
 }  
  
 /** 
  *  
  * @param ctx 
  *            the Context within which to work 
  */
 public ContactData(Context ctx)  
 {  
     this.mCtx = ctx;  
 }  
  
 /** 
  * Open the ContactData database for reading. 
  *  
  * @return true if a readable database was obtained, false otherwise 
  * @throws SQLException 
  *             if the database could be neither opened or created 
  */
 public boolean open( ) throws SQLException  
 {
	 // getReadableDatabase creates or upgrades the file on first access, so onCreate or onUpgrade
	 // runs inside this call.
	 mDbHelper = new DatabaseHelper(mCtx);
	 mReadDb = mDbHelper.getReadableDatabase();
	 if(mReadDb!=null)isDatabaseNormal = true;
	 else isDatabaseNormal = false;
	 return isDatabaseNormal;
 }
 
 /**
  * Creates only the helper, which is enough for createItem, deleteItem and updateItem; mReadDb is
  * not touched, so queries keep returning null unless open() ran.
  */
 public void openWriteDbHelper() throws SQLException{
	 mDbHelper = new DatabaseHelper(mCtx); 
 }
  
 /**
  * Closes the readable handle and then the helper; mDbHelper is dereferenced unconditionally, so
  * open() or openWriteDbHelper() must have been called.
  */
 public void close( )  
 {    	
	 if(mReadDb!=null)
		 mReadDb.close();  
	 mDbHelper.close();	 
 }  
  
 /** 
  * Create a new contact item. If the item is successfully created return 
  * the new rowId for that item, otherwise return a -1 to indicate failure. 
  *  
  * @return rowId or -1 if failed 
  */  
 public long createItem(String name,  String pinyin,  String number, String theme_id, String theme_type, String theme_name)  
 {
	 synchronized (Lock) {
    	 SQLiteDatabase writedb= mDbHelper.getWritableDatabase();
	     ContentValues initialValues = new ContentValues();  	     
	     initialValues.put(KEY_NAME, name);
	     initialValues.put(KEY_NUMBER, number);
	     // pinyin must be non-null because toLowerCase is called on it; it is stored lowercased,
	     // so ZhangSan becomes zhangsan.
	     initialValues.put(KEY_NAME_PINYIN, pinyin.toLowerCase());
	     initialValues.put(KEY_APLLY_THEME_ID, theme_id);
	     initialValues.put(KEY_APLLY_THEME_TYPE, theme_type);
	     initialValues.put(KEY_APLLY_THEME_NAME, theme_name);  
	     long result = writedb.insert(DATABASE_TABLE, null, initialValues);	     
	     // The shared handle is left open because later queries read through mReadDb.
	     if (writedb != mReadDb) writedb.close();
		 return result;
	}
 }  
  
 /** 
  * Delete the item with the given rowId 
  *  
  * @param rowId 
  *            id of item to delete 
  * @return true if deleted, false otherwise 
  */  
 public boolean deleteItem(long rowId)  
 {
	 synchronized (Lock) {
	     SQLiteDatabase writedb = mDbHelper.getWritableDatabase();         
	     // rowId is a long concatenated straight into the where clause, so it needs no quoting;
	     // the count of deleted rows becomes true when it is above zero.
	     boolean result = writedb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	     if (writedb != mReadDb) writedb.close();
	     return result;
	 }
 }  
  
 /**
  * Deletes rows matching both name and number; a null or empty name matches rows whose name is
  * NULL instead. Single quotes are doubled so the values fit inside quoted SQL literals, so O'Neil
  * becomes O''Neil.
  */
 public boolean deleteItem(String name,String number){
	 synchronized (Lock) {
     	boolean deleted =false;
     	 try {
		     SQLiteDatabase writedb = mDbHelper.getWritableDatabase();
             if(StringUtils.notEmpty(name)){
            	 name = name.replace("'","''");
             }
             if(number != null){
            	 number = number.replace("'","''");
             }
		     if(StringUtils.isEmpty(name)){
		    	 deleted = writedb.delete(DATABASE_TABLE, KEY_NAME + " is null and "+KEY_NUMBER+"='"+number+"'", null) > 0;
		     }
		     else    	deleted =  writedb.delete(DATABASE_TABLE, KEY_NAME+ "= '"+name+"'"+ " and "+KEY_NUMBER+"='"+number+"'", null) > 0;
		     if (writedb != mReadDb) writedb.close(); 
     	 }catch (SQLiteException sqlexp) {  
            sqlexp.toString();
     	 }
         return deleted;
	 }
 }
 
 public Cursor getAllItem()  
 {
	// Returns every row with all seven columns in no fixed order; the caller owns the cursor and
	// must close it.
	return mReadDb != null ? mReadDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NUMBER,KEY_NAME,KEY_NAME_PINYIN,KEY_APLLY_THEME_ID,KEY_APLLY_THEME_TYPE,KEY_APLLY_THEME_NAME }, null, null, null, null, null)
	: null;
 }

 public Cursor getItem(long rowId) throws SQLException  
 {  
	 Cursor mCursor = null;
      
     if(mReadDb !=null){
    	 mCursor = mReadDb.query( true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NUMBER , KEY_NAME,KEY_NAME_PINYIN, KEY_APLLY_THEME_ID, KEY_APLLY_THEME_TYPE, KEY_APLLY_THEME_NAME}, KEY_ROWID + "=" + rowId, null, null, null, null, null); 
     	// The cursor is moved to its first row so callers can read directly; for a missing id it
     	// is empty and moveToFirst returns false.
     	if (mCursor != null) {  
     		mCursor.moveToFirst();
    	 }
     }
      
     return mCursor;  
 }
 
 /**
  * Exact, case-sensitive match on name with quotes doubled; unlike getItem, the returned cursor is
  * not moved, so the caller must position it before reading.
  */
 public Cursor getItembyname(String strname) throws SQLException  
 {  
	 Cursor mCursor = null;
     String name = strname;
   
     if(mReadDb !=null){
    	 if(StringUtils.notEmpty(name)){
    		 name = name.replace("'","''");
    	 } 
    	
    	 mCursor = mReadDb.query( true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NUMBER , KEY_NAME, KEY_NAME_PINYIN, KEY_APLLY_THEME_ID, KEY_APLLY_THEME_TYPE, KEY_APLLY_THEME_NAME}, KEY_NAME + "='" + name+"'", null, null, null, null, null); 
     }
      
     return mCursor;  
 }
 
 /**
  * Same as getItembyname but matches applyThemeId; the caller positions and closes the returned
  * cursor.
  */
 public Cursor getItembyThemeId(String themeid) throws SQLException  
 {  
	 Cursor mCursor = null;
     String name = themeid;
   
     if(mReadDb !=null){
    	 if(StringUtils.notEmpty(name)){
    		 name = name.replace("'","''");
    	 } 
    	
    	 mCursor = mReadDb.query( true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NUMBER , KEY_NAME, KEY_NAME_PINYIN, KEY_APLLY_THEME_ID, KEY_APLLY_THEME_TYPE, KEY_APLLY_THEME_NAME}, KEY_APLLY_THEME_ID + "='" + name+"'", null, null, null, null, null); 
     }
      
     return mCursor;  
 }
 
 /**
  * Returns the _id of the first row whose number equals the argument exactly, or -1 when there is
  * no match or open() was not called.
  */
 public long findItemByPhone(String number){
     long RowId=-1;
     Cursor mCursor = null;
     String PhoneNumber=number;
   
     if(mReadDb !=null){
	     
    	 if(PhoneNumber != null){
    		 PhoneNumber = PhoneNumber.replace("'","''");
    	 }
    	 
    	 mCursor = mReadDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NUMBER , KEY_NAME, KEY_NAME_PINYIN, KEY_APLLY_THEME_ID, KEY_APLLY_THEME_TYPE, KEY_APLLY_THEME_NAME},  KEY_NUMBER +"= '"+ PhoneNumber+"'", null, null, null, null, null); 
         
	     if (mCursor != null) {   
		     int cursorcount = mCursor.getCount();
		     // The break makes this read only position 0 when the count is above zero; with three
		     // matches, the first row's _id is returned.
		     for(int i=0; i < cursorcount; i++){
		    	 mCursor.moveToPosition(i);
			     RowId = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ROWID));
			     break;
		     }
             
	    	 try {
	    		 mCursor.close();
	    	 }catch (Exception e) {
	    	 }
	    	 
	     }
	     
	     

     }
     return RowId;
 }
 
 /**
  * Same lookup as findItemByPhone but on name, with quotes doubled only when the name is
  * non-empty; returns -1 when nothing matches.
  */
 public long findItemByName(String strname){
     long RowId=-1;
     Cursor mCursor = null;
     String name = strname;
   
     if(mReadDb !=null){
	     
    	 if(StringUtils.notEmpty(name)){
    		 name = name.replace("'","''");
    	 } 
    	 
    	 mCursor = mReadDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NUMBER , KEY_NAME, KEY_NAME_PINYIN, KEY_APLLY_THEME_ID, KEY_APLLY_THEME_TYPE, KEY_APLLY_THEME_NAME},  KEY_NAME +" = '"+name+"'", null, null, null, null, null); 
         
	     if (mCursor != null) {   
		     int cursorcount = mCursor.getCount();
		     for(int i=0; i < cursorcount; i++){
		    	 mCursor.moveToPosition(i);
			     RowId = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ROWID));
			     break;
		     }
             
	    	 try {
	    		 mCursor.close();
	    	 }catch (Exception e) {
	    	 }
	    	 
	     }
		     

     }
     return RowId;
 }
 
 /**
  * Overwrites all six data columns of the row with this rowId; the parameters put pinyin before
  * name, unlike createItem. pinyin must be non-null, and the result is true when at least one row
  * changed.
  */
 public boolean updateItem(long rowId,  String pinyin ,String name, String number, String theme_id, String theme_type, String theme_name)  
 {
	 synchronized (Lock) {
	     SQLiteDatabase writedb = mDbHelper.getWritableDatabase();
	     ContentValues args = new ContentValues();
	     args.put(KEY_NAME, name);
	     args.put(KEY_NUMBER, number);
	     args.put(KEY_NAME_PINYIN, pinyin.toLowerCase());
	     args.put(KEY_APLLY_THEME_ID, theme_id);    	     
	     args.put(KEY_APLLY_THEME_TYPE, theme_type);    	     
	     args.put(KEY_APLLY_THEME_NAME, theme_name);          	     
	     boolean result = writedb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;    
	     if (writedb != mReadDb) writedb.close();
	     return result; 
	 }
 }  

 
}

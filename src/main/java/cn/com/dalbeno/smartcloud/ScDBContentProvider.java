/*
 * Stores message rows (table scmsgs) and per-user last-message rows (table scuserlastmsg) in a
 * per-user SQLite file and serves them through a ContentProvider. Nothing works until creatDB has
 * built the shared static DatabaseHelper; before that, delete and update return 0, insert returns
 * null and query returns a null cursor. Each operation maps the URI through URL_MATCHER to a
 * table, and the item form ending in a number filters on messageId or userid, not on _id.
 * DatabaseHelper keeps the file in the app's database directory, or in an scdb folder on external
 * storage when the storage_use_external preference is set.
 */
package cn.com.dalbeno.smartcloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.im.ScDB;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ScDBContentProvider extends ContentProvider 
{
	public static final String AUTHORITY = "cn.com.dalbeno.smartcloud";
	public static final String TAG = "ScDBContentProvider";
	public static final android.net.Uri CONTENT_URI = android.net.Uri.parse("content://" + AUTHORITY);
	private static final String DATABASE_DIRECTORY = "scdb";
	/**
	 * Shared by every provider call and by creatDB; while it is null every operation returns its
	 * empty result instead of touching a database.
	 */
	private static DatabaseHelper mOpenHelper = null;
	/**
	 * Read by the DatabaseHelper constructor and by the external-storage open paths, so it must
	 * hold the per-user name before the helper is built.
	 */
	private static String DATABASE_NAME = "scdb.sqlite";
	private static final int DATABASE_VERSION = 1;
	private static final String MSGS_TABLE_NAME = "scmsgs";
	private static final String ULM_TABLE_NAME = "scuserlastmsg";
	
	/**
	 * Builds the helper only on the first call; later calls do nothing while mOpenHelper is
	 * non-null, so the name chosen first stays in effect. When defult is true, or AppConfig.isNull
	 * does not report the userid, an existing ScDB.sqlite in the database directory is renamed to
	 * the per-user name so its data carries over.
	 */
	public static void creatDB(Context ctxt, String userid, boolean defult)
	{
		if (mOpenHelper == null)
		{
			// The userid is appended after the extension, so userid "42" gives the file name
			// "ScDB.sqlite42".
			String newDb = "ScDB.sqlite"+userid;

			if(AppConfig.debug)	Log.i(TAG, "creatDB :" + newDb);
			
			// Move an existing shared database over to the per-user name
			if(defult || !AppConfig.isNull(userid))
			{
				File file = ctxt.getDatabasePath("ScDB.sqlite");			
				// Only a regular file is renamed; once it has been renamed, later runs find no
				// ScDB.sqlite and skip this step.
				if (file.exists() && !file.isDirectory())
				{
					if(AppConfig.debug)	Log.i(TAG, "creatDB rename" + newDb);
					
					File newFile = ctxt.getDatabasePath(newDb);
					file.renameTo(newFile);
				}
			}

		    // The name must be set before new DatabaseHelper, because the constructor passes
		    // DATABASE_NAME to SQLiteOpenHelper; swapping these two steps would open the old name.
		    setDATABASE_NAME(newDb);
		    
			DatabaseHelper oh = new DatabaseHelper(ctxt);
			setmOpenHelper(oh);
		}
	}
	private static final int MSGS = 1;
    private static final int MSGS_ID = 2;
    private static final int ULM = 3;
    private static final int ULM_ID = 4;
    private static final UriMatcher URL_MATCHER;
    private static HashMap<String, String> sMsgProjectionMap;
    private static HashMap<String, String> sULMProjectionMap;
    
    public static DatabaseHelper getmOpenHelper() {
		return mOpenHelper;
	}
	public static void setmOpenHelper(DatabaseHelper mOpenHelper) {
		ScDBContentProvider.mOpenHelper = mOpenHelper;
	}
	public static String getDATABASE_NAME() {
		return DATABASE_NAME;
	}
	public static void setDATABASE_NAME(String dATABASENAME) {
		DATABASE_NAME = dATABASENAME;
	}
	/**
	 * Static settings that query applies to every request from every caller, so a value set for
	 * one query stays in force for all later ones until it is reset.
	 */
	public static boolean distinct = false;
    public static String limit = null;
    public static String groupby = null;
    public static String having = null;
    
    /**
     * Registers two URI shapes per table: the bare path for the whole table and path/# for one
     * key; # matches digits only, so a path like scmsgs/abc gets NO_MATCH and reaches each
     * method's default branch.
     */
    static
    {
        URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URL_MATCHER.addURI(AUTHORITY, "scmsgs", MSGS);
        URL_MATCHER.addURI(AUTHORITY, "scmsgs/#", MSGS_ID);
        URL_MATCHER.addURI(AUTHORITY, "scuserlastmsg", ULM);
        URL_MATCHER.addURI(AUTHORITY, "scuserlastmsg/#", ULM_ID);
        
        // Identity maps that SQLiteQueryBuilder uses to check projections; a requested column not
        // listed here makes the query throw instead of reaching SQLite.
        sMsgProjectionMap = new HashMap<String, String>();
        sMsgProjectionMap.put("_id", "_id");
        sMsgProjectionMap.put("messageType", "messageType");
        sMsgProjectionMap.put("messageId", "messageId");
        sMsgProjectionMap.put("messageFrom", "messageFrom");
        sMsgProjectionMap.put("messageTo", "messageTo");
        sMsgProjectionMap.put("messageContent", "messageContent");
        sMsgProjectionMap.put("messageDate", "messageDate");
        sMsgProjectionMap.put("duration", "duration");
        sMsgProjectionMap.put("localpath", "localpath");
        
        sULMProjectionMap = new HashMap<String, String>();
        sULMProjectionMap.put("_id", "_id");
        sULMProjectionMap.put("userid", "userid");
        sULMProjectionMap.put("username", "username");
        sULMProjectionMap.put("nickname", "nickname");
        sULMProjectionMap.put("realname", "realname");
        sULMProjectionMap.put("headurl", "headurl");
        sULMProjectionMap.put("usertel", "usertel");
        sULMProjectionMap.put("lastmessageType", "lastmessageType");
        sULMProjectionMap.put("lastmessageId", "lastmessageId");
        sULMProjectionMap.put("lastmessageFrom", "lastmessageFrom");
        sULMProjectionMap.put("lastmessageTo", "lastmessageTo");
        sULMProjectionMap.put("lastmessageContent", "lastmessageContent");
        sULMProjectionMap.put("lastmessageDate", "lastmessageDate");
    }

    /**
     * Opens the database either through the standard SQLiteOpenHelper path or, when external
     * storage is chosen, by opening the file itself and caching it in mDatabase.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper
    {
    	/**
    	 * Read once in the constructor, so changing the preference has no effect until a new
    	 * helper is built.
    	 */
    	private boolean mUseExternalStorage = false;
    	/**
    	 * Set while the external file is being opened and migrated, so that a re-entrant get call
    	 * from onCreate or onUpgrade fails fast instead of opening a second handle.
    	 */
    	private boolean mIsInitializing = false;
    	/**
    	 * Cached external-storage handle; it stays null when the standard path is used, because
    	 * super keeps its own handle.
    	 */
    	private SQLiteDatabase mDatabase;

        public DatabaseHelper(Context context)
        {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);  
        	
        	if(AppConfig.debug)	Log.i(TAG, DATABASE_NAME);
            
            mUseExternalStorage = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("storage_use_external", false);
        }
        
		public synchronized SQLiteDatabase getWritableDatabase() {
        	if (!mUseExternalStorage){
                return super.getWritableDatabase();
            }
            
            // External storage must be mounted; any other state throws SQLiteDiskIOException
            // before any file is touched.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                throw new SQLiteDiskIOException("Cannot access external storage: not mounted");
            }  
            
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
                throw new SQLiteDiskIOException("Cannot access external storage: mounted read only");
            }

            // Reuses the cached handle only if it is open and writable; a handle cached read-only
            // by getReadableDatabase is replaced by a fresh writable one.
            if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()){
                return mDatabase;
            }        
            
            if (mIsInitializing)
            {
                throw new IllegalStateException("getWritableDatabase called recursively");
            }
         
            boolean success = false;
            SQLiteDatabase db = null;
            try
            {
                mIsInitializing = true;
                File file = Environment.getExternalStorageDirectory();
                String fullPath = file.getAbsolutePath();
                File pathFile = new File(fullPath, DATABASE_DIRECTORY);
                pathFile.mkdir();
                // The file sits at external root, then scdb, then DATABASE_NAME, for example
                // .../scdb/ScDB.sqlite42; mkdir has no effect when the folder already exists.
                db = SQLiteDatabase.openOrCreateDatabase(new File(pathFile.getAbsolutePath(), DATABASE_NAME), null);
                int version = db.getVersion();
                // A stored version of 0 marks a new file, so the tables are created; any other
                // mismatch goes to onUpgrade. The transaction makes the schema change and
                // setVersion commit together or roll back together.
                if (version != DATABASE_VERSION)
                {
                    db.beginTransaction();
                    try
                    {
                        if (version == 0)
                        { 
                            onCreate(db);
                        }
                        else
                        {
                            onUpgrade(db, version, DATABASE_VERSION);
                        }
                        db.setVersion(DATABASE_VERSION);
                        db.setTransactionSuccessful();
                    }
                    finally
                    {
                        db.endTransaction();
                    }
                }
                onOpen(db);
                success = true;
                return db;
            }
            finally
            {
                mIsInitializing = false;
                // On success the new handle replaces the cached one and the old handle is closed;
                // on failure the half-opened handle is closed so no file handle leaks.
                if(success)
                {
                    if(mDatabase != null)
                    {
                        try
                        { 
                        	mDatabase.close(); 
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    mDatabase = db;
                }
                else
                {
                    if (db != null)
                    {
                    	db.close();
                    }
                }
            }
		}

		/**
		 * External-storage reads prefer a writable handle and fall back to a read-only one only
		 * when opening for write raises SQLiteException.
		 */
		public synchronized SQLiteDatabase getReadableDatabase() {
            if (!mUseExternalStorage)
            {
                return super.getReadableDatabase();
            }
         
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                throw new SQLiteDiskIOException("Cannot access external storage: not mounted");
            }
         
            // Any open cached handle is returned, read-only or not.
            if (mDatabase != null && mDatabase.isOpen())
            {
                return mDatabase;
            }
         
            if (mIsInitializing)
            {
                throw new IllegalStateException("getReadableDatabase called recursively");
            }
         
            SQLiteDatabase db = null;
            try
            {
                return getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                // fall back to opening the database read-only
            }
         
            try
            {
                mIsInitializing = true;
                File file = Environment.getExternalStorageDirectory();
                String fullPath = file.getAbsolutePath();
                File pathFile = new File(fullPath, DATABASE_DIRECTORY);
                pathFile.mkdir();
                File filePath = new File(pathFile.getAbsolutePath(), DATABASE_NAME);
                db = SQLiteDatabase.openDatabase(filePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                // A read-only file cannot be migrated, so a version mismatch throws instead of
                // returning a database with an unknown schema.
                if (db.getVersion() != DATABASE_VERSION)
                {
                    throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to "
                            + DATABASE_VERSION + ": " + filePath.getAbsolutePath());
                }
                onOpen(db);
                mDatabase = db;
                return mDatabase;
            }
            finally
            {
                mIsInitializing = false;
                // Closes the handle when it was opened but not adopted as mDatabase, as happens
                // when the version check throws.
                if (db != null && db != mDatabase)
                {
                	db.close();
                }
            }
		}
		
		/**
		 * super.close only closes the handle that SQLiteOpenHelper manages, so the external handle
		 * is closed and cleared here as well.
		 */
		public synchronized void close() {
            super.close();
            if (mUseExternalStorage && mDatabase != null && mDatabase.isOpen()) {
            	mDatabase.close();
            	mDatabase = null;
            }
		}

		@Override
        public void onCreate(SQLiteDatabase db)
        {
        	if(AppConfig.debug)	Log.d("tp", "Creating tables");
        	
        	// messageDate is TEXT; insert fills it with the epoch milliseconds as a decimal string
        	// when the caller gives none.
        	db.execSQL("CREATE TABLE " + MSGS_TABLE_NAME + " ("
	    			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE ,"
	    			+ "messageType" + " INTEGER,"
	    			+ "messageId" + " INTEGER,"
	    			+ "messageFrom" + " TEXT,"
	    			+ "messageTo" + " TEXT,"
	    			+ "messageContent" + " TEXT,"
	    			+ "duration" + " TEXT,"
	    			+ "localpath" + " TEXT,"
	    			+ "messageDate" + " TEXT);");

        	// Holds one summary row per user, keyed for item URIs by the userid column.
        	db.execSQL("CREATE TABLE " + ULM_TABLE_NAME + " ("
	    			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE ,"
	    			+ "userid" + " INTEGER,"
	    			+ "username" + " TEXT,"
	    			+ "nickname" + " TEXT,"
	    			+ "realname" + " TEXT,"
	    			+ "headurl" + " TEXT,"
	    			+ "usertel" + " TEXT,"
	    			+ "lastmessageType" + " INTEGER,"
	    			+ "lastmessageId" + " INTEGER,"
	    			+ "lastmessageFrom" + " TEXT,"
	    			+ "lastmessageTo" + " TEXT,"
	    			+ "lastmessageContent" + " TEXT,"
	    			+ "lastmessageDate" + " TEXT);");
        	
        	createIndices(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        	// Rebuilds only when the stored version is above DATABASE_VERSION; a lower stored
        	// version leaves the tables as they are.
        	if(oldVersion > newVersion)
        	{
        		dropAll(db);
        		onCreate(db);
        	}
        }       

        private void dropAll(SQLiteDatabase db)
        {
        	db.execSQL("DROP TABLE IF EXISTS "+MSGS_TABLE_NAME);
        }
        
        private void createIndices(SQLiteDatabase db)
        {
        }
    }

    /**
     * Opens nothing at startup; the database comes into use only once creatDB has set mOpenHelper.
     */
    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        if(mOpenHelper == null)	return 0;
        
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        int count;
        switch(URL_MATCHER.match(uri))
        {
        case MSGS:
        	count = db.delete(MSGS_TABLE_NAME, where, whereArgs);
            break;
        // Example: scmsgs/7 with where "messageType=1" deletes rows matching "messageId=7 AND
        // (messageType=1)", and whereArgs still bind to the caller's placeholders.
        case MSGS_ID:
            String segment = uri.getPathSegments().get(1);
            count = db.delete(MSGS_TABLE_NAME,
            		"messageId" + "=" + segment + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        case ULM:
        	count = db.delete(ULM_TABLE_NAME, where, whereArgs);
            break;
        case ULM_ID:
            String userid = uri.getPathSegments().get(1);
            count = db.delete(ULM_TABLE_NAME,
            		"userid" + "=" + userid + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        return count;
    }

    /**
     * dir types describe whole-table URIs and item types describe the URIs that end in a numeric
     * key.
     */
    @Override
    public String getType(Uri uri)
    {
    	String rettype;
        switch(URL_MATCHER.match(uri))
        {	
        case MSGS:
        	rettype = "vnd.dalbeno.cursor.dir/vnd.com.dalbeno.sc.messages";
            break;
        case MSGS_ID:
        	rettype = "vnd.dalbeno.cursor.item/vnd.com.dalbeno.sc.messages";
            break;
        case ULM:
        	rettype = "vnd.dalbeno.cursor.dir/vnd.com.dalbeno.sc.userlastmsg";
            break;
        case ULM_ID:
        	rettype = "vnd.dalbeno.cursor.item/vnd.com.dalbeno.sc.userlastmsg";
            break;
		default:
			throw new IllegalArgumentException((new StringBuilder("Unknown URL ")).append(uri).toString());
        }
        return rettype;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initvalues)
    {
    	if(mOpenHelper == null)	return null;
    	
    	// Locks on the shared helper so concurrent inserts and updates through this provider run
    	// one at a time.
    	synchronized(mOpenHelper)
        {
    		// getTimeInMillis returns epoch milliseconds whatever the zone and locale, so the
    		// fixed GMT+8 zone does not shift the stored value.
    		TimeZone t  = TimeZone.getTimeZone("GMT+8");  
            Locale  l   = new Locale("zh","CN");     
            Calendar cal = Calendar.getInstance(t,l);   
            Long now = cal.getTimeInMillis();

    		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values;
            String table, nullColumnHack;
            Uri contentUri;
            if(initvalues != null)
            {
                values = new ContentValues(initvalues);
            } else
            {
                values = new ContentValues();
            }
            // Only the table URIs are accepted; an item URI such as scmsgs/7 throws
            // IllegalArgumentException before the database is written.
            switch(URL_MATCHER.match(uri))
            {
            case MSGS:
            	table = MSGS_TABLE_NAME;
                // Names the column that SQLite sets to NULL when values would otherwise be empty,
                // so an empty insert still creates a row.
                nullColumnHack = "messageContent";
                contentUri = ScDB.Messages.CONTENT_URI;
                if(!values.containsKey("messageDate")) 
                	values.put("messageDate", (new StringBuilder()).append(now).toString());
                break;
            case ULM:
            	table = ULM_TABLE_NAME;
                nullColumnHack = "userid";
                contentUri = ScDB.UserLastMsg.CONTENT_URI;
                if(!values.containsKey("lastmessageDate")) 
                	values.put("lastmessageDate", (new StringBuilder()).append(now).toString());
                break;
            default:
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            
            try
            {
                long rowId = db.insert(table, nullColumnHack, values);
                // db.insert returns -1 on a conflict or constraint failure; that skips this branch
                // and ends in the SQLException below.
                if(rowId > 0L)
                {
                    // The returned URI is built on the ScDB content URI with the new _id appended,
                    // and observers of that URI are notified.
                    Uri resultUri = ContentUris.withAppendedId(contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                    return resultUri;
                }
            }
            catch(Exception e)
            {
        		e.printStackTrace();
                return null;
            }
            throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
    	Cursor csr = null;
    	if(mOpenHelper != null)
    	{
    		// The builder's table, projection map and any key filter are set per matched URI
    		// before the shared query settings are applied.
    		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            switch(URL_MATCHER.match(uri))
            {
                case MSGS:
                	qb.setTables(MSGS_TABLE_NAME);
                    qb.setProjectionMap(sMsgProjectionMap);
                    break;
                   
                case MSGS_ID:
                	qb.setTables(MSGS_TABLE_NAME);
                    qb.setProjectionMap(sMsgProjectionMap);
                    // For scmsgs/7 this adds "messageId=7" to the WHERE clause, combined with the
                    // caller's selection.
                    qb.appendWhere((new StringBuilder("messageId")).append("=").append(uri.getPathSegments().get(1)).toString());
                    break;
                    
                case ULM:
                	qb.setTables(ULM_TABLE_NAME);
                    qb.setProjectionMap(sULMProjectionMap);
                    break;
                case ULM_ID:
                	qb.setTables(ULM_TABLE_NAME);
                    qb.setProjectionMap(sULMProjectionMap);
                    qb.appendWhere((new StringBuilder("userid")).append("=").append(uri.getPathSegments().get(1)).toString());
                    break;
    
                default:
                    throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
          
            String orderBy;
            // Without a sort order, results come newest first by message id: messageId DESC for
            // messages, lastmessageId DESC for the summary rows.
            if(TextUtils.isEmpty(sortOrder))
            {
                switch(URL_MATCHER.match(uri))
                {
                case MSGS:
                case MSGS_ID:
                	orderBy = "messageId"+" DESC";
                    break;
                case ULM:
                case ULM_ID:
                	orderBy = "lastmessageId"+" DESC";
                    break;
    
                default:
                    throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
                }
            } else
            {
                orderBy = sortOrder;
            }

            qb.setDistinct(distinct);
            
            SQLiteDatabase db;
            if(mOpenHelper != null)
            {
        		db = mOpenHelper.getReadableDatabase();            

                // groupby, having and limit come from the static fields, so every caller shares
                // them.
                csr = qb.query(db, projection, selection, selectionArgs, groupby, having, orderBy, limit);
                
	            // Registers the cursor on the query URI so that a change notification for that URI
	            // tells it to reload.
	            csr.setNotificationUri(getContext().getContentResolver(), uri);
            }
    	}
        return csr;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
    	int count = 0;
    	
    	if(mOpenHelper == null) return count;
    	
    	synchronized(mOpenHelper)
    	{
    		// Checks again after taking the lock; this is the only spot where the helper is
    		// examined inside the lock.
    		if(mOpenHelper == null) return count;
    		
	        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        
	        switch(URL_MATCHER.match(uri))
	        {
	        case MSGS:
	        	count = db.update(MSGS_TABLE_NAME, values, where, whereArgs);
	            break;
	        case MSGS_ID:
	            String messageId = uri.getPathSegments().get(1);
	            // Example: scmsgs/7 with where "messageType=1" updates rows matching "messageId=7
	            // AND (messageType=1)"; with no where only messageId=7 is used.
	            count = db.update(MSGS_TABLE_NAME, values, "messageId"+"=" + messageId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
	            break;
	        case ULM:
	        	count = db.update(ULM_TABLE_NAME, values, where, whereArgs);
	            break;
	        case ULM_ID:
	            String userid = uri.getPathSegments().get(1);
	            // The key from the path is compared to the userid column, so scuserlastmsg/42
	            // updates the rows whose userid is 42.
	            count = db.update(ULM_TABLE_NAME, values, "userid"+"=" + userid + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
	            break;
	        default:
	            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
	        }
    	}
        return count;
    }
}

/*
 * Stores push-notification inbox messages in a local SQLite table and, after each row is stored,
 * asks a remote service to delete its copy on the server. The constructor first checks whether the
 * database file can already be opened. SQLiteOpenHelper then creates Inbox_Tbl the first time the
 * database is opened, or drops and recreates it when the version changes. insertInbox writes a
 * row, logs the row count and closes the connection, and only then sends the HTTP delete keyed by
 * the message's PtmcId.
 */
package com.plugin.gcm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class DBController  extends SQLiteOpenHelper {
	 
    private static final String LOGCAT = null;
    /**
     * Set once, in the constructor, from CheckDataBaseExistence: true when the database file could
     * be opened read-only at that moment.
     */
    public boolean isDbExists;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with an older
     * version.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String myPath = "/data/data/com.evvonia.campus/app_database/file__0/0000000000000001.db";


    public DBController(Context applicationcontext) {
        super(applicationcontext, "0000000000000001.db", null, DATABASE_VERSION);
        this.isDbExists = CheckDataBaseExistence(applicationcontext);
        Log.v("info", "isDbExists: " + this.isDbExists);
        Log.d(LOGCAT,"Database created");
    }
    @Override
    public void onCreate(SQLiteDatabase database) {

        String query= "";
        query = "CREATE TABLE Inbox_Tbl ( Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT,Message TEXT,ReceivedDate DATETIME,IsRead INTEGER,PtmcId INTEGER,Type INTEGER)";
        database.execSQL(query);
        Log.d(LOGCAT,"Inbox table created");
    	
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        String query;
        // An upgrade drops the whole table instead of migrating it, so every stored message is
        // lost when the version changes.
        query = "DROP TABLE IF EXISTS Inbox_Tbl";
        database.execSQL(query);
        onCreate(database);
    }
    
 /**
 * Inbox
 */
    public void insertInbox(Context context, String title, String message, String receivedate, int isread, int ptmcid, int type) {
        
        SQLiteDatabase database = this.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        // A null Id lets the AUTOINCREMENT column assign the next key.
        values.putNull("Id");
        values.put("Title", title);
        values.put("Message", message);
        values.put("ReceivedDate", receivedate);
        values.put("IsRead", isread);
        values.put("PtmcId", ptmcid);
        values.put("Type", type);
        // insert returns -1 on failure; the check below uses that value so the server copy is
        // deleted only once a local row exists.
        long rowId = database.insert("Inbox_Tbl", null, values);
        
        // The count is used only for the log line below.
        String count = "SELECT count(*) FROM Inbox_Tbl";
        Cursor mcursor = database.rawQuery(count, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        System.out.println("NUMBER IN DB: " + icount);
        mcursor.close();
        
        database.close();
        
        //Delete the same data on server, once it is stored here
        if (rowId != -1) DeleteDataFromServer(ptmcid);
        
    }
    
    public void DeleteDataFromServer(int ptmcid){

    	// The message id is appended to the path, so ptmcid 42 produces a GET request ending in
    	// /PushNotification_Delete/42.
    	String URL = "http://service.example/OneStopMobileService/OneStopService.svc/PushNotification_Delete/" + ptmcid;
      
        try
        {

	        HttpClient Client = new DefaultHttpClient();  
	        HttpGet get = new HttpGet(URL);
	        // Create a response handler
	    	ResponseHandler<String> responseHandler = new BasicResponseHandler();
	    	String responseBody = Client.execute(get, responseHandler);
	    	
        }
        catch(Exception ex){}
    }

    public boolean CheckDataBaseExistence(Context ctx)
    {
        SQLiteDatabase checkDB = null; 
        try {
            // Opening read-only does not create the file, so a missing database throws, leaves
            // checkDB null and makes the method return false.
            checkDB = SQLiteDatabase.openDatabase(ctx.getDatabasePath("0000000000000001.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException ex) {
            Log.d("DBController", "CheckDataBaseExistence - exception: " + ex.getMessage());
        }
        catch (Exception ex) {
            Log.d("DBController", "CheckDataBaseExistence - exception: " + ex.getMessage());
        }
        if (checkDB != null) { checkDB.close(); }

        return checkDB != null ? true : false;
    }

}

package com.elrenex.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt mfp.db in the app's assets and copies it into place on first use. The schema
 * comes only from that file.
 */
public class DbHelper extends SQLiteOpenHelper
{
	//region Instance
    private Context _context;

    private static int DATABASE_VERSION = 1;
    private static final String DATABASE_PATH = "/data/data/com.elrenex.android/databases/";
    private static final String DATABASE_NAME = "mfp.db";
    /**
     * Where SQLiteOpenHelper opens DATABASE_NAME: taken from the context.
     */
    private final String DATABASE_FULL_PATH;

    private static DbHelper _instance = null;
    /**
     * The first caller's context is kept for the app's lifetime.
     */
    public static DbHelper getInstance(Context context)
    {
    	if (_instance == null)
    		_instance = new DbHelper(context);

    	return _instance;
    }

    private DbHelper(Context context)
    {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	_context = context;
    	DATABASE_FULL_PATH = context.getDatabasePath(DATABASE_NAME).getPath();
    	init();
    }

    //region Init and Copy Methods
    private void init()
    {
    	try
		{
			createDatabase();
		}
		catch (IOException e)
		{
			// Unchecked, so getInstance declares no IOException.
			throw new Error("Could not create database");
		}
    }

    public void createDatabase() throws IOException
    {
    	boolean DEBUG_DELETE_DATABASE = false;

    	if (DEBUG_DELETE_DATABASE)
    	{
    		File f = new File(DATABASE_FULL_PATH);
        	if (f.exists())
        		if (!f.delete())
        			throw new Error("Could not delete database");
    	}

    	boolean dbExists = checkDatabase();

    	if (!dbExists)
    	{
    		// Opening through the helper creates the databases directory and file, so the copy has
    		// somewhere to write. That connection is closed before the copy overwrites the file, so
    		// the next open reads the copy.
    		this.getReadableDatabase();
    		this.close();
    		copyDatabase();
    	}
    }

    /**
     * Any SQLiteException, including one from a missing file, counts as absent and triggers a
     * copy.
     */
    private boolean checkDatabase()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            checkDB = SQLiteDatabase.openDatabase(DATABASE_FULL_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException e)
        {
            // Database does not exist
        }
        if (checkDB != null)
        {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    // Copies the bundled database from the assets into the databases folder.
    private void copyDatabase() throws IOException
	{
		InputStream myInput = _context.getAssets().open(DATABASE_NAME);
		OutputStream myOutput = new FileOutputStream(DATABASE_FULL_PATH);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) { }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
    //endregion Init and Copy Methods
	//endregion Instance
}

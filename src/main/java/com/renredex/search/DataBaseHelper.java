package com.renredex.search;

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
 * Opens the city list that ships in assets/Cities.db (table Cities: _id, city, aliases). The
 * asset is copied into the app's databases folder on first use, and again whenever the copy's
 * version differs from DATABASE_VERSION.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "Cities.db";
    static final int DATABASE_VERSION = 2;

    private final Context mContext;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Copies the asset database unless a copy of the current version is already in place.
     */
    public void createDataBase() throws IOException {
        if (!checkDataBase(mContext)) {
            copyDataBase(mContext);
        }
    }

    /**
     * Opens the copied database; createDataBase must have run first.
     */
    public void openDataBase() {
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The database comes from assets, so there is nothing to create.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A copy of another version is replaced by createDataBase.
    }

    /**
     * True when the copied database exists and has DATABASE_VERSION.
     */
    static boolean checkDataBase(Context context) {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) {
            return false;
        }
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            return checkDB.getVersion() == DATABASE_VERSION;
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (checkDB != null) {
                checkDB.close();
            }
        }
    }

    /**
     * Copies assets/Cities.db over the database file, byte for byte.
     */
    static void copyDataBase(Context context) throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        InputStream myInput = context.getAssets().open(DB_NAME);
        try {
            OutputStream myOutput = new FileOutputStream(dbFile);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }
}

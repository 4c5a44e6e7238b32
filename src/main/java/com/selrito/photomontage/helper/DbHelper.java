/*
 * Provides one process-wide SQLiteOpenHelper for "photomontage.db". getInstance creates it on the
 * first call and returns that same object afterwards, and onCreate builds the project table when
 * SQLiteOpenHelper finds no existing database.
 */
package com.selrito.photomontage.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    @SuppressLint("StaticFieldLeak")
    private static DbHelper mInstance;

    private static final int VERSION = 1;
    private Context mContext;

    public static DbHelper getInstance(Context context) {
        if (mInstance == null) {
            // Wraps the application context rather than the caller's, so the static instance does
            // not keep an Activity alive.
            mInstance = new DbHelper(context.getApplicationContext());
        }
        return mInstance;
    }


    private DbHelper(Context context) {
        super(context, "photomontage.db", null, VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE project ("
            + "_id INTEGER PRIMARY KEY, "
            + "TEXT,"
            + "project_serialization TEXT,"
            + "project_preview TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}

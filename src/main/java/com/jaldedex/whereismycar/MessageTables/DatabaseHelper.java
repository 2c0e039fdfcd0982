/*
 * Opens the SQLite database MavlMessageDb at version 1 and defines its one message table, with
 * columns for type, number, body, IdTblSendMessage, insert date and status. onCreate builds the
 * table on first open. onUpgrade runs when DATABASE_VERSION is raised above the stored version; it
 * drops the table and rebuilds it, so all rows are lost. getTableName_MassageSpam gives callers
 * the table name for their queries.
 */
package com.jaldedex.whereismycar.MessageTables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "MavlMessageDb";

    private static final String TABLE_NAME_MassageSpam = "TblMessageRecivemavl";
    /**
     * Square brackets quote the identifiers. ID is an autoincrementing key, so inserts can leave
     * it out.
     */
    private static final String CREATE_TABLE_TblMessageSpam = "CREATE TABLE [" + TABLE_NAME_MassageSpam + "] ( [ID] INTEGER  PRIMARY KEY  AUTOINCREMENT ,  [TypeMsg] tinyint , [SmsNumber] nvarchar, [SmsBody] nvarchar, [IdTblSendMessage] BIGINT, [InsertDate] datetime, [MyStatus] tinyint)";

    private final String TAG = "DatabaseHelper";
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        android.util.Log.i(TAG, "Object created.");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_TblMessageSpam);
        android.util.Log.i(TAG, "CREATE_TABLE_TblMessageSpam created.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("Drop table if exists " + TABLE_NAME_MassageSpam);
        // Without this call the table would stay dropped after an upgrade.
        onCreate(db);
    }

    public  String getTableName_MassageSpam(){
        return TABLE_NAME_MassageSpam;
    }
}

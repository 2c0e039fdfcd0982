/*
 * Defines the SQLite database that holds taximeter trip records: one table of eleven columns keyed
 * by an auto-incrementing ID. SQLiteOpenHelper calls onCreate the first time the database is
 * opened and onUpgrade when DATABASE_VERSION rises. The table name is exposed so the handler class
 * can build its queries against it.
 */
package com.jaldedex.whereismycar.TaxiMetrTblReport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelperReport extends SQLiteOpenHelper {

    //Tag to log
    private final String TAG = "DatabaseHelper";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "TaxiDB";
    private static final String TABLE_NAME = "TblTaximeterRecord";


    /**
     * This column order fixes the cursor positions 0 to 10 that TblTaxiHandlerReport reads with
     * select *, so adding or reordering columns shifts every positional read.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE [" + TABLE_NAME + "] ( " +
                    "[ID] INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    " [IndexNu] long , [MesageID] long ," +
                    " [TotalDis] long ," +
                    " [TotalTime] long ," +
                    "[TotalPrice] long , " +
                    " [StartTimeDate] long, [ServerSendStatus] byte, [PaymentType] byte," +
                    " [Description] nvarchar, [PasengerPhoneNumber] nvarchar)";


    public DatabaseHelperReport(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i(TAG, "Object created.");
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w(DatabaseHelperReport.class.getName(),
                "Upgrading database from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");
        // An upgrade discards every stored record rather than migrating it, then recreates the
        // empty table.
        sqLiteDatabase.execSQL("Drop table if exists " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    public String getTableName() {
        return TABLE_NAME;
    }
}

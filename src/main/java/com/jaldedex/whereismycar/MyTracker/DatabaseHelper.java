/*
 * Opens the SQLite database holding the phone's own recorded positions at schema version 1,
 * creating its single table from CREATE_TABLE on first use and dropping and recreating it on any
 * version change.
 */
package com.jaldedex.whereismycar.MyTracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Owns the table of the phone's own recorded positions. The column order in CREATE_TABLE is what
 * TblWaysHandler.cursorToWays reads by index.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "AvlWaysDb";

	private static final String TABLE_NAME = "TblWays";

	public DatabaseHelper(Context context) {
		// Raising this version number makes SQLiteOpenHelper call onUpgrade on the next open.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Called only when the database file does not exist yet.
		database.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " +
		oldVersion + " to " +
		newVersion +
		", which will destroy all old data");
		// Every stored row is lost, including positions not yet sent to the server.
		database.execSQL("Drop table if exists " + TABLE_NAME);
		onCreate(database);
	}

	/**
	 * With AUTOINCREMENT, SQLite hands out row IDs starting at 1 and never reuses them.
	 * IsSentToServer is stored as a number, and new rows get 0.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ "[" + TABLE_NAME + "] "
			+ "( [ID] INTEGER  PRIMARY KEY  AUTOINCREMENT ,"
			+ "  [Lat] real , "
			+ "[Lng] real"
			+ ","
			+ "  [speed] real"
			+ ","
			+ "  [direction] real"
			+ ","
			+ "  [GpsTime] datetime "
			+ ","
			+ "  [AntennaStatus] tinyint"
			+ ","
			+ "  [ChargeSim] bigint"
			+ ","
			+ "  [ChargeBattery] tinyint"
			+ ","
			+ "  [DigitalSensor] nvarchar"
			+ ","
			+ "  [AnalogSensor] nvarchar"
			+ ","
			+ "  [SystemTime] datetime"
			+ ","
			+ "  [MyStatus] tinyint"
			+ ", [GPSUTCTimeMs] bigint"
			+ ", [IsSentToServer] bigint"
			+ ")";

	/**
	 * Lets other classes name the table in queries without repeating the constant.
	 */
	public String getTableName(){
		return TABLE_NAME;
	}
}

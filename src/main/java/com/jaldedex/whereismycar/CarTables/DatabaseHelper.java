/*
 * Creates and versions the local SQLite database that stores one row per tracked car in the
 * TblCars table. The framework runs onCreate on first open and onUpgrade when the constructor's
 * version exceeds the stored one. getTableName lets TblCarsHandler aim its queries at the same
 * table.
 */
package com.jaldedex.whereismycar.CarTables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "AvlDb1";

	private static final String TABLE_NAME = "TblCars";

	private final String TAG="DatabaseHelper";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	// Method is called during an upgrade of the database,
	// e.g. if you increase the database version
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " +
		oldVersion + " to " +
		newVersion + 
		", which will destroy all old data");
		// Dropping first lets onCreate's CREATE TABLE succeed. Without the drop, it would fail
		// because the table still exists, and the result is an empty table.
		database.execSQL("Drop table if exists " + TABLE_NAME); 
		onCreate(database);
	}	

	/**
	 * Column order matters because TblCarsHandler.cursorToways reads select * rows by position,
	 * from ID at 0 to GPSType at 21. New columns belong at the end. CarID is unique, so two cars
	 * left at the default CarID of 0 cannot both be stored. The table name is written out here
	 * rather than taken from TABLE_NAME, so a rename must change both.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ "[TblCars] "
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
			+ ", [Name] nvarchar"
			+ ","
			+ "  [Description] nvarchar"
			+ ","
			+ "  [gpsPhoneNumber] nvarchar"
			+ ","
			+ "  [CarStatus] nvarchar"
			+ ","
			+ "  [CarID] bigint not null unique "
			+ ", [GPSPINCode] nvarchar "
			+ ", [GPSType] nvarchar "
			+ ")";
	public String getTableName(){	
		return TABLE_NAME;
	}
}

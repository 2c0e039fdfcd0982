/*
 * Stores GPS track points as rows of one SQLite table and reads them back as TblWaysBo objects.
 * The constructor opens a writable database at once, and every later method uses that shared
 * database field without reopening it; close() releases it. Writes pass GpsTime and SystemTime
 * through GlobalVariables.ConverArabicnumberToEnglishNumber, and the range query builds its bounds
 * the same way, so stored times and bounds are compared as the same kind of text. Every read goes
 * through cursorToWays, and single-row lookups that find nothing return a new object with ID 0.
 */
package com.jaldedex.whereismycar.MyTracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaldedex.custompersiandateortimepicker.PersianDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"UnusedAssignment", "unused"})
public class TblWaysHandler {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public TblWaysHandler(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        // Opening here means callers can query right after construction; after close() they must
        // call open() again before any other method.
        this.open();
    }
    public void open() throws SQLException
    {
        // Points the shared field at the helper's writable database, replacing any earlier handle.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper also closes the database the field refers to.
        dbHelper.close();
    }

    public void insertToTable(TblWaysBo Ways)
    {
        ContentValues cv =new ContentValues();
        cv.put("Lat", Ways.getLat());
        cv.put("Lng", Ways.getLng());
        cv.put("speed", Ways.getspeed());
        cv.put("direction", Ways.getdirection());
        // Converting the digits keeps stored GpsTime text comparable with the ASCII-digit bounds
        // built in getWaysWith2GpsTime and with the max/min lookups.
        cv.put("GpsTime", GlobalVariables.ConverArabicnumberToEnglishNumber(Ways.getGpsTime()));
        cv.put("AntennaStatus", Ways.getAntennaStatus());
        cv.put("ChargeSim", Ways.getChargeSim());
        cv.put("ChargeBattery", Ways.getChargeBattery());
        cv.put("DigitalSensor", Ways.getDigitalSensor());
        cv.put("AnalogSensor", Ways.getAnalogSensor());
        cv.put("SystemTime", GlobalVariables.ConverArabicnumberToEnglishNumber(Ways.getSystemTime()));
        cv.put("MyStatus", Ways.getMyStatus());
        cv.put("GPSUTCTimeMs", Ways.getGPSUTCTimeMs());
        cv.put("IsSentToServer", Ways.getIsSentToServer());

        // "Lat" is the null-column hack that SQLiteDatabase.insert takes; the returned row id, or
        // -1 on error, is not used.
        database.insert(dbHelper.getTableName(), "Lat", cv);
    }

    public void insertToTableWithoutCheckingDistance(TblWaysBo Ways)
    {
        // On an empty table this returns the ID-0 placeholder, so the test below lets the first
        // point through.
        TblWaysBo LstWays=getLastWaysWithGpsTime();

        boolean canAdd=true;
        // skip a point whose GPS time equals the latest stored one
        if(LstWays.getID()>0 && Ways.getGpsTime().equals(LstWays.getGpsTime()))
            canAdd=false;

        // Only the GPS-time test gates the insert; no distance is computed here.
        if(canAdd==true)
        {

            ContentValues cv =new ContentValues();
            cv.put("Lat", Ways.getLat());
            cv.put("Lng", Ways.getLng());
            cv.put("speed", Ways.getspeed());
            cv.put("direction", Ways.getdirection());
            cv.put("GpsTime", GlobalVariables.ConverArabicnumberToEnglishNumber(Ways.getGpsTime()));
            cv.put("AntennaStatus", Ways.getAntennaStatus());
            cv.put("ChargeSim", Ways.getChargeSim());
            cv.put("ChargeBattery", Ways.getChargeBattery());
            cv.put("DigitalSensor", Ways.getDigitalSensor());
            cv.put("AnalogSensor", Ways.getAnalogSensor());
            cv.put("SystemTime", GlobalVariables.ConverArabicnumberToEnglishNumber(Ways.getSystemTime()));
            cv.put("MyStatus", Ways.getMyStatus());
            cv.put("GPSUTCTimeMs", Ways.getGPSUTCTimeMs());
            cv.put("IsSentToServer", Ways.getIsSentToServer());

            database.insert(dbHelper.getTableName(), "Lat", cv);
        }
    }

    public void deleteways(long id)
    {
        // The id is a long, so concatenating it gives a numeric literal; an id with no row deletes
        // nothing.
        database.delete(dbHelper.getTableName(), "ID="+id, null);
    }
    public void updateWays(long id,TblWaysBo Ways)
    {
        ContentValues cv =new ContentValues();
        cv.put("Lat", Ways.getLat());
        cv.put("Lng", Ways.getLng());
        cv.put("speed", Ways.getspeed());
        cv.put("direction", Ways.getdirection());
        // Unlike insertToTable, toString() is called first, so a null time throws
        // NullPointerException here.
        cv.put("GpsTime", GlobalVariables.ConverArabicnumberToEnglishNumber(Ways.getGpsTime().toString()));
        cv.put("AntennaStatus", Ways.getAntennaStatus());
        cv.put("ChargeSim", Ways.getChargeSim());
        cv.put("ChargeBattery", Ways.getChargeBattery());
        cv.put("DigitalSensor", Ways.getDigitalSensor());
        cv.put("AnalogSensor", Ways.getAnalogSensor());
        cv.put("SystemTime", GlobalVariables.ConverArabicnumberToEnglishNumber(Ways.getSystemTime().toString()));
        cv.put("MyStatus", Ways.getMyStatus());
        cv.put("GPSUTCTimeMs",Ways.getGPSUTCTimeMs());
        cv.put("IsSentToServer",Ways.getIsSentToServer());


        // Every column is overwritten, IsSentToServer included, so the caller must pass a fully
        // filled object even to change one field.
        database.update(dbHelper.getTableName(), cv, "ID=" + id, null);
    }


    public List<TblWaysBo> getAllData()
    {
        List<TblWaysBo> ways = new ArrayList<TblWaysBo>();
        // GpsTime is compared as text, so "desc" puts the newest first only while all rows share
        // one fixed-width layout such as the "yyyy-MM-dd HH:mm:ss" used below.
        Cursor cursor = database.rawQuery("select * from " + " " + dbHelper.getTableName() + "   order by GpsTime desc", null);

        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            TblWaysBo MyWays = cursorToWays(cursor);
            ways.add(MyWays);
            cursor.moveToNext();
        }
        cursor.close();

        return ways;
    }

    // Returns points whose GpsTime text lies inclusively between the two dates, newest first.
    public List<TblWaysBo> getWaysWith2GpsTime(PersianDate startTime,PersianDate endTime)
    {
        Date StartDate = startTime.toDate();
        Date EndDate = endTime.toDate();
        DateFormat formatter ;
        // SimpleDateFormat uses the default locale, which may print non-ASCII digits; the
        // conversion below maps them so the bounds match stored text.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String StartTimeStr =GlobalVariables.ConverArabicnumberToEnglishNumber( formatter.format(StartDate));
        String EndTimeStr = GlobalVariables.ConverArabicnumberToEnglishNumber(formatter.format(EndDate));


        List<TblWaysBo> ways = new ArrayList<TblWaysBo>();
        try {
            // BETWEEN includes both bounds and compares strings; if the start text sorts after the
            // end text, no rows match.
            String CommandString = "select * from " + dbHelper.getTableName() + "  WHERE GpsTime BETWEEN '" + StartTimeStr + "' AND '" + EndTimeStr + "'   order by GpsTime desc";
            Cursor cursor = database.rawQuery(CommandString, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TblWaysBo MyWays = cursorToWays(cursor);
                ways.add(MyWays);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            // Any query error is printed and the list gathered so far, possibly empty, is
            // returned.
            ex.printStackTrace();
        }
        return ways;
    }

    public TblWaysBo getLastWaysWithGpsTime()
    {
        // ID 0 marks "no row" for callers when the table is empty or the query fails.
        TblWaysBo ways = new TblWaysBo();
        ways.setId(0);
        try {

            // SQLite matches the lowercase gpstime to the GpsTime column; if several rows share
            // the maximum time, the loop keeps the last one the cursor yields.
            String strsql = "select * from "+dbHelper.getTableName()+"  where gpstime=(select max(gpstime) from " + dbHelper.getTableName() + " )";
            Cursor cursor = database.rawQuery(strsql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TblWaysBo MyWays = cursorToWays(cursor);
                ways = MyWays;
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            // Errors are only printed, so a failed query looks the same as an empty table.
            ex.printStackTrace();
        }
        return ways;
    }

    // Same as getLastWaysWithGpsTime but for the smallest GpsTime, and without the catch, so query
    // errors reach the caller.
    public TblWaysBo getfirstWaysWithGpsTime()
    {
        TblWaysBo ways = new TblWaysBo();
        ways.setId(0);


        // Ties on the minimum time resolve the same way, to the last matching row read.
        String strsql = "select * from "+dbHelper.getTableName()+"  where gpstime=(select min(gpstime) from " + dbHelper.getTableName() + " )";
        Cursor cursor = database.rawQuery(strsql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
             ways = cursorToWays(cursor);
            cursor.moveToNext();
        }
        cursor.close();


        return ways;
    }

    public TblWaysBo getNotSentWays()
    {
        TblWaysBo ways = new TblWaysBo();
        ways.setId(0);


        // Descending GPSUTCTimeMs puts the newest unsent point first.
        String strsql = "select * from "+dbHelper.getTableName()+"  where IsSentToServer=0 order by GPSUTCTimeMs desc";
        Cursor cursor = database.rawQuery(strsql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TblWaysBo MyWays = cursorToWays(cursor);
            ways = MyWays;
            // Only the first row is converted; with no unsent rows the ID-0 placeholder is
            // returned.
            break;
        }
        cursor.close();


        return ways;
    }

    public TblWaysBo getWays(long id)
    {
        TblWaysBo ways = new TblWaysBo();
        ways.setId(0);

        // If no row has this ID, the loop never runs and the ID-0 placeholder comes back.
        String strsql = "select * from "+dbHelper.getTableName()+"  where ID="+id ;
        Cursor cursor = database.rawQuery(strsql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TblWaysBo MyWays = cursorToWays(cursor);
            ways = MyWays;
            cursor.moveToNext();
        }
        cursor.close();


        return ways;
    }

    public void clearTable()
    {
        // A null where clause removes every row; the table itself stays.
        database.delete(dbHelper.getTableName(),null,null);
    }

    // Columns are read by position 0 to 14 from "select *", so the table must keep the order ID,
    // Lat, Lng, speed, direction, GpsTime, AntennaStatus, ChargeSim, ChargeBattery, DigitalSensor,
    // AnalogSensor, SystemTime, MyStatus, GPSUTCTimeMs, IsSentToServer; adding or reordering
    // columns shifts every field.
    private TblWaysBo cursorToWays(Cursor cursor) {
        TblWaysBo Ways;
        Ways = new TblWaysBo();
        Ways.setId(    cursor.getLong(0));
        Ways.setLat(    cursor.getFloat(1));
        Ways.setLng(    cursor.getFloat(2));
        Ways.setspeed(  cursor.getFloat(3));
        Ways.setdirection(cursor.getFloat(4));
        Ways.setGpsTime(cursor.getString(5));
        Ways.setAntennaStatus(cursor.getShort(6));
        Ways.setChargeSim(cursor.getLong(7));
        Ways.setChargeBattery(cursor.getShort(8));
        Ways.setDigitalSensor(cursor.getString(9));
        Ways.setAnalogSensor(cursor.getString(10));
        Ways.setSystemTime(cursor.getString(11));
        Ways.setMyStatus(cursor.getShort(12));
        Ways.setGPSUTCTimeMs(cursor.getLong(13));
        Ways.setIsSentToServer(cursor.getShort(14));
        return Ways;
    }
}

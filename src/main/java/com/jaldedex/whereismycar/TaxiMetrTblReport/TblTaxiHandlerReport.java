/*
 * Reads and writes taximeter trip records in the table defined by DatabaseHelperReport, converting
 * between rows and TaximeterDataType objects. Callers must call open before any other method,
 * except getAllData and getAllDataFromLast, which open the database themselves; until then the
 * database field is null. Every read goes through cursorTotaximeterData, which maps columns by
 * position and so depends on the column order of the create statement. Queries are built by
 * concatenating numeric arguments into SQL, while inserts and updates use ContentValues.
 */
package com.jaldedex.whereismycar.TaxiMetrTblReport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldedex.whereismycar.WifiClass.TaximeterDataType;

import java.util.ArrayList;
import java.util.List;

public class TblTaxiHandlerReport {


    //Tag to log
    private final String TAG = "TblTaxiHandlerReport";

    /**
     * Null until open runs; it is shared by every query and update method.
     */
    private SQLiteDatabase database;
    private DatabaseHelperReport dbHelper;

    static final String VALUE = "value";
    static final String NAME = "name";
    // Constructor
    public TblTaxiHandlerReport(Context context) {
        dbHelper = new DatabaseHelperReport(context);
        Log.i(TAG, "Object created.");
    }

    public void open() throws SQLException {
        // On first use this creates the database through the helper's onCreate, and it returns a
        // database open for both reading and writing.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
    }

    /**
     * Sums distance, price and time over records whose StartTimeDate lies in the half-open range
     * from startTime up to endTime. For example, with bounds 100 and 200, rows starting at 100 and
     * 150 count, but a row at 200 does not. With no matching rows the totals stay zero, and a null
     * bound becomes the SQL literal null, which matches no row.
     */
    public TaximeterDataType taximetterSummary(Long startTime, Long endTime) {
        TaximeterDataType t = new TaximeterDataType();
        t.TotalDis = 0;
        t.TotalPrice = 0;
        t.TotalTime = 0;

        String strsql = "select * from " + dbHelper.getTableName() + "  where " +
                "StartTimeDate" + " >= " + startTime + " AND " +
                "StartTimeDate" + " < " + endTime;

        Cursor cursor = database.rawQuery(strsql, null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        TaximeterDataType taximeterData = new TaximeterDataType();

        while (!cursor.isAfterLast()) {
            taximeterData = cursorTotaximeterData(cursor);
            t.TotalDis+=taximeterData.TotalDis;
            t.TotalPrice+=taximeterData.TotalPrice;
            t.TotalTime+=taximeterData.TotalTime;
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return t;
    }

    public void insertToTblTaxiReport(TaximeterDataType taximeterData) {
        ContentValues cv = new ContentValues();
        cv.put("IndexNu", Long.valueOf(taximeterData.PasengerTaxmetterNumberIndex));
        cv.put("MesageID", taximeterData.MesageID);
        cv.put("StartTimeDate", taximeterData.StartTimeDate);
        cv.put("TotalPrice", taximeterData.TotalPrice);
        cv.put("TotalDis", taximeterData.TotalDis);
        cv.put("TotalTime", taximeterData.TotalTime);
        cv.put("ServerSendStatus", taximeterData.ServerSendStatus);
        cv.put("PaymentType", taximeterData.PaymentType);
        cv.put("Description", taximeterData.Description );
        cv.put("PasengerPhoneNumber", taximeterData.PasengerPhoneNumber);

        // The row ID, or -1 on failure, that insert returns is not passed back to callers.
        database.insert(dbHelper.getTableName(), null, cv);
    }

    public void deleteTaximeterData(long id) {

        // ID is the primary key, so this removes at most one row, and an unknown id removes
        // nothing.
        database.delete(dbHelper.getTableName(), "ID" + "=" + id, null);

    }

    /**
     * Only the three totals are rewritten; every other column of the row keeps its value.
     */
    public void updateTaximeterData(long id, TaximeterDataType taximeterData) {
        ContentValues cv = new ContentValues();
        cv.put("TotalDis", taximeterData.TotalDis);
        cv.put("TotalPrice", taximeterData.TotalPrice);
        cv.put("TotalTime", taximeterData.TotalTime);
        database.update(dbHelper.getTableName(), cv, "ID" + "=" + id, null);
    }
    public void updateColumnServerSendStatus(long id, byte ServerSendStatus) {
        ContentValues cv = new ContentValues();
        cv.put("ServerSendStatus", ServerSendStatus);
        database.update(dbHelper.getTableName(), cv, "ID" + "=" + id , null);
    }

    public void updateColumnPaymentType(long id, byte[] PaymentType) {
        ContentValues cv = new ContentValues();
        cv.put("PaymentType", PaymentType);
        database.update(dbHelper.getTableName(), cv, "ID" + "=" + id, null);
    }

    /**
     * Opens the database itself, so it works without a prior open call. Rows come back in whatever
     * order the query without an orderBy yields them.
     */
    public List<TaximeterDataType> getAllData() {
        this.open();
        Log.i("getAllData", "Open successfully.");
        List<TaximeterDataType> taximeterData = new ArrayList<TaximeterDataType>();
        Log.i("getAllData", "Step 1 ");
        Cursor cursor = database.query(dbHelper.getTableName(), null, null, null, null, null, null);

        cursor.moveToFirst();
        TaximeterDataType MyTaximeterData;

        while (!cursor.isAfterLast()) {
            MyTaximeterData = cursorTotaximeterData(cursor);
            taximeterData.add(MyTaximeterData);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return taximeterData;
    }

    /**
     * Keeps only the last unsent row (ServerSendStatus 0) the cursor yields. If the cursor yields
     * IDs 3 then 7, the result is 7; with no unsent rows the result is 0.
     */
    public long GetIsNotSendToServerID() {

        String strsql = "select * from " + dbHelper.getTableName() + "  where " +
                "ServerSendStatus" + " = 0 ";


        Cursor cursor = database.rawQuery(strsql, null);

        cursor.moveToFirst();
        TaximeterDataType taximeterData = new TaximeterDataType();
        taximeterData.AndroidDeviceDatabaseIndex = 0;
        while (!cursor.isAfterLast()) {
            taximeterData = cursorTotaximeterData(cursor);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return taximeterData.AndroidDeviceDatabaseIndex;
    }

    /**
     * When the ID is absent, the result is a fresh object whose AndroidDeviceDatabaseIndex is 0.
     * Auto-increment IDs start at 1, so callers can test that field to tell a missing row from a
     * found one.
     */
    public TaximeterDataType GetTaximeterDataByID(long ID) {

        String strsql = "select * from " + dbHelper.getTableName() + "  where " +
                "ID" + "=" + ID;

        Cursor cursor = database.rawQuery(strsql, null);

        cursor.moveToFirst();
        TaximeterDataType taximeterData = new TaximeterDataType();
        taximeterData.AndroidDeviceDatabaseIndex = 0;
        while (!cursor.isAfterLast()) {
            taximeterData = cursorTotaximeterData(cursor);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return taximeterData;
    }

    /**
     * Returns the same rows as getAllData, walked from the last position back to the first, so the
     * list is the reverse of the query's order. On an empty table moveToLast fails and the cursor
     * sits before the first row, so the loop is skipped.
     */
    public List<TaximeterDataType> getAllDataFromLast() {
        this.open();
        Log.i("getAllData", "Open successfully.");
        List<TaximeterDataType> taximeterData = new ArrayList<TaximeterDataType>();
        Log.i("getAllData", "Step 1 ");
        Cursor cursor = database.query(dbHelper.getTableName(), null, null, null, null, null, null);

        cursor.moveToLast();
        TaximeterDataType MyTaximeterData;

        while (!cursor.isBeforeFirst()) {
            MyTaximeterData = cursorTotaximeterData(cursor);
            taximeterData.add(MyTaximeterData);
            cursor.moveToPrevious();
        }
        if (cursor != null && !cursor.isClosed()) {
            // Make sure to close the cursor
            cursor.close();
        }
        return taximeterData;

    }

    public void clearTable() {
        // With a null where clause every row is removed, while the table and its schema stay.
        database.delete(dbHelper.getTableName(), null, null);
    }

    /**
     * Maps one row by column position following the create statement: 0 ID, 1 IndexNu, 2 MesageID,
     * 3 TotalDis, 4 TotalTime, 5 TotalPrice, 6 StartTimeDate, 7 ServerSendStatus, 8 PaymentType, 9
     * Description, 10 PasengerPhoneNumber.
     */
    private TaximeterDataType cursorTotaximeterData(Cursor cursor) {
        TaximeterDataType taximeterData = new TaximeterDataType();
        taximeterData.AndroidDeviceDatabaseIndex = cursor.getInt(0);
        taximeterData.PasengerTaxmetterNumberIndex = (int) cursor.getLong(1);
        taximeterData.MesageID = cursor.getInt(2);
        taximeterData.TotalDis = (cursor.getLong(3));
        taximeterData.TotalTime = (cursor.getLong(4));
        taximeterData.TotalPrice = (cursor.getLong(5));
        taximeterData.StartTimeDate = cursor.getLong(6);
        // Status and payment type are read as shorts and narrowed to byte, which keeps only the
        // low eight bits.
        taximeterData.ServerSendStatus = (byte) cursor.getShort(7);
        taximeterData.PaymentType = (byte) cursor.getShort(8);
        taximeterData.Description = cursor.getString(9);
        taximeterData.PasengerPhoneNumber = cursor.getString(10);
        return taximeterData;
    }


}

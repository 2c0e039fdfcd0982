/*
 * Reads and writes the TblCars table. The constructor opens a writable database that stays open
 * until close, and every method uses it. Writes copy each TblCarsBo field into ContentValues by
 * column name. Reads run select * and turn each row back into a TblCarsBo with cursorToways, which
 * relies on the column order set in DatabaseHelper. Two methods convert between rows and
 * GlobalVariables.MarkerInfo. Single-row lookups return a fresh TblCarsBo with ID 0 when nothing
 * matches.
 */
package com.jaldedex.whereismycar.CarTables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

public class TblCarsHandler {

		// Database fields
		  private SQLiteDatabase database;  
		  private DatabaseHelper dbHelper;
		 
		  private final String TAG="TblCarsHandler" ;
		    static final String VALUE = "value";
			static final String NAME = "name";
			double Distance2Point=0;

		  public TblCarsHandler(Context context) {
		    dbHelper = new DatabaseHelper(context);
		    // Opening here lets every method use database at once. After close, call open again
		    // before any other method.
		    open();
		  }

		  public void open() throws SQLException {
		     database = dbHelper.getWritableDatabase();
		  }

		  public void close() {
		    dbHelper.close();
		  }

		  
		  /**
		   * ID is left out so AUTOINCREMENT assigns it, and the "Lat" argument only matters for an
		   * empty ContentValues, which never occurs here. If the CarID is already stored,
		   * SQLiteDatabase.insert returns -1 instead of throwing. That result is discarded, so the
		   * row is simply not added.
		   */
		  public void insertToTblCars(TblCarsBo Ways) {
		    ContentValues cv = new ContentValues();
			cv.put("Lat", Ways.getLat());
			cv.put("Lng", Ways.getLng());			
			cv.put("speed", Ways.getspeed());
			cv.put("direction", Ways.getdirection());
			cv.put("GpsTime", Ways.getGpsTime());
			cv.put("AntennaStatus", Ways.getAntennaStatus());
			cv.put("ChargeSim", Ways.getChargeSim());
			cv.put("ChargeBattery", Ways.getChargeBattery());
			cv.put("DigitalSensor", Ways.getDigitalSensor());
			cv.put("AnalogSensor", Ways.getAnalogSensor());
			cv.put("SystemTime", Ways.getSystemTime());
			cv.put("MyStatus", Ways.getMyStatus());
			cv.put("GPSUTCTimeMs", Ways.getGPSUTCTimeMs());
			cv.put("IsSentToServer", Ways.getIsSentToServer());
			cv.put("CarID", Ways.getCarID());
			cv.put("Name", Ways.getCarName());
			cv.put("Description", Ways.getDescription());
			cv.put("gpsPhoneNumber", Ways.getGPSSimPhonNumber());
			cv.put("CarStatus", Ways.getCarStatus());
			cv.put("GPSPINCode", Ways.getGPSPINCode());
			cv.put("GPSType", Ways.getGPSType());
			    
		    database.insert(dbHelper.getTableName(), "Lat", cv);

		  }
		  
		  /**
		   * Fields MarkerInfo does not carry keep TblCarsBo defaults: speed 0, GpsTime and
		   * SystemTime "0", both sensors "0", IsSentToServer 0. Lat and Lon are narrowed from
		   * double to float, which near 35 degrees keeps a step of about 0.000004.
		   */
		  public void insertToTblCars(GlobalVariables.MarkerInfo markerInfo) {
		    TblCarsBo Ways=new TblCarsBo();
			Ways.setLat((float)markerInfo.Lat);
			Ways.setLng((float)markerInfo.Lon);
			Ways.setCarID(markerInfo.ID);
			Ways.setCarName(markerInfo.Name);
			Ways.setdirection((float)markerInfo.Angle);
			Ways.setCarStatus(markerInfo.Status);
			Ways.setDescription(markerInfo.Description);
			Ways.setGPSSimPhonNumber(markerInfo.gpsPhoneNumber);
			Ways.setGPSPINCode(markerInfo.GPSPINCode);
			Ways.setGPSType(markerInfo.GPSType);			
			insertToTblCars( Ways);
		  }

		  
		  // Skips the insert when the latest stored row has the same GPS time
		  public void insertToTblCarsWithoutCheckingDistance(TblCarsBo Ways) {
				// Only the newest GpsTime is checked, so a repeat of an older time is still
				// inserted.
				TblCarsBo  LastWays = getLastWaysWithGpsTime();
				// An ID of 0 is the sentinel getLastWaysWithGpsTime returns when no row matched.
				if(LastWays.getID()>0)
				{
					if(TextUtils.equals(Ways.getGpsTime(), LastWays.getGpsTime()))
					{
						
						return;
					}
				}
				ContentValues cv = new ContentValues();
			    cv.put("Lat", Ways.getLat());
				cv.put("Lng", Ways.getLng());					
			    cv.put("speed", Ways.getspeed());
			    cv.put("direction", Ways.getdirection());
			    cv.put("GpsTime", Ways.getGpsTime());
			    cv.put("AntennaStatus", Ways.getAntennaStatus());
			    cv.put("ChargeSim", Ways.getChargeSim());
			    cv.put("ChargeBattery", Ways.getChargeBattery());
			    cv.put("DigitalSensor", Ways.getDigitalSensor());
			    cv.put("AnalogSensor", Ways.getAnalogSensor());
			    cv.put("SystemTime", Ways.getSystemTime());
			    cv.put("MyStatus", Ways.getMyStatus());
			    cv.put("GPSUTCTimeMs", Ways.getGPSUTCTimeMs());
			    cv.put("IsSentToServer", Ways.getIsSentToServer());
			    cv.put("CarID", Ways.getCarID());
			    cv.put("Name", Ways.getCarName());
			    cv.put("Description", Ways.getDescription());
			    cv.put("gpsPhoneNumber", Ways.getGPSSimPhonNumber());
			    cv.put("CarStatus", Ways.getCarStatus());
				cv.put("GPSPINCode", Ways.getGPSPINCode());
				cv.put("GPSType", Ways.getGPSType());
			    database.insert(dbHelper.getTableName(), "Lat", cv);

		  }


		  
		  /**
		   * id is a long, so the concatenated clause holds only a number. Deleting an ID that is
		   * not stored changes nothing.
		   */
		  public void deleteways(long id) {
			    database.delete(dbHelper.getTableName(), "ID"
			        + "=" + id, null);
		  }
		  
		  /**
		   * Overwrites every column of the row with this ID, including CarID. Giving it a CarID
		   * another row already has breaks the unique constraint, and the update does not go
		   * through.
		   */
		  public void updateWays(long id, TblCarsBo Ways){
			    ContentValues cv = new ContentValues();

				cv.put("Lat", Ways.getLat());
				cv.put("Lng", Ways.getLng());			
				cv.put("speed", Ways.getspeed());
				cv.put("direction", Ways.getdirection());
				cv.put("GpsTime", Ways.getGpsTime().toString());
				cv.put("AntennaStatus", Ways.getAntennaStatus());
				cv.put("ChargeSim", Ways.getChargeSim());
				cv.put("ChargeBattery", Ways.getChargeBattery());
				cv.put("DigitalSensor", Ways.getDigitalSensor());
				cv.put("AnalogSensor", Ways.getAnalogSensor());
				cv.put("SystemTime", Ways.getSystemTime().toString());
				cv.put("MyStatus", Ways.getMyStatus());	
				cv.put("GPSUTCTimeMs", Ways.getGPSUTCTimeMs());
				cv.put("IsSentToServer", Ways.getIsSentToServer());
				cv.put("CarID", Ways.getCarID());					
				cv.put("Name", Ways.getCarName());
				cv.put("Description", Ways.getDescription());
				cv.put("gpsPhoneNumber", Ways.getGPSSimPhonNumber());
				cv.put("CarStatus", Ways.getCarStatus());
				cv.put("GPSPINCode", Ways.getGPSPINCode());
				cv.put("GPSType", Ways.getGPSType());
			    
				database.update(dbHelper.getTableName(), cv, "ID"
					        + "=" + id, null);
		  }
	  
		  /**
		   * Rows come newest GpsTime first. GpsTime is text, so the order is by characters, which
		   * matches time order only for the fixed-width "yyyy-MM-dd HH:mm:ss" form. On an empty
		   * table isAfterLast is true at once and the list comes back empty.
		   */
		  public List<TblCarsBo> getAllData() {
			  List<TblCarsBo> ways = new ArrayList<TblCarsBo>();

			    Cursor cursor = database.rawQuery("select * from  "+ 
			    		dbHelper.getTableName() +"   order by GpsTime desc",null) ;			    			    	
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	TblCarsBo MyWays = cursorToways(cursor);
			    	ways.add(MyWays);
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();

			    return ways;
		  }
		  
		  /**
		   * Same walk as getAllData, ordered by CarID from highest to lowest.
		   */
		  public List<TblCarsBo> getAllCars() {
			  List<TblCarsBo> ways = new ArrayList<TblCarsBo>();

			    Cursor cursor = database.rawQuery("select * from  "+ 
			    		dbHelper.getTableName() +"   order by CarID desc",null) ;			    			    	
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	TblCarsBo MyWays = cursorToways(cursor);
			    	ways.add(MyWays);
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();

			    return ways;
		  }
		  
		  public GlobalVariables.MarkerInfo getCarsMarkerFromDataBase(String CarId) {
			    // CarID has integer affinity, so SQLite converts bound text such as "12" to a
			    // number before comparing. Being unique, CarID matches at most one row.
			    Cursor cursor = database.rawQuery("select * from "+ dbHelper.getTableName()+ "  where CarID= ?",
			    		new String[]{String.valueOf(CarId)});

			    // With no match, this MarkerInfo is returned untouched, holding whatever defaults
			    // MarkerInfo gives it.
			    GlobalVariables.MarkerInfo markerInfo=new GlobalVariables.MarkerInfo();
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			    	TblCarsBo MyWays = cursorToways(cursor);

			        markerInfo.ID =    MyWays.getCarID();
			        markerInfo.Lat =   MyWays.getLat();
			        markerInfo.Lon =   MyWays.getLng();
			        markerInfo.Angle = MyWays.getdirection();
			        markerInfo.Description = MyWays.getDescription();
			        markerInfo.gpsPhoneNumber = MyWays.getGPSSimPhonNumber();
			        markerInfo.Name = MyWays.getCarName();
			        markerInfo.Status = MyWays.getCarStatus();
			        markerInfo.GPSPINCode   =   MyWays.getGPSPINCode();
			        markerInfo.GPSType   =  MyWays.getGPSType();  
			        // The sensor fields are cleared rather than copied from the stored
			        // DigitalSensor column.
			        markerInfo.DigitalSensor   =   "";
			        markerInfo.DigitalSensorEvents   =   "";
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return markerInfo;
			  }
		  
		  public List<GlobalVariables.MarkerInfo> getAllCarsMarker() {
			  List<GlobalVariables.MarkerInfo> markers = new ArrayList<GlobalVariables.MarkerInfo>();

			    Cursor cursor = database.rawQuery("select * from  "+ 
			    		dbHelper.getTableName(), null);
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			        // A new MarkerInfo per row keeps the list entries separate objects.
			        GlobalVariables.MarkerInfo markerInfo=new GlobalVariables.MarkerInfo(); 
			    	TblCarsBo MyWays = cursorToways(cursor);

			        markerInfo.ID =    MyWays.getCarID();
			        markerInfo.Lat =   MyWays.getLat();
			        markerInfo.Lon =   MyWays.getLng();
			        markerInfo.Angle = MyWays.getdirection();
			        markerInfo.Description = MyWays.getDescription();
			        markerInfo.gpsPhoneNumber = MyWays.getGPSSimPhonNumber();
			        markerInfo.Name = MyWays.getCarName();
			        markerInfo.Status = MyWays.getCarStatus();
			        markerInfo.GPSPINCode   =   MyWays.getGPSPINCode();
			        markerInfo.GPSType   =  MyWays.getGPSType();  
			        markerInfo.DigitalSensor   =   "";
			        markerInfo.DigitalSensorEvents   =   "";
			      markers.add(markerInfo);
			      cursor.moveToNext();
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return markers;
		  }
		  
		  /**
		   * Returns the row holding the greatest GpsTime text, or an ID-0 object when the table is
		   * empty. If several rows share that time, the loop keeps the last one the cursor yields.
		   * The lowercase gpstime still matches because SQLite column names ignore case.
		   */
		  public TblCarsBo getLastWaysWithGpsTime(){
			  TblCarsBo ways=new TblCarsBo();
		      
			  ways.setId(0);
			    String strsql="select * from "+ dbHelper.getTableName()+"" +
				  		"  where gpstime=(select max(gpstime) from "+ dbHelper.getTableName()+" )";
			    
			    Cursor cursor = database.rawQuery(strsql,null) ;
			    cursor.moveToFirst();
			       while (!cursor.isAfterLast()) {
			    	TblCarsBo MyWays = cursorToways(cursor);
			         ways=MyWays;
			    	cursor.moveToNext();
			    }
			    cursor.close();      
			    return ways;
		  }
		  
		  /**
		   * This mirrors getLastWaysWithGpsTime, using the smallest GpsTime instead of the
		   * largest.
		   */
		  public TblCarsBo getfirstWaysWithGpsTime(){
			  TblCarsBo ways=new TblCarsBo();
		      
			  ways.setId(0);
			    String strsql="select * from "+ dbHelper.getTableName()+"" +
				  		"  where gpstime=(select min(gpstime) from "+ dbHelper.getTableName()+" )";
			    
			    Cursor cursor = database.rawQuery(strsql,null) ;
			    cursor.moveToFirst();
			       while (!cursor.isAfterLast()) {
			    	TblCarsBo MyWays = cursorToways(cursor);
			         ways=MyWays;
			    	cursor.moveToNext();
			    }
			    cursor.close();      
			    return ways;
		  }

		  
		  /**
		   * Returns the unsent row with the largest GPSUTCTimeMs, or an ID-0 object when none is
		   * left. It keeps returning that same row until its IsSentToServer is set to something
		   * other than 0 and saved with updateWays.
		   */
		  public TblCarsBo getNotSentWays(){
			  TblCarsBo ways=new TblCarsBo();
			  ways.setId(0);
				    
				    String strsql="select * from "+ dbHelper.getTableName()+"" +
					  		"  where IsSentToServer=0 order by GPSUTCTimeMs desc";
				    
				    Cursor cursor = database.rawQuery(strsql,null) ;
				    cursor.moveToFirst();
				    // only the first row is read
				       if (!cursor.isAfterLast()) {
				    	TblCarsBo MyWays = cursorToways(cursor);
				        ways=MyWays;
				    }
				    cursor.close();      			      
				    return ways;
		  	  
		  }
		  
		  
		  /**
		   * ID is the primary key, so at most one row matches; ID 0 in the result means none did.
		   */
		  public TblCarsBo getWays(long id){
			  TblCarsBo ways=new TblCarsBo();
			      
			  ways.setId(0);
				    
				    String strsql="select * from "+ dbHelper.getTableName()+"" +
					  		"  where ID="+ id;
				    
				    Cursor cursor = database.rawQuery(strsql,null) ;
				    cursor.moveToFirst();				    
				       while (!cursor.isAfterLast()) {
				    	TblCarsBo MyWays = cursorToways(cursor);
				         ways=MyWays;
				    	cursor.moveToNext();
				    }
				    cursor.close();      
				    return ways;
			  	  
		  }
		  
		  /**
		   * Same as getWays but keyed on the unique CarID.
		   */
		  public TblCarsBo getCar(long CarId){
			  TblCarsBo ways=new TblCarsBo();
			      
			  ways.setId(0);
				    
				    String commandString ="select * from "+ dbHelper.getTableName()+"" +
					  		"  where CarID="+ CarId;
				    
				    Cursor cursor = database.rawQuery(commandString,null) ;
				    cursor.moveToFirst();				    
				       while (!cursor.isAfterLast()) {
				    	TblCarsBo MyWays = cursorToways(cursor);
				         ways=MyWays;
				    	cursor.moveToNext();
				    }
				    cursor.close();      
				    return ways;
		  }
		  
		  public void deleteCar(long CarId) {
		    database.delete(dbHelper.getTableName(), "CarID"
		        + "=" + CarId, null);
		  }

		  
		  /**
		   * A null where clause deletes every row, and AUTOINCREMENT still will not hand out the
		   * old IDs again.
		   */
		  public void clearTable() {
			  database.delete(dbHelper.getTableName(), null, null);
			 }

		  /**
		   * Reads by column position, so it depends on select * and DatabaseHelper's column order:
		   * 0 is ID, 5 GpsTime, 13 GPSUTCTimeMs, 19 CarID and 21 GPSType. Adding a column anywhere
		   * but the end shifts every index after it.
		   */
		  private TblCarsBo cursorToways(Cursor cursor) {
		    TblCarsBo Ways = new TblCarsBo();
		    
		    Ways.setId(cursor.getLong(0));
		    Ways.setLat(cursor.getFloat(1));
		    Ways.setLng(cursor.getFloat(2));
			Ways.setspeed(cursor.getFloat(3));
			Ways.setdirection(cursor.getFloat(4));
			Ways.setGpsTime(cursor.getString(5));
			Ways.setAntennaStatus(cursor.getShort(6));
			Ways.setChargeSim(cursor.getLong(7));
			Ways.setChargeBattery(cursor.getShort(8));
			Ways.setDigitalSensor(cursor.getString(9));
			Ways.setAnalogSensor(cursor.getString(10));
			Ways.setSystemTime(cursor.getString(11));
			Ways.setMyStatus(cursor.getShort(12));
			// This runs after setGpsTime, so the stored millisecond value replaces the one parsed
			// from the text. Swapping the two lines would let the parsed value win.
			Ways.setGPSUTCTimeMs(cursor.getLong(13));
			// IsSentToServer is read as a short and widened to int.
			Ways.setIsSentToServer(cursor.getShort(14));
			Ways.setCarName(cursor.getString(15));
			Ways.setDescription(cursor.getString(16));
			Ways.setGPSSimPhonNumber(cursor.getString(17));
			Ways.setCarStatus(cursor.getString(18));	
			Ways.setCarID(cursor.getLong(19));
			Ways.setGPSPINCode(cursor.getString(20));
			Ways.setGPSType(cursor.getString(21));
		    return Ways;
		  }
}

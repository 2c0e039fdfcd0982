/*
 * Holds one TblCars row in memory, with one field per column, so TblCarsHandler can move data
 * between ContentValues, cursors and map markers. Most methods are plain accessors. The time
 * setters are the exception: setGpsTime parses its text to fill GPSUTCTimeMs but leaves the Date
 * alone. setGpsUTCTime fills the Date and GPSUTCTimeMs but leaves the text alone.
 */
package com.jaldedex.whereismycar.CarTables;

import android.net.ParseException;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TblCarsBo{

		/**
		 * Row key assigned by AUTOINCREMENT on insert. The handler's lookups return an object with
		 * ID 0 to mean no row matched.
		 */
		private long ID;
		private float Lat;
		private float Lng;
		private float speed;
		private float direction;
		private String GpsTime = "";
		/**
		 * Set only by setGpsUTCTime, so objects built by TblCarsHandler.cursorToways leave it
		 * null.
		 */
		private Date GpsUTCTime;
		private String DigitalSensor = "0";
		private String AnalogSensor = "0";
		private short AntennaStatus;
		private long ChargeSim;
		private short ChargeBattery;
		private String SystemTime ;
		private short  MyStatus;
		/**
		 * Stored in a unique column, so each car written to the table needs its own value. It
		 * stays 0 until setCarID is called.
		 */
		private long CarID=0;
		private String Name;
		private String Description;
		private String GPSSimPhonNumber;		//gpsphonenumber
		private String CarStatus;
		private String GPSPINCode; 	
		private String GPSType;  
		private long GPSUTCTimeMs;
		/**
		 * 0 marks a row still to be sent, since getNotSentWays selects rows where this is 0.
		 */
		private int IsSentToServer;



		public TblCarsBo (){
			// Starting both times at "0" rather than null keeps updateWays from throwing when it
			// calls toString() on them.
			GpsTime="0";
			SystemTime="0";
		}


	  public long getID() {
	    return ID;
	  }

	  public void setId(long _ID) {
	    this.ID = _ID;
	  }

		public int getIsSentToServer() {
			return IsSentToServer;
		}

		public void setIsSentToServer(int NewStatus) {
			this.IsSentToServer = NewStatus;
		}		

	  public String getIdInString() {
	    return Long.toString(ID);
	  }
	  public long getCarID() {
		    return CarID;
		  }

		  public void setCarID(long CarID) {
		    this.CarID = CarID;
		  }	  
		  public String getCarName() {
		    return Name;
		  }

		  public void setCarName(String Name) {
		    this.Name = Name;
		  }
		  public String getDescription() {
		    return Description;
		  }

		  public void setDescription(String Description) {
		    this.Description = Description;
		  }
		  public String getGPSSimPhonNumber() {
		    return GPSSimPhonNumber;
		  }

		  public void setGPSSimPhonNumber(String GPSSimPhonNumber) {
		    this.GPSSimPhonNumber = GPSSimPhonNumber;
		  }
		  public String getCarStatus() {
		    return CarStatus;
		  }

		  public void setCarStatus(String CarStatus) {
		    this.CarStatus = CarStatus;
		  }

		  public String getGPSPINCode() {
		    return GPSPINCode;
		  }

		  public void setGPSPINCode(String GPSPINCode) {
		    this.GPSPINCode = GPSPINCode;
		  }

		  public String getGPSType() {
		    return GPSType;
		  }

		  public void setGPSType(String GPSType) {
		    this.GPSType = GPSType;
		  }		  
	  
	  
	  
	  
	  public float getLat() {
		    return Lat;
		  }

		  public void setLat(float _Lat) {
		    this.Lat = _Lat;
		  }
		  
		  public float getLng() {
			    return Lng;
			  }

			  public void setLng(float _Lng) {
			    this.Lng = _Lng;
			  }

			  public float getspeed() {
				    return speed;
				  }

				  public void setspeed(float _speed) {
				    this.speed = _speed;
				  }	  
      
			  public float getdirection() {
				    return direction;
				  }

				  public void setdirection(float _direction) {
				    this.direction = _direction;
				  }	 
				  public String getGpsTime() {
				    return GpsTime;
				  }

				  /**
				   * Stores the text as given and also derives GPSUTCTimeMs by parsing it as
				   * "yyyy-MM-dd HH:mm:ss" in the device's default time zone. GpsUTCTime is not
				   * changed.
				   */
				  public void setGpsTime(String _GpsTime) {					    					
			        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// If the text does not fit the pattern, the stack trace is printed and
					// GPSUTCTimeMs keeps its previous value, while the text is still stored below.
					// A stored "0" read back through cursorToways takes this path.
					try {
						java.util.Date date;
						date = formatter.parse(_GpsTime);
						GPSUTCTimeMs=date.getTime();	
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (java.text.ParseException e) {
						e.printStackTrace();
					}

				    this.GpsTime = _GpsTime;
				    
				  }
				  public Date getGpsUTCTime() {
					  
					    return GpsUTCTime;
					  }
					  /**
					   * Takes epoch milliseconds and keeps the Date and GPSUTCTimeMs in step,
					   * leaving the GpsTime text as it was.
					   */
					  public void setGpsUTCTime(long date) {
				          GpsUTCTime = new Date(date);
				          GPSUTCTimeMs =  date;
					  }

					  
	  
				  public short getAntennaStatus() {
					    return AntennaStatus;
					  }
	  
					  public void setAntennaStatus(short _AntennaStatus) {
					    this.AntennaStatus = _AntennaStatus;
					  }

					 
					  public long getChargeSim() {
						    return ChargeSim;
						  }
		  
						  public void setChargeSim(long _ChargeSim) {
						    this.ChargeSim = _ChargeSim;
						  }

 
						  public short getChargeBattery() {
							    return ChargeBattery;
							  }
			  
							  public void setChargeBattery(short _ChargeBattery) {
							    this.ChargeBattery = _ChargeBattery;
							  }
	  
							  public String getDigitalSensor() {
								    return DigitalSensor;
								  }
				  
								  public void setDigitalSensor(String _DigitalSensor) {
								    this.DigitalSensor = _DigitalSensor;
								  }
		  

	  
								  public String getAnalogSensor() {
									    return AnalogSensor;
									  }
					  
									  public void setAnalogSensor(String _AnalogSensor) {
									    this.AnalogSensor = _AnalogSensor;
									  }
				  

						  public String getSystemTime() {
							    return SystemTime;
							  }
			  
							  public void setSystemTime(String _SystemTime) {
							    this.SystemTime = _SystemTime;
							  }
			  
							  public short getMyStatus() {					 
								    return MyStatus;
								  }
				  
								  public void setMyStatus(short _MyStatus) {
								    this.MyStatus = _MyStatus;
								  }	
		  public long getGPSUTCTimeMs() {					 
			    return GPSUTCTimeMs;
			  }
  
			  /**
			   * Changes only the millisecond value; GpsUTCTime and GpsTime are not updated to
			   * match.
			   */
			  public void setGPSUTCTimeMs(long GPSUTCTimeMs_) {
			    this.GPSUTCTimeMs = GPSUTCTimeMs_;
			  }
		  
}

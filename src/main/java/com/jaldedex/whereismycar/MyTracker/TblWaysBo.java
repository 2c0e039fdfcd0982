/*
 * Holds one recorded position as a bean: coordinates, speed, direction, GPS time, battery, SIM
 * charge, antenna and sensor readings, plus sent and status flags. Getters and setters copy values
 * in and out without checks. Three setters write GPSUTCTimeMs (setGpsTime, setGpsUTCTime and
 * setGPSUTCTimeMs), so whichever runs last decides the millisecond value.
 */
package com.jaldedex.whereismycar.MyTracker;

import android.net.ParseException;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TblWaysBo {

	private  long ID;
	private int IsSentToServer;
	private float Lat;
	private float Lng;	
	private float speed;
	private float direction;
	private Date GpsUTCTime;
	private long GPSUTCTimeMs;
   
	private short AntennaStatus;
	private short ChargeBattery;
	private long ChargeSim;
	
	private String GpsTime="";
	/**
	 * The sensor fields default to the text "0" and GpsTime to "", while SystemTime starts null.
	 */
	private String DigitalSensor="0";
	private String AnalogSensor="0";	
	private String SystemTime;
	private short MyStatus;
	
	public long getID()	{
		return ID;
	}	
	 public void setId(long _ID) {
		 ID=_ID;
	  }
	 
	  public int getIsSentToServer()	{
			return IsSentToServer;
		}	
		 public void setIsSentToServer(int NewStatus) {
			 IsSentToServer=NewStatus;
		  }	 
	 
	 /**
	  * Decimal text of ID; for example 42 becomes "42".
	  */
	 public  String getIdInString()	{
			return Long.toString(ID);
		}	
	 
	public float getLat()	{
		return Lat;
	}	
	 public void setLat(float _Lat) {
		 Lat=_Lat;
	  }	
	 
	  public float getLng()	{
			return Lng;
		}	
		 public void setLng(float _Lng) {
			 Lng=_Lng;
		  }	 
	 
	  public float getspeed()	{
			return speed;
		}	
		 public void setspeed(float _speed) {
			 speed=_speed;
		  }		  
		 
		    public float getdirection()	{
				return direction;
			}	 
		    public void setdirection(float _direction) {
		    	direction=_direction;
			  }	 
		    
		 public String getGpsTime()	{
				return GpsTime;
			}	 
		    /**
		     * Parses the text as yyyy-MM-dd HH:mm:ss in the device's default time zone, since the
		     * formatter is given none, and stores the epoch milliseconds. If parsing fails, the
		     * error is printed and the old millisecond value stays, but GpsTime is still replaced
		     * by the new text.
		     */
		    public void setGpsTime(String _GpsTime) {
		    
		    	// also keep the parsed time in milliseconds
		        SimpleDateFormat formatter ;
		        java.util.Date date;
		        
		        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		         try {
					 date = formatter.parse(_GpsTime);
					 GPSUTCTimeMs=date.getTime();
					} catch (ParseException e3) {
						e3.printStackTrace();
					} catch (java.text.ParseException e3) {
						e3.printStackTrace();
					}
							    	
		    	
		    	GpsTime=_GpsTime;
			  }
		    
		    /**
		     * Sets the Date and the millisecond field from the same value so they stay in step.
		     * The GpsTime text is left unchanged.
		     */
		    public void setGpsUTCTime(long date)	{
		        GpsUTCTime= new Date(date);
				GPSUTCTimeMs=date;
			}
		    
			 public short getAntennaStatus()	{
					return AntennaStatus;
				}	
				 public void setAntennaStatus(short _AntennaStatus) {
					 AntennaStatus=_AntennaStatus;
				  }	
				 
			  public long getChargeSim()	{
					return ChargeSim;
				}	
				 public void setChargeSim(long _ChargeSim) {
					 ChargeSim=_ChargeSim;
				  }	
				 
				public short getChargeBattery()	{
						return ChargeBattery;
					}	
					 public void setChargeBattery(short _ChargeBattery) {
						 ChargeBattery=_ChargeBattery;
					  }			
					 
					 			
				public String getDigitalSensor()	{
						return DigitalSensor;
					}	
					 public void setDigitalSensor(String _DigitalSensor) {
						 DigitalSensor=_DigitalSensor;
					  }		

					 public String getAnalogSensor()	{
							return AnalogSensor;
						}	
						 public void setAnalogSensor(String _AnalogSensor) {
							 AnalogSensor=_AnalogSensor;
						  }							 
	 
			 public String getSystemTime()	{
						return SystemTime;
					}	 
			    public void setSystemTime(String _SystemTime) {
			    	SystemTime=_SystemTime;
				  }		  

			     public short getMyStatus()	{
							return MyStatus;
						}	 
				    public void setMyStatus(short _MyStatus) {
				    	MyStatus=_MyStatus;
					  }
				    
				    
					public long getGPSUTCTimeMs() {
						return GPSUTCTimeMs;
					}
				
					public void setGPSUTCTimeMs(long gPSUTCTimeMs) {
						GPSUTCTimeMs = gPSUTCTimeMs;
					}					 

}

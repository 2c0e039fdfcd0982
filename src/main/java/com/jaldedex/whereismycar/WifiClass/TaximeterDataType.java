/*
 * Mutable taximeter record sharing the stop-time, distance, pulse and total fields of
 * OnLineTaximeterDataType. It adds serial and card numbers, payment type, card balance, passenger
 * phone, description, database index and a server send status.
 */
package com.jaldedex.whereismycar.WifiClass;

public class TaximeterDataType {
	public byte Type ;
    public long TaxiMetterSerialNu ;
    public long DayStopTime ;
    public long NightStopTime ;
    public long DayDist		;
    public long NightDist		;
    public boolean IsNew;
    public long PulsLow ;	
    public long PulsHigh ;
    public long PulsePMeter  ;
    public long TPuls ;
    public int MesageID;

    /**
     * Stored as a long here, unlike the Date field of the same name in OnLineTaximeterDataType, so
     * copying between the two needs an explicit conversion.
     */
    public long StartTimeDate ;
    public long CardSerialNu;
    public long TotalDis ;
    public long TotalTime ;
    public byte PaymentType;
    public long TotalPrice;
    public String PasengerPhoneNumber;
    public long CardBalance;
    public long AndroidDeviceDatabaseIndex ;
    public byte ServerSendStatus;
    public long VTime; 
    public long PasengerTaxmetterNumberIndex;
    public String Description;
    public long StopTimeLow;
    public long StopTimeHigh;

}

/*
 * Mutable record of stop times, distances, pulse counts and totals, plus a start Date and an
 * index.
 */
package com.jaldedex.whereismycar.WifiClass;

import java.util.Date;

public class OnLineTaximeterDataType {
public long DayStopTime ;    
public long NightStopTime ;  
public long DayDist		;
public long NightDist		;
public long PulsLow ;	
public long PulsHigh ;
public long PulsePMeter  ;
public long Distance ;
public long TPuls ;
public byte Type ;      
public long VTime ;
public long TotalTime ;
public long TotalDis ;
public long TotalPrice ;
public Date StartTimeDate ;
/**
 * Defaults to 5, a value that none of the TaximeterActiveEnum codes (0, 1, 2) use.
 */
public byte ActiveMode = 5;
public int index;
public long StopTimeLow;
public long StopTimeHigh;
}

/*
 * One-byte command codes kept as static final byte constants, so they fit directly in the byte
 * Command fields of the buffer and input types. Zero is not used as a command. The codes run from
 * 0x01 to 0x17 with no gaps or repeats.
 */
package com.jaldedex.whereismycar.WifiClass;

public class GSMCommandType {

	public final static byte  ReadEEprom = 0x01;
	public final static byte  WritEEeprom = 0x02;
	public final static byte  WritEEepromFat = 0x03;
	public final static byte  ReadEEpromRecord = 0x04;
	public final static byte  NewMSG = 0x05;
	public final static byte  RequestSetting = 0x06;
	public final static byte  SendGPRSData = 0x07;
	public final static byte  SendSMSData = 0x08;
	public final static byte  GSMStatuse = 0x09;
	public final static byte  Dial = 0x0A;
	public final static byte  NewMSGCUSD = 0x0B;
	public final static byte  NewSMSMSG = 0x0C;
	public final static byte  TaximeterAck = 0x0D;
	public final static byte  NewMSGNETWORK = 0x0E;
	public final static byte  TaxiMetterOnLineData = 0x0F;
	public final static byte  TaxiMetterSetRecordActiveMode = 0x10;
	public final static byte  ReadEEpromFat = 0x11;
	public final static byte  USARTOUT = 0x12;
	public final static byte  USARTIN = 0x13;
	public final static byte  SetDisplayStatus = 0x14;
	public final static byte  WriteBufferFat = 0x15;
	public final static byte  PayByPOS = 0x17;
    /**
     * Declared last, but its value 0x16 falls between WriteBufferFat and PayByPOS. A new code must
     * use 0x18 or higher to stay unique.
     */
    public final static byte  WritEEepromFat1 = 0x16;


}

/*
 * Exchanges framed binary packets with a taximeter device over a byte stream and decodes what the
 * device reports. A Handler tick every 10 ms (ExternalTimer1_Tick) sends a periodic status packet
 * and drives a two-slot static queue. AddSend2GSMBuffer fills a slot, and PSendData2GSM writes it
 * through CreateMicroDisplayPacket and then polls SerialInputAck until an acknowledgement or a
 * timeout. Incoming bytes go to Wifi_Datareceived, which undoes the 0x7F doubling, assembles
 * frames, acknowledges all but three command types and stores acknowledgements in SerialInputAck
 * for that poll. GetTaximeterData and GetTaxiMetterOnLineData decode trip and live records with
 * the help of the Shamsi and milady day-count routines, and the file methods load the car id and
 * serial number from external storage. OutPuts must be set before any packet can leave, and
 * InitVal must run before anything is queued because the slots start as null.
 */
package com.jaldedex.whereismycar.TaximetterFunnction;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.PublicClass.PersianCaleender;
import com.jaldedex.whereismycar.WifiClass.GPSClassType;
import com.jaldedex.whereismycar.WifiClass.GSMCommandType;
import com.jaldedex.whereismycar.WifiClass.OnLineTaximeterDataType;
import com.jaldedex.whereismycar.WifiClass.ReadAndWriteFile;
import com.jaldedex.whereismycar.WifiClass.Send2GSMBufferType;
import com.jaldedex.whereismycar.WifiClass.SendBufferStatus;
import com.jaldedex.whereismycar.WifiClass.SerialInputAckType;
import com.jaldedex.whereismycar.WifiClass.SerialInputCommandType;
import com.jaldedex.whereismycar.WifiClass.TaximeterActiveEnum;
import com.jaldedex.whereismycar.WifiClass.TaximeterDataType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Most protocol state is static, so every instance shares one send queue, one receive buffer and
 * one output stream; the tick step, the parsed trip record and GPSClass are per instance.
 */
public  class TaximetterClass {
    public TaximeterDataType TaximeterData = new TaximeterDataType();
    public int PackSentNu = 0;
    public int SentAckNu = 0;
    public int ReciveOther = 0;
    public int CallCreateGSMAckPack = 0;
    public int CreateGSMAckPackError = 0;
    /**
     * PackNu counts frames completed by Wifi_Datareceived; ReciveAckNu counts the acknowledgements
     * among them.
     */
    public static int PackNu = 0;
    public static int ReciveAckNu = 0;
    /**
     * RxNotOk is cleared on each completed frame; TxNotOk rises by one on each ack timeout, is
     * capped at 6, and returns to 0 whenever an ack arrives.
     */
    public static  byte RxNotOk;
    public static  byte TxNotOk;
    /**
     * Holds byte 1 of the last completed incoming frame.
     */
    public static  byte MicroTaxiMetterExpCarStatuse;
    public static  byte MicroOldTaxiMetterExpCarStatuse;

    public static int TimerUdate1count=0;
    public long LiveConter;
    public String Error1="",Error2="";
    /**
     * Write position in TaximeterRxBuffer; a frame start sets it so that the next byte lands at
     * index 2, and it wraps to 0 at TaximeterRXBufferSize.
     */
    static int TaximeterRXBufferIndex =0;
    static final int TaximeterRXBufferSize =1024;
    private Activity activity = null;
    private Handler customHandler = new Handler();
    /**
     * Selectors for MiladiDateToShamsiDate: 0 returns the time part, 1 the converted date, 2 both
     * joined by a space.
     */
    private static final int TimeAndDateConvert = 2;
    public static final int TimeConvert = 0;
    public static final int DateConvert = 1;
    /**
     * SerialInputCommand receives a copy of each completed frame; SerialInputAck holds the last
     * acknowledgement and is what PSendData2GSM polls.
     */
    public static SerialInputCommandType SerialInputCommand=new SerialInputCommandType();
    public static SerialInputCommandType SerialInputCommand1=new SerialInputCommandType();
    public static SerialInputAckType SerialInputAck=new SerialInputAckType();
    /**
     * Tick period in milliseconds, so timeouts counted in ticks scale by 10 ms: a TimeOut of 500
     * is about 5 seconds.
     */
    static final long TimerDelayms=10;
    /**
     * Sequence numbers for queued packets run from 0x20 to 0x6F and then wrap back to 0x20.
     */
    public static byte SeqNumber = 0x20;
    public static int AddSend2GSMBufferSize = 2;
    /**
     * The slots are created by InitVal; the array is static, so all instances share this queue.
     */
    public static Send2GSMBufferType Send2GSMBuffer[]=new Send2GSMBufferType[AddSend2GSMBufferSize];
    public static String SerialNumber="";
    /**
     * A status packet goes out once the countdown has passed 0, so once every 901 ticks, about 9
     * seconds at 10 ms per tick.
     */
    static int SendGSMStatuseToTaxiMeterTimeOutSet = 900;
    static int SendGSMStatuseToTaxiMeterTimeOut = SendGSMStatuseToTaxiMeterTimeOutSet;
    public static long CarId;
    public byte PrinterType;

    /**
     * Reassembly buffer for incoming frames; index 0 holds 0x7F once a frame start has been seen.
     */
    static byte[] TaximeterRxBuffer=new byte[TaximeterRXBufferSize];
    /**
     * Days before each Gregorian month, row 0 for common years and row 1 for leap years; for
     * example, row 1 entry 2 is 60, so 1 March is day 61 of a leap year.
     */
    public static int[][] mt_Type = {{0,31,59,90,120,151,181,212,243,273,304,334},{0,31,60,91,121,152,182,213,244,274,305,335}};
    /**
     * Days before each Shamsi month: six months of 31 days, then 30-day months, so month 7 starts
     * after 186 days.
     */
    public static int[] it_Type = {0,31,62,93,124,155,186,216,246,276,306,336};
    /**
     * Set only when GetTaximeterData finishes a full parse.
     */
    public static boolean IsTrueGetTaximeterData=false;
    public static GPRSInPutCommandType GPRSInPutCommand = new GPRSInPutCommandType();

    /**
     * Written as byte 5 of every outgoing packet header.
     */
    public static byte AndroidDisplayOrGPSExpCarStatuse = -1;
    /**
     * Any nonzero value sets bit 0x80 of the year byte in outgoing packets.
     */
    static byte GPSDataIsValid = 4;
    static byte GSM_GSMCSQ = 31;                     //!< Signal level from 0 to 31
    /**
     * Its top three bits (mask 224) are merged into the signal byte of each packet; with 0xC0 and
     * a level of 20, that byte is 0xD4.
     */
    static byte GSMSIMStatus = (byte)0xC0;
    static byte GPRSStatus = 1;
    /**
     * Sent big-endian as header bytes 8 to 11 of queued packets.
     */
    static long TableIndex = 0;

    String InPutHex;
    public DataInputStream InPuts;
    int InpuIndex;
    byte NewDataBuffer;
    boolean Old_7F;
    /**
     * Every packet is written here; while it is null, packets are built and discarded, and queued
     * sends just wait out their timeout.
     */
    public static DataOutputStream OutPuts;
    public String WifiInputData;
    public char[] messagebyte;
    byte[] InputBuffer = new byte[2048];
    public GSMCommandType GSMCommand = new GSMCommandType();
    byte GPSDataInValid = 1;
    byte GPSDataValid = 4;
    byte GPSOFF = 8;
    TaxiMeterInPutAckType TaxiMeterInPutAck = new TaxiMeterInPutAckType();

    /**
     * Ticks begin as soon as the object is built; the activity is kept for file reads and so that
     * the tick loop can stop once the activity is destroyed.
     */
    public TaximetterClass(Activity act) {
        activity = act;
        InitVal();
        StartTimer();
    }

    /**
     * Each call posts another self-reposting tick chain, so calling it a second time would run the
     * tick twice per period.
     */
    public void StartTimer()
    {
        customHandler.postDelayed(updateTimerThread, TimerDelayms);
    }
    /**
     * Replaces both shared queue slots with empty ones, dropping anything queued, and resets the
     * 13 online records to TAXIMSTOP; constructing another instance does the same.
     */
    public  void InitVal() {
        int j;
        for (j = 0;j<AddSend2GSMBufferSize;j++)
            Send2GSMBuffer[j]=new Send2GSMBufferType();
        for (j = 0; j < 13; j++) {
            GlobalVariables.OnLineTaximeterData[j] = new OnLineTaximeterDataType();
            GlobalVariables.OnLineTaximeterData[j].ActiveMode  = TaximeterActiveEnum.TAXIMSTOP;

        }
    }
    /**
     * Runs every TimerDelayms (10 ms). It counts down the status timeout and then drives a send
     * queue of AddSend2GSMBufferSize slots, each in state IsSent Sending (in flight), NotSent
     * (waiting) or Sent (done).
     */
    public void ExternalTimer1_Tick() {
        try {
            // Once the counter reaches 0 a status packet goes out and the counter is reloaded.
            if( SendGSMStatuseToTaxiMeterTimeOut > 0)
                SendGSMStatuseToTaxiMeterTimeOut--;
            else
            {
                // The status packet goes straight to the output through CreateMicroDisplayPacket
                // and is neither queued nor acknowledged.
                TaxiMeterSendStatuse();
                SendGSMStatuseToTaxiMeterTimeOut = SendGSMStatuseToTaxiMeterTimeOutSet;
            }

            // Clearing SendBufferEnable freezes the queue but not the status packets above.
            if (SendBufferEnable == true) {
                LiveConter++;

                int bb = 0,  i;
                // Only the first slot found in Sending is advanced, and the break below leaves i
                // below the size, so neither promotion loop runs on that tick.
                for (i = 0; i < AddSend2GSMBufferSize; i++)
                    if (Send2GSMBuffer[i].IsSent == SendBufferStatus.Sending) {
                        bb = PSendData2GSM(Send2GSMBuffer[i].Command,
                                Send2GSMBuffer[i].DataLen, Send2GSMBuffer[i].Data,
                                Send2GSMBuffer[i].SeqNum, Send2GSMBuffer[i].TimeOut);
                        // A result of 0 means the ack wait ran out: the slot goes back to NotSent
                        // with IsNew cleared, so the NotSent pass retries it later, but only after
                        // any newly queued slot.
                        switch (bb) {
                            case 0:
                                Send2GSMBuffer[i].IsSent = SendBufferStatus.NotSent;
                                Send2GSMBuffer[i].IsNew = false;
                                TxNotOk++;
                                if (TxNotOk > 5)
                                TxNotOk = 6;
                                oldj=500;
                                break;//Ack timed out
                            case 1: Send2GSMBuffer[i].IsSent = SendBufferStatus.Sent;
                                Send2GSMBuffer[i].IsNew = false;
                                oldj=500;
                                break;           //Ack Ok
                            // Still waiting: either the packet was just written or no matching ack
                            // has arrived yet.
                            case 2: LiveConter++;
                                if (oldj != i){
                                    oldj=i;
                                }
                                break;
                            //Send2GSM Buffer Wait
                            default:
                                break;
                        }
                        break;
                    }
                // Reached only when no slot was Sending; a freshly queued slot (IsNew) is started
                // first.
                if (i == AddSend2GSMBufferSize) {
                    for (i = 0; i < AddSend2GSMBufferSize; i++)
                        if (Send2GSMBuffer[i].IsNew == true) {
                            Send2GSMBuffer[i].IsSent = SendBufferStatus.Sending;
                            break;
                        }
                }
                // With nothing new waiting, the first NotSent slot is restarted; this is how
                // timed-out packets are resent, with no limit on retries.
                if (i == AddSend2GSMBufferSize) {
                    for (i = 0; i < AddSend2GSMBufferSize; i++)
                        if (Send2GSMBuffer[i].IsSent == SendBufferStatus.NotSent) {
                            Send2GSMBuffer[i].IsSent = SendBufferStatus.Sending;
                            break;
                        }
                }

            }
        }
        catch (Exception e) {	}
    }
    /**
     * Sends a status frame with an empty payload and sequence number 0.
     */
    public void TaxiMeterSendStatuse() {
        byte[] msg =new byte[5];
        CreateMicroDisplayPacket(GSMCommandType.GSMStatuse, msg, 0, 0, GPRSInPutCommand.ServerCarStatus  , GPRSInPutCommand.ServerCarQue,GPRSInPutCommand.ServerCarStation  ,GPRSInPutCommand.TableIndex, (byte) 0);
    }
    /**
     * The step and counter belong to the instance but serve whichever slot is Sending; promotion
     * happens only when no slot is Sending and AddSend2GSMBuffer never sets Sending, so within
     * this class at most one slot is Sending.
     */
    int PSendData2GSMStep;
    int PSendData2GSMCounter;
    /**
     * Returns 2 while waiting, 1 on a matching ack (or at once for TaximeterAck and TimeOut 0),
     * and 0 after TimeOut + 1 polls without one.
     */
    public int PSendData2GSM(byte Command,int Len,byte[] Data,byte SeqNum,int TimeOut) {
        // Any step value other than 0 or 1 restarts at the send step.
        if (PSendData2GSMStep > 1) PSendData2GSMStep = 0;
        switch (PSendData2GSMStep) {
            case 0 :
                // Clearing the flag before writing keeps an ack left over from an earlier packet
                // from completing this one.
                SerialInputAck.IsNew = 0;
                // The header status bytes and TableIndex are taken from shared state at the moment
                // of writing, not from when the slot was queued.
                CreateMicroDisplayPacket(Command, Data, Len, Len, GlobalVariables.GSMServerCarStatus, GlobalVariables.ServerCarQue, GlobalVariables.ServerCarStation, TableIndex, SeqNum);
                PSendData2GSMCounter = 0;
                PSendData2GSMStep = 1;
                return 2;
            case 1 :
                // TaximeterAck (0x0D) and TimeOut 0 never wait for an acknowledgement and
                // complete on the first poll.
                if (SerialInputAck.IsNew == 1 || Command == GSMCommandType.TaximeterAck){
                    // Any new ack clears TxNotOk, even one for a different command.
                    TxNotOk = 0;
                }

                // The send keeps waiting while no ack has arrived, or while the ack has the wrong
                // command or a nonzero code, unless it is TaximeterAck or TimeOut is 0.
                if((SerialInputAck.IsNew != 1 && Command != GSMCommandType.TaximeterAck && TimeOut != 0)
                        || (SerialInputAck.Command != Command
                        || SerialInputAck.Ack != 0)
                        && Command != GSMCommandType.TaximeterAck
                        && TimeOut != 0) {
                    // Example: with TimeOut 500, the 501st waiting poll returns 0, roughly 5
                    // seconds after the write.
                    PSendData2GSMCounter++;
                    if (PSendData2GSMCounter > TimeOut) {
                        PSendData2GSMStep = 0;
                        PSendData2GSMCounter = 0;
                        return 0;
                    }

                    return 2;
                }
                else {
                    // Both the step and the counter reset, so the next Sending slot starts with a
                    // fresh write.
                    PSendData2GSMStep = 0;
                    PSendData2GSMCounter = 0;
                    return 1;
                }
            default :
                return 0;
        }
    }

    /**
     * When false, the tick loop leaves the queue untouched.
     */
    public boolean SendBufferEnable = true;
    public int oldj=500;

    /**
     * Returns 1 when the packet is queued, and also when BluetoothEnable is false, in which case
     * nothing is queued or sent; it returns 0 only when the packet is written directly.
     */
    public static byte AddSend2GSMBuffer(byte Command,int Len,byte[] Data,int TimeOut) {
        if ( !GlobalVariables.BluetoothEnable) return 1 ;

        int i = 0, j;
        // First pass: a slot without a pending entry takes the packet and the next sequence
        // number.
        for ( i = 0; i < AddSend2GSMBufferSize; i++)
            if (Send2GSMBuffer[i].IsNew != true) {
                Send2GSMBuffer[i].DataLen = Len;
                // The copy length follows Data.length, while DataLen (Len) sets how many bytes are
                // later placed in the packet.
                Send2GSMBuffer[i].Data = new byte[Data.length];
                for ( j = 0; j < Data.length; j++)
                    Send2GSMBuffer[i].Data[j] = Data[j];
                Send2GSMBuffer[i].IsSent = SendBufferStatus.NotSent;
                Send2GSMBuffer[i].Command = Command;
                // Normalizing before use keeps the number in 0x20..0x6F even if the static was
                // changed elsewhere; after 0x6F, the increment below wraps it to 0x20.
                if (SeqNumber >= 0x70 || SeqNumber < 0x20) SeqNumber = 0x20;
                Send2GSMBuffer[i].SeqNum = SeqNumber;
                Send2GSMBuffer[i].TimeOut = TimeOut;
                Send2GSMBuffer[i].IsNew = true;

                SeqNumber++;
                if (SeqNumber >= 0x70 || SeqNumber < 0x20) SeqNumber = 0x20;
                return 1;
            }
        // The second and third passes reuse a busy slot but keep that slot's previous SeqNum.
        if (i == AddSend2GSMBufferSize){
            for (i = 0; i < AddSend2GSMBufferSize; i++)
                if (Send2GSMBuffer[i].IsSent == SendBufferStatus.Sent) {
                    Send2GSMBuffer[i].DataLen = Len;
                    Send2GSMBuffer[i].Data = new byte[Data.length];
                    for ( j = 0; j < Data.length; j++)
                        Send2GSMBuffer[i].Data[j] = Data[j];
                    Send2GSMBuffer[i].IsSent = SendBufferStatus.NotSent;
                    Send2GSMBuffer[i].IsNew = true;
                    Send2GSMBuffer[i].Command = Command;
                    Send2GSMBuffer[i].TimeOut = TimeOut;
                    return 1;
                }
        }
        // The third pass overwrites the first slot not in Sending, so a packet still waiting in
        // the queue is replaced by this one.
        if (i == AddSend2GSMBufferSize) {
            for (i = 0; i < AddSend2GSMBufferSize; i++)
                if (Send2GSMBuffer[i].IsSent != SendBufferStatus.Sending) {
                    Send2GSMBuffer[i].DataLen = Len;
                    Send2GSMBuffer[i].Data = new byte[Data.length];
                    for (j = 0; j < Data.length; j++)
                        Send2GSMBuffer[i].Data[j] = Data[j];
                    Send2GSMBuffer[i].IsSent = SendBufferStatus.NotSent;
                    Send2GSMBuffer[i].IsNew = true;
                    Send2GSMBuffer[i].Command = Command;
                    Send2GSMBuffer[i].TimeOut = TimeOut;
                    return 1;
                }
        }

        // When every slot is Sending, the packet is written once with the current SeqNumber,
        // outside the queue and without ack tracking.
        CreateMicroDisplayPacket(Command, Data, Len, Len, GlobalVariables.GSMServerCarStatus, GlobalVariables.ServerCarQue, GlobalVariables.ServerCarStation, TableIndex, SeqNumber);

        return 0;
    }
    /**
     * Settings file; GetCarIDFromFile1 reads bytes 29, 30 and 210 of it.
     */
    static String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Moude/Data/myfile1.bin";
    /**
     * Holds the serial number as UTF-8 decimal text.
     */
    static String SerialNumberfilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Moude/Data/SN.bin";

    public void GetCarIDFromFile1() {
        byte[] fdf = ReadAndWriteFile.ReadbyteFile(activity, filepath, "myfile1.bin");
        if (fdf != null) {
            // Little-endian: bytes 29 and 30 of 0x34 and 0x12 give CarId 0x1234 = 4660; the index
            // 210 read below means the file must be at least 211 bytes long.
            CarId = (fdf[30] & 0xFF) * 256 + (fdf[29] & 0xFF);
            PrinterType = fdf[210];
        }
    }


    /**
     * Reads once into FileBuffer, at most its length, and returns the count; it returns -1 when
     * the file can't be opened or read, because errors are swallowed, and also for an empty file,
     * where read reports end of stream.
     */
    public static int ReadFile(String FilePath,byte[] FileBuffer) throws IOException
    {
        FileInputStream fis = null;
        int FileLen=-1,BufRead=0;
        try {
            fis = new FileInputStream (FilePath);
            BufRead = fis.read(FileBuffer);
            FileLen=BufRead;
        } catch (Throwable  e) {

        }finally {
            if (fis != null) {
                fis.close();
            }
        }

        return FileLen;
    }

    /**
     * Overwrites the file and returns false if opening or writing fails; an IOException from
     * closing the stream propagates to the caller.
     */
    public static boolean WriteFile(String FilePath,byte[] FileBuffer) throws IOException
    {
        FileOutputStream fis = null;

        try {
            fis = new FileOutputStream (FilePath);
            fis.write(FileBuffer);
        } catch (Throwable  e) {
            if (fis != null) {
                fis.close();
            }
            return false;
        }
        fis.close();
        return true;
    }

    /**
     * The first read only learns the length, capped at 300 by the buffer; the second reads into an
     * exact-size array so that the string has no trailing zero bytes.
     */
    public static String ReadSerialNumberFromFile()throws IOException
    {
        byte[] S = new byte[300];
        String SerialNu = "";
        int FileLen = ReadFile(SerialNumberfilepath, S);
        if (FileLen != -1) {
            S= new byte[FileLen];
            FileLen = ReadFile(SerialNumberfilepath, S);
            SerialNu = new String(S, "UTF-8");
        }
        // Parsing normalizes the text, so 0042 becomes 42; a missing, empty or non-numeric file,
        // including one with a trailing newline, yields -1.
        try{
            long l1 = Long.valueOf(SerialNu);
            SerialNu = String.valueOf(l1);}
        catch (Exception e) {
            SerialNu = "-1";
        }
        return SerialNu;

    }

    /**
     * Creates the directory first; the mkdirs result is not checked, so a failure appears as
     * WriteFile returning false.
     */
    public static boolean WriteSerialNumberToFile(String SN)throws IOException
    {
        byte[] Data = SN.getBytes("UTF-8");
        new File(SerialNumberfilepath).getParentFile().mkdirs();
        return WriteFile(SerialNumberfilepath, Data);
    }


    /**
     * Sets SerialNumber, CarId and GlobalVariables.deviceID from the serial number file, so a
     * serial of -1 gives CarId -1; the settings bytes are copied only into a local array.
     */
    public static void ReadSettingFromFile()throws IOException
    {
        try{
            byte[] S = new byte[300];

            int FileLen = ReadFile(filepath, S);
            try {

                SerialNumber = ReadSerialNumberFromFile();

                CarId = Long.valueOf(SerialNumber);
                GlobalVariables.deviceID = CarId + "";
            }catch (Exception e) {
                e.printStackTrace();

            }




            // When the settings read failed, FileLen is -1 and this allocation throws; the outer
            // catch absorbs it after the serial number has already been applied.
            byte SettingData[] = new byte[FileLen];


            for (int j = 0; j < FileLen; j++) {
                SettingData[j] = S[j];

            }
        }
        catch(Exception E)  {
        }

    }




    /**
     * Packs the amount and the table index as big-endian 32-bit values (value 1000 gives 00 00 03
     * E8) and queues them with a timeout of 2500 ticks, about 25 seconds.
     */
    public static void PayByPos(long value,long TbIndex){
        byte[] AckData =new byte[8];
        AckData[0] =(byte) (value >> 24);
        AckData[1] =(byte) (value >> 16);
        AckData[2] =(byte)(value >> 8);
        AckData[3] =(byte)value;
        AckData[4] =(byte) (TbIndex >> 24);
        AckData[5] =(byte) (TbIndex >> 16);
        AckData[6] =(byte)(TbIndex >> 8);
        AckData[7] =(byte)TbIndex;
        AddSend2GSMBuffer(GSMCommandType.PayByPOS,8,AckData,2500);

    }
    /**
     * The payload is 6 date-time bytes followed by one mode byte for each of the 13 channels, 19
     * bytes in all; channels other than TaxiMetterChanel repeat their current mode from
     * OnLineTaximeterData.
     */
    public void ActiveTaximeters(int TaxiMetterChanel,int ActiveMode) {

        byte i, j;
        byte[] TMActive = new byte[19];
        i = 0;
        //Year
        Time today;
        // Time.month is 0-based and the year is sent as an offset from 2000 (0 before 2000), so
        // these bytes differ from the 1-based month in the packet header.
        today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        j = 0;
        if (today.year > 1999) j =(byte)(today.year - 2000) ;
        TMActive[i] = j; i++;
        //Month
        TMActive[i] = (byte)(today.month); i++;
        //Day
        TMActive[i] = (byte)(today.monthDay); i++;
        //Hour
        TMActive[i] = (byte)(today.hour); i++;
        //Min
        TMActive[i] = (byte)(today.minute); i++;
        //Sec
        TMActive[i] = (byte)(today.second); i++;

        for (j = 0; j < 13; j++)
            TMActive[i + j] = GlobalVariables.OnLineTaximeterData[j].ActiveMode;
        // TaxiMetterChanel must be 0 to 12; a value of 13 or more indexes past the 19-byte array
        // and throws.
        TMActive[i+TaxiMetterChanel] = (byte)ActiveMode;
        AddSend2GSMBuffer(GSMCommandType.TaxiMetterSetRecordActiveMode,i +13, TMActive,500);
    }
    /**
     * Uses the same 19-byte layout; only channels in TAXIMSTART are switched to TAXIMPAUS, and the
     * rest are resent unchanged.
     */
    public void PuaseAllTaximeters() {
        byte i, j;
        byte[] TMActive = new byte[19];
        i = 0;
        //Year
        Time today;
        today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        j = 0;
        if (today.year > 1999) j =(byte)(today.year - 2000);
        TMActive[i] = j; i++;
        //Month
        TMActive[i] = (byte)(today.month); i++;
        //Day
        TMActive[i] = (byte)(today.monthDay); i++;
        //Hour
        TMActive[i] = (byte)(today.hour); i++;
        //Min
        TMActive[i] = (byte)(today.minute); i++;
        //Sec
        TMActive[i] = (byte)(today.second); i++;

        for (j = 0; j < 13; j++)
            if(GlobalVariables.OnLineTaximeterData[j].ActiveMode==TaximeterActiveEnum.TAXIMSTART)
                TMActive[i + j] =TaximeterActiveEnum.TAXIMPAUS;
            else
                TMActive[i + j] = GlobalVariables.OnLineTaximeterData[j].ActiveMode;
        AddSend2GSMBuffer(GSMCommandType.TaxiMetterSetRecordActiveMode,i + 13, TMActive,500);
    }
    /**
     * The reverse of PuaseAllTaximeters: TAXIMPAUS channels become TAXIMSTART, and the others are
     * resent unchanged.
     */
    public void PlayAllTaximeters() {
        byte i, j;
        byte[] TMActive = new byte[19];
        i = 0;
        //Year
        Time today;
        today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        j = 0;
        if (today.year > 1999) j =(byte)(today.year - 2000);
        TMActive[i] = j; i++;
        //Month
        TMActive[i] = (byte)(today.month); i++;
        //Day
        TMActive[i] = (byte)(today.monthDay); i++;
        //Hour
        TMActive[i] = (byte)(today.hour); i++;
        //Min
        TMActive[i] = (byte)(today.minute); i++;
        //Sec
        TMActive[i] = (byte)(today.second); i++;

        for (j = 0; j < 13; j++)
            if(GlobalVariables.OnLineTaximeterData[j].ActiveMode==TaximeterActiveEnum.TAXIMPAUS)
                TMActive[i + j] =TaximeterActiveEnum.TAXIMSTART;
            else
                TMActive[i + j]=GlobalVariables.OnLineTaximeterData[j].ActiveMode;
        AddSend2GSMBuffer(GSMCommandType.TaxiMetterSetRecordActiveMode,i + 13, TMActive,500);
    }
    /**
     * Each char sets one channel: S gives TAXIMSTOP, A gives TAXIMSTART and P gives TAXIMPAUS,
     * while any other char leaves that byte 0; the length i + 1 is 19 because i ends at 18.
     */
    public void ActiveTaximeters1(char TM1Active, char TM2Active, char TM3Active, char TM4Active, char TM5Active, char TM6Active, char TM7Active, char TM8Active, char TM9Active, char TM10Active, char TM11Active, char TM12Active, char TM13Active) {

        byte i, j;
        byte[] TMActive = new byte[19];
        i = 0;
        //Year
        Time today;
        today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        j = 0;
        if (today.year > 1999) j =(byte)(today.year - 2000);
        TMActive[i] = j; i++;
        //Month
        TMActive[i] = (byte)(today.month); i++;
        //Day
        TMActive[i] = (byte)(today.monthDay); i++;
        //Hour
        TMActive[i] = (byte)(today.hour); i++;
        //Min
        TMActive[i] = (byte)(today.minute); i++;
        //Sec
        TMActive[i] = (byte)(today.second); i++;
        switch  (TM1Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM2Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM3Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM4Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM5Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM6Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM7Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM8Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM9Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM10Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM11Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM12Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        i++;
        switch  (TM13Active) {
            case 'S': TMActive[i] = TaximeterActiveEnum.TAXIMSTOP; break;
            case 'A': TMActive[i] = TaximeterActiveEnum.TAXIMSTART; break;
            case 'P': TMActive[i] = TaximeterActiveEnum.TAXIMPAUS; break;
        }
        AddSend2GSMBuffer(GSMCommandType.TaxiMetterSetRecordActiveMode,i + 1,TMActive,500);
    }

//فرمول تبدیل تاریخ شمسی به میلادی
//  ورودی در تابع فوق شماره سال- ماه - روز ثبت شده شمسی میباشد
//  خروجی در تابع فوق شماره سال- ماه - روز محاسبه شده میلادی میباشد


private static int leapYears(int milady) {
    // Counts leap years through the given year by the 4, 100 and 400 rules, plus 2; for example,
    // leapYears(2020) = 5 + 505 - 20 + 2 = 492, and leapYears(2020) - leapYears(2019) = 1 marks
    // 2020 as leap.
    return milady/400 + milady/4 - milady/100 + 2;
}
/**
 * Cumulative day count used by shamsiBaseDay, for example 215 for 1398 and 216 for 1399;
 * milady2shamsi adds the difference between consecutive years as an extra day of the earlier
 * Shamsi year.
 */
private static int shamsiYearDays(int shamsi)
{
    int tmp = shamsi-508;
    return  tmp/128 * 31
            +  tmp%128 / 33 *8
            +  tmp%128 % 33 / 4
            -  tmp%128 / 127
            -  tmp%128 % 33 / 32;
}

/**
 * Gives the Gregorian day of year just before the Shamsi year begins: for 1400 it is 216 - 492 +
 * 355 = 79, so day 80 of 2021, 21 March, is 1/1/1400.
 */
private static int shamsiBaseDay(int shamsi)
{
    return  shamsiYearDays(shamsi-1) - leapYears(shamsi + 620) + 355;
}

/**
 * Works through a day number and returns its results in one-element arrays. Example: 1400/1/1
 * gives days = 79 + 0 + 1 = 80 in 2021; the month search stops at i = 4 because 80 <= 90, giving
 * month 3 and day 80 - 59 = 21. An smonth outside 1 to 12 throws on it_Type.
 */
private void shamsi2milady(int syear,
                                  int smonth,
                                  int sday,
                                  int myear[],
                                  int mmonth[],
                                  int mday[],
                                  int Weekday[])
{
    int leap;

    myear[0] = syear + 621;
    int days = shamsiBaseDay(syear) + it_Type[smonth-1] + sday;

    leap = leapYears(myear[0]) - leapYears(myear[0]-1);
    // Days past the end of the Gregorian year roll into the next year, and leap is recomputed for
    // it.
    if (days > 365 + leap) {
        myear[0] = myear[0]+1;
        days = days - 365 + leap;
        leap = leapYears(myear[0]) - leapYears(myear[0]-1);
    }
    if (((syear + 1) % 4 == 0) && (smonth > 10)) days = days - 2;
    if (((syear + 1) % 4 == 0) && (smonth == 10) && (sday > 11)) days = days - 2;

// Determination of the month
    int i = 0;
    // The loop stops at the first month whose start lies at or beyond days, which places the date
    // in the month before; if none does, i ends at 13 and becomes month 12.
    for (i = 2; i <= 12; i++)
        if (days <= mt_Type[leap][i - 1]) break;
    i = i - 1;
    mday[0] = days - mt_Type[leap][i - 1];
    mmonth[0] = i;
//Weekday
    Weekday[0] = (((myear[0] - 2000) * 365 + (myear[0] - 2000) / 4 + days + 3) % 7);

}

/**
 * Example: 2021-03-21 gives syear 1400 and baseDay 79; days = 59 + 21 = 80 is above 79, so it
 * becomes day 1 of the Shamsi year, which is month 1, day 1.
 */
public static void milady2shamsi(int myear,int mmonth,int mday, int syear[],int smonth[],int sday[],int Weekday[])
{
    int leap ;

    syear[0] = myear - 621;
    int baseDay = shamsiBaseDay(syear[0]) ;

    leap = leapYears(myear) - leapYears(myear-1);
    int days = mt_Type[leap][mmonth-1] + mday;
    if (days > baseDay) {
        days = days - baseDay;
    } else {
        // Dates on or before the base day belong to the previous Shamsi year: 365 plus that year's
        // possible extra day is added before subtracting baseDay.
        syear[0] = syear[0]-1;
        days = days + 365 + shamsiYearDays(syear[0]) - shamsiYearDays(syear[0]-1) - baseDay;
    }
    int i;
    // it_Type[0] is 0, so the loop never stops at i = 1; days beyond 336 leave i at 13, which
    // gives month 12.
    for (i = 1; i <= 12; i++)
        if (days <= it_Type[i - 1]) break;
    i = i - 1;
    sday[0] = days - it_Type[i - 1];
    smonth[0] = i;
//Weekday
    Weekday[0] = ((syear[0] - 1380) * 365 + (syear[0] - 1380) / 4 + days + 3) % 7;

}

    byte[] DataBuffer;
    /**
     * Fields are stored into TaximeterData as they are read; if an exception interrupts the parse,
     * the fields already read keep their new values, the rest keep their old ones, and
     * IsTrueGetTaximeterData stays false.
     */
    public  void GetTaximeterData(byte[] DataBuffer_) {
        IsTrueGetTaximeterData=false;
        try {
            // Frames of 62 bytes or more are parsed; the fields below read up to offset 61.
            if (DataBuffer_.length > 61) {
                // Offsets: 0-3 id, 4-5 index, 6 type, 7 minute, 8 hour, 9 year, 10 month, 11 day,
                // 4-byte fields from 12 to 43, a 2-byte pulse rate at 44, 4-byte values at 46 and
                // 50, and an 8-byte card serial at 54 to 61.
                int i=0;

                // Multi-byte fields are little-endian, assembled from the top byte down by
                // shift-and-add: bytes 01 02 03 04 give 0x04030201.
                TaximeterData.MesageID = DataBuffer_[i +3] &0xFF;
                TaximeterData.MesageID = TaximeterData.MesageID<<8;
                TaximeterData.MesageID=TaximeterData.MesageID + (DataBuffer_[i+2] &0xFF);
                TaximeterData.MesageID=TaximeterData.MesageID<<8;
                TaximeterData.MesageID=TaximeterData.MesageID + (DataBuffer_[i+1] &0xFF);
                TaximeterData.MesageID=TaximeterData.MesageID<<8;
                TaximeterData.MesageID=TaximeterData.MesageID + (DataBuffer_[i] &0xFF);
                i=i+4;
                TaximeterData.PasengerTaxmetterNumberIndex = DataBuffer_[i + 1] &0xFF;
                TaximeterData.PasengerTaxmetterNumberIndex = TaximeterData.PasengerTaxmetterNumberIndex << 8;
                TaximeterData.PasengerTaxmetterNumberIndex = TaximeterData.PasengerTaxmetterNumberIndex + (DataBuffer_[i] &0xFF);
                i = i+2;
                TaximeterData.Type = DataBuffer_[i]; i++;
                byte Min = DataBuffer_[i]; i++;
                byte Hour = DataBuffer_[i]; i++;
                // One year byte after 2000 is used, so the date runs from 2000 to 2255.
                int year =2000+( DataBuffer_[i] &0xFF) ; i++;
                byte Month = DataBuffer_[i]; i++;
                byte Day = DataBuffer_[i]; i++;



                SimpleDateFormat MyDateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Month, day, hour and minute are signed bytes printed without zero padding; the
                // parse accepts single digits and uses the device time zone, and an unreadable
                // value throws ParseException, which stops the rest of the parse.
                String MiladyDateTime = String.valueOf(year) + "-" + String.valueOf(Month) + "-" + String.valueOf(Day) + " " + String.valueOf(Hour) + ":" + String.valueOf(Min);


                Date startDate = MyDateTimeformat.parse(MiladyDateTime);
                TaximeterData.StartTimeDate=startDate.getTime();


                TaximeterData.StopTimeLow = (long)(DataBuffer_[i + 3] &0xFF);
                TaximeterData.StopTimeLow = TaximeterData.StopTimeLow << 8;
                TaximeterData.StopTimeLow = TaximeterData.StopTimeLow + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.StopTimeLow = TaximeterData.StopTimeLow << 8;
                TaximeterData.StopTimeLow = TaximeterData.StopTimeLow + (long)(DataBuffer_[i + 1] &0xFF);
                TaximeterData.StopTimeLow = TaximeterData.StopTimeLow << 8;
                TaximeterData.StopTimeLow = TaximeterData.StopTimeLow + (long)(DataBuffer_[i] &0xFF);
                i = i+4;
                TaximeterData.StopTimeHigh = (long)(DataBuffer_[i + 3] &0xFF);
                TaximeterData.StopTimeHigh = TaximeterData.StopTimeHigh << 8;
                TaximeterData.StopTimeHigh = TaximeterData.StopTimeHigh + (long)(DataBuffer_[i + 2] &0xFF);
                TaximeterData.StopTimeHigh = TaximeterData.StopTimeHigh << 8;
                TaximeterData.StopTimeHigh = TaximeterData.StopTimeHigh + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.StopTimeHigh = TaximeterData.StopTimeHigh << 8;
                TaximeterData.StopTimeHigh = TaximeterData.StopTimeHigh + (long)(DataBuffer_[i]&0xFF);
                i = i+4;
                TaximeterData.TotalPrice = (long)(DataBuffer_[i + 3] &0xFF);
                TaximeterData.TotalPrice = TaximeterData.TotalPrice << 8;
                TaximeterData.TotalPrice = TaximeterData.TotalPrice + (long)(DataBuffer_[i + 2] &0xFF);
                TaximeterData.TotalPrice = TaximeterData.TotalPrice << 8;
                TaximeterData.TotalPrice = TaximeterData.TotalPrice + (long)(DataBuffer_[i + 1] &0xFF);
                TaximeterData.TotalPrice = TaximeterData.TotalPrice << 8;
                TaximeterData.TotalPrice = TaximeterData.TotalPrice + (long)(DataBuffer_[i] &0xFF);
                i = i+4;
                TaximeterData.VTime = (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.VTime = TaximeterData.VTime << 8;
                TaximeterData.VTime = TaximeterData.VTime + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.VTime = TaximeterData.VTime << 8;
                TaximeterData.VTime = TaximeterData.VTime + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.VTime = TaximeterData.VTime << 8;
                TaximeterData.VTime = TaximeterData.VTime + (long)(DataBuffer_[i]&0xFF);
                i = i+4;
                TaximeterData.TotalTime = (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.TotalTime = TaximeterData.TotalTime << 8;
                TaximeterData.TotalTime = TaximeterData.TotalTime + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.TotalTime = TaximeterData.TotalTime << 8;
                TaximeterData.TotalTime = TaximeterData.TotalTime + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.TotalTime = TaximeterData.TotalTime << 8;
                TaximeterData.TotalTime = TaximeterData.TotalTime + (long)(DataBuffer_[i]&0xFF);
                i = i+4;
                TaximeterData.PulsLow = (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.PulsLow = TaximeterData.PulsLow << 8;
                TaximeterData.PulsLow = TaximeterData.PulsLow + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.PulsLow = TaximeterData.PulsLow << 8;
                TaximeterData.PulsLow = TaximeterData.PulsLow + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.PulsLow = TaximeterData.PulsLow << 8;
                TaximeterData.PulsLow = TaximeterData.PulsLow + (long)(DataBuffer_[i]&0xFF);
                i = i+4;
                TaximeterData.PulsHigh = (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.PulsHigh = TaximeterData.PulsHigh << 8;
                TaximeterData.PulsHigh = TaximeterData.PulsHigh + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.PulsHigh = TaximeterData.PulsHigh << 8;
                TaximeterData.PulsHigh = TaximeterData.PulsHigh + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.PulsHigh = TaximeterData.PulsHigh << 8;
                TaximeterData.PulsHigh = TaximeterData.PulsHigh + (long)(DataBuffer_[i]&0xFF);
                i = i+4;
                TaximeterData.TPuls = (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.TPuls = TaximeterData.TPuls << 8;
                TaximeterData.TPuls = TaximeterData.TPuls + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.TPuls = TaximeterData.TPuls << 8;
                TaximeterData.TPuls = TaximeterData.TPuls + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.TPuls = TaximeterData.TPuls << 8;
                TaximeterData.TPuls = TaximeterData.TPuls + (long)(DataBuffer_[i]&0xFF);
                i = i + 4;
                TaximeterData.PulsePMeter = (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.PulsePMeter = TaximeterData.PulsePMeter<< 8;
                TaximeterData.PulsePMeter = TaximeterData.PulsePMeter + (long)(DataBuffer_[i] &0xFF);
                // A rate of 0 is replaced by 50 so that the divisions below never divide by zero.
                if (TaximeterData.PulsePMeter == 0) TaximeterData.PulsePMeter = 50;
                i = i+2;
                TaximeterData.TaxiMetterSerialNu = (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.TaxiMetterSerialNu = TaximeterData.TaxiMetterSerialNu << 8;
                TaximeterData.TaxiMetterSerialNu = TaximeterData.TaxiMetterSerialNu + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.TaxiMetterSerialNu = TaximeterData.TaxiMetterSerialNu << 8;
                TaximeterData.TaxiMetterSerialNu = TaximeterData.TaxiMetterSerialNu + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.TaxiMetterSerialNu = TaximeterData.TaxiMetterSerialNu << 8;
                TaximeterData.TaxiMetterSerialNu = TaximeterData.TaxiMetterSerialNu + (long)(DataBuffer_[i]&0xFF);
                i = i+4;
                TaximeterData.CardBalance = (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.CardBalance = TaximeterData.CardBalance << 8;
                TaximeterData.CardBalance = TaximeterData.CardBalance + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.CardBalance = TaximeterData.CardBalance << 8;
                TaximeterData.CardBalance = TaximeterData.CardBalance + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.CardBalance = TaximeterData.CardBalance << 8;
                TaximeterData.CardBalance = TaximeterData.CardBalance + (long)(DataBuffer_[i]&0xFF);
                i = i+4;
                TaximeterData.CardSerialNu = DataBuffer_[i + 7]&0xFF;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu << 8;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu + (long)(DataBuffer_[i + 6]&0xFF);
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu << 8;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu + (long)(DataBuffer_[i + 5]&0xFF);
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu << 8;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu + (long)(DataBuffer_[i + 4]&0xFF);
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu << 8;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu + (long)(DataBuffer_[i + 3]&0xFF);
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu << 8;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu + (long)(DataBuffer_[i + 2]&0xFF);
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu << 8;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu + (long)(DataBuffer_[i + 1]&0xFF);
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu << 8;
                TaximeterData.CardSerialNu = TaximeterData.CardSerialNu + (long)(DataBuffer_[i]&0xFF);
                i = i+8;

                // Each distance is pulses times 10 over the rate, using integer division: TPuls
                // 12345 at a rate of 50 gives 2469.
                TaximeterData.NightDist = (TaximeterData.PulsHigh * 10 /TaximeterData.PulsePMeter) ;
                TaximeterData.DayDist = (TaximeterData.PulsLow * 10 /TaximeterData.PulsePMeter) ;
                TaximeterData.TotalDis = (TaximeterData.TPuls * 10 /TaximeterData.PulsePMeter) ;
                TaximeterData.NightStopTime = TaximeterData.StopTimeHigh ;
                TaximeterData.DayStopTime = TaximeterData.StopTimeLow ;
                TaximeterData.IsNew = true;
                IsTrueGetTaximeterData=true;
            }
        } catch (Exception e) {		}
    }

    /**
     * Reads one 15-byte record at Index: mode, minute, hour, day, month, year offset from 1300,
     * then three 3-byte little-endian values for distance, time and price. A conversion failure
     * leaves the later fields at their previous values.
     */
    public void GetTaxiMetterOnLineDataRecord(byte[] Data, int Index, OnLineTaximeterDataType OnlineTaximetterRecord) {
        int i = Index;
        int[] Myy = new int[1];
        int[] MM = new int[1];
        int[] Md = new int[1];
        int[] WD = new int[1];
        OnlineTaximetterRecord.ActiveMode = Data[i];
        i++;
        // A missing Shamsi date is replaced by day 1, month 1, year 1
        if (Data[i + 4] == 0 || Data[i + 3] == 0 || Data[i + 2] == 0) {
            Data[i + 4] = 1;
            Data[i + 3] = 1;
            Data[i + 2] = 1;
        }
        try {
            // Example: year byte 100, month 1 and day 1 give 1400/1/1, which shamsi2milady turns
            // into 2021-03-21.
            int Sy = Data[i + 4];
            Sy += 1300;
            int Sm = Data[i + 3];
            int Sd = Data[i + 2];
            shamsi2milady(Sy, Sm, Sd, Myy, MM, Md, WD);
            // The deprecated Date constructor counts years from 1900 and months from 0.
            Date RDateTime = new Date(Myy[0] - 1900, MM[0] - 1, Md[0], Data[i + 1], Data[i], 0);
            OnlineTaximetterRecord.StartTimeDate = RDateTime;
            i = i + 5;
            // Example: bytes 10 27 00 give 0x002710 = 10000.
            OnlineTaximetterRecord.TotalDis = (Data[i + 2] & 0xFF) * 256 * 256 + (Data[i + 1] & 0xFF) * 256 + (Data[i] & 0xFF);
            i = i + 3;
            OnlineTaximetterRecord.TotalTime = (Data[i + 2] & 0xFF) * 256 * 256 + (Data[i + 1] & 0xFF) * 256 + (Data[i] & 0xFF);
            i = i + 3;
            OnlineTaximetterRecord.TotalPrice = (Data[i + 2] & 0xFF) * 256 * 256 + (Data[i + 1] & 0xFF) * 256 + (Data[i] & 0xFF);
        } catch (Exception e) {		}
    }

    /**
     * Returns false for frames under 195 bytes without changing anything; otherwise it fills all
     * 13 global records in order and marks GPSClass as new.
     */
    public boolean GetTaxiMetterOnLineData(byte[] Data) {
        // The frame needs 13 records of 15 bytes; the last record reads up to offset 194.
        if (Data.length < 195) return false;
        int i;
        for (i = 0; i <= 12; i++)
            GetTaxiMetterOnLineDataRecord(Data, i * 15, GlobalVariables.OnLineTaximeterData[i]);
        if (Data.length >= 195) GPSClass.IsNew = true;
        // The GPS fields need 207 bytes: latitude at 195, longitude at 199, speed at 203 and
        // direction at 205, all little-endian.
        if (Data.length > 206) {
            i = 195;
            // Int arithmetic wraps, so a top byte of 0x80 or more gives a negative value, as in a
            // signed 32-bit number; a stored 35,700,000 becomes 35.7.
            GPSClass.Lat = ((Data[i] & 0xFF) + (Data[i + 1] & 0xFF) * 256 + (Data[i + 2] & 0xFF) * 256 * 256 + (Data[i + 3] & 0xFF) * 256 * 256 * 256) / 1E06F;
            i = i + 4;
            GPSClass.Lon = ((Data[i] & 0xFF) + (Data[i + 1] & 0xFF) * 256 + (Data[i + 2] & 0xFF) * 256 * 256 + (Data[i + 3] & 0xFF) * 256 * 256 * 256) / 1E06F;
            i = i + 4;
            // Speed and direction are stored in hundredths, so 1234 becomes 12.34.
            GPSClass.Speed = ((Data[i] & 0xFF) + (Data[i + 1] & 0xFF) * 256) / 100.0F;
            i = i + 2;
            GPSClass.Direction = ((Data[i] & 0xFF) + (Data[i + 1] & 0xFF) * 256) / 100.0F;
            GPSClass.IsNew = true;
        }
        return true;
    }

    /**
     * Holds the last frame completed by Wifi_Datareceived; Data carries the payload from index 0,
     * followed by a zero byte.
     */
    public static class TaxiMeterInputCommandType {
        public byte  Command;
        public int DataLen;
        public byte Ver;
        public byte[] Data=new byte[TaximeterRXBufferSize];
        public boolean IsNew;
    }
    public  static TaxiMeterInputCommandType TaxiMeterInputCommand=new TaxiMeterInputCommandType();

    class TaxiMeterInPutAckType
    {
        byte  Command;
        byte Ack;
        byte IsNew;
    }

    static boolean TAXI_7f=false;
    /**
     * Supplies the argument values for status and ack packets; its TableIndex is a byte, widened
     * to long at the call.
     */
    static class GPRSInPutCommandType
    {
        byte TableIndex=0;
        byte[] MSG=new byte[257];
        byte IsNewCommand=0;
        byte SourceAddress=0;
        byte DestAddress=0;
        byte Command=0;
        byte CommandDetile=0;
        byte SeqNumber=0;
        byte CSum=0;
        byte ServerCarStatus=0;
        byte ServerCarQue=0;
        byte ServerCarStation=0;
    }
    /**
     * Each run performs one tick and then reposts itself; exceptions inside the tick are caught
     * there, so the chain keeps going.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {


            ExternalTimer1_Tick();
            // The timer stops once the activity that created this object is destroyed.
            if (!activity.isDestroyed())
                customHandler.postDelayed(this, TimerDelayms);

        }

    };

    public GPSClassType GPSClass=new GPSClassType();

    /**
     * Builds one frame and writes it to OutPuts. The layout before doubling is 0xFF, 0x7F, a
     * 2-byte big-endian length, status bytes 4 to 7, TableIndex at 8 to 11, signal at 12, link
     * status at 13, GMT date-time at 14 to 19, command at 20, two zero bytes, the low byte of
     * DataLen at 23, MSGLen payload bytes from 24, and then SeqNum.
     */
    public static void CreateMicroDisplayPacket(byte Command,byte[] MSG,int MSGLen,int DataLen,byte ServerCarStatus,byte ServerCarQue,byte ServerCarStation,long TableIndex,byte SeqNum) {
        int i,j=0,k=0;
        byte[] msg=new byte[1024],msg2=new byte[1024];
        // Timestamps use GMT, unlike the local-time bytes built by the active-mode methods.
        Calendar Now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        msg[j]=(byte)0XFF;j++;
        msg[j]=(byte)0X7F;j++;
        msg[j]=0;j++;
        msg[j]=0;j++;
        msg[j]=GlobalVariables.GSMServerCarStatus;j++;
        msg[j]=AndroidDisplayOrGPSExpCarStatuse;j++;
        msg[j]=GlobalVariables.ServerCarQue;j++;
        msg[j]=GlobalVariables.ServerCarStation;j++;
        msg[j]=(byte)(TableIndex>>24);j++;
        msg[j]=(byte)(TableIndex>>16);j++;
        msg[j]=(byte)(TableIndex>>8);j++;
        msg[j]=(byte)(TableIndex);j++;
        int Sg=GlobalVariables.signalLevel;
        // The low 5 bits carry the signal level 0 to 31; any higher bits of signalLevel are
        // dropped.
        GSM_GSMCSQ = (byte)((byte)Sg & 0x1F);
        GSM_GSMCSQ  |= (byte)(GSMSIMStatus & 224);
        msg[j]=GSM_GSMCSQ;j++;
        // Rebuilt for each packet: bit 0x04 when SocketStatus is false, and bits 0x18 when
        // internetStatus is true.
        GPRSStatus = 0;
        if (!GlobalVariables.SocketStatus) GPRSStatus |= 4;
        if (GlobalVariables.internetStatus) GPRSStatus |= 0x18;
        msg[j]=GPRSStatus;j++;
        msg[j]=0;
        if(Now.get(Calendar.YEAR)>1999)  msg[j]=(byte)(Now.get(Calendar.YEAR)-2000);
        // Bit 0x80 of the year byte flags GPSDataIsValid; years up to 2127 fit below it.
        if(GPSDataIsValid!=0) msg[j]|=0x80;
        j++;
        // Calendar.MONTH runs 0 to 11, so +1 gives 1 to 12.
        msg[j]=(byte)(Now.get(Calendar.MONTH)+1);j++;
        msg[j]=(byte)(Now.get(Calendar.DAY_OF_MONTH));j++;
        msg[j]=(byte)(Now.get(Calendar.HOUR_OF_DAY));j++;
        msg[j]=(byte)(Now.get(Calendar.MINUTE));j++;
        msg[j]=(byte)(Now.get(Calendar.SECOND));j++;

        // Pads the header to 20 bytes so that the command always sits at index 20.
        for (;	j<20;j++)
            msg[j]=0;

        msg[j]=Command;j++;
        msg[j]=0;j++;
        msg[j]=0;j++;
        // Only the low byte of DataLen is sent, so lengths above 255 wrap.
        msg[j]=(byte)DataLen;j++;


        for (i=0;i<MSGLen;i++) {
            msg[j]=MSG[i];j++;
        }
        int CSum=0;
        msg[j]=SeqNum;

        // The length field is the index of the sequence byte, that is, the frame size minus one
        // before doubling; with a 3-byte ack payload it is 27.
        msg[2]=(byte)(j/256);msg[3]=(byte)(j);
        for (i=0;i<j;i++) {
            CSum+=msg[i];
        }
        msg[j]=SeqNum;
        k=0;
        // Every 0x7F after the start marker is sent twice
        for (i = 0; i < j + 1; i++) {
            msg2[k]=msg[i];k++;
            // Example: a payload byte 0x7F goes out as 7F 7F, while the length field still counts
            // it once.
            if(msg[i]==0x7F&&i!=1){
                msg2[k]=msg[i];k++;
            }
        }
        // Trims the output to the k stuffed bytes so that only the real frame is written.
        msg=new byte[k];
        for (i=0;i<k;i++)
            msg[i]=msg2[i];
        try {
            // Write errors are swallowed; a queued packet then waits for its ack timeout and is
            // retried.
            if (OutPuts != null) OutPuts.write(msg);
        } catch (IOException e) {	}

    }
    /**
     * The payload is the acknowledged command, an ack code and its sequence number, sent as a
     * TaximeterAck frame with SeqNum 0 and no queueing, so no ack comes back for it.
     */
    public static void CreateMicroDisplayAck(byte Command,byte Ack,byte SeqNum) {

        byte[] msg=new byte[5];
        msg[0]=Command;
        msg[1]=Ack;
        msg[2]=SeqNum;
        CreateMicroDisplayPacket(GSMCommandType.TaximeterAck, msg, 3, 3, GPRSInPutCommand.ServerCarStatus  , GPRSInPutCommand.ServerCarQue,GPRSInPutCommand.ServerCarStation  ,GPRSInPutCommand.TableIndex, (byte) 0);
    }
    /**
     * Runs received bytes through a byte-by-byte state machine whose state (TAXI_7f, the buffer
     * and its index) is static and carries across calls, so a frame may arrive split over several
     * calls.
     */
    public static void Wifi_Datareceived(byte[] inputdata) {
    int i;

    int  n1;
    byte b7f;
    try {
        for( i=0; i<inputdata.length; i++){

            b7f=inputdata[i];
             // A doubled 0x7F is data, a single one starts a new packet
             if  (b7f== 0x7f) {
                 // A first 0x7F sets the pending flag and is dropped; a second one in a row clears
                 // the flag and stores a single 0x7F as data.
                 TAXI_7f=!TAXI_7f;
                 if(!TAXI_7f)
                     TaximeterRxBuffer[TaximeterRXBufferIndex] = b7f;
                 else
                     continue;
                   }
                else {
                 // A single 0x7F followed by another byte starts a new frame: the buffer restarts
                 // with 0x7F and that byte, and the increment below puts the next byte at index 2.
                 if  (TAXI_7f==true) {
                     TaximeterRxBuffer[0] = 0x7F;
                     TaximeterRxBuffer[1] = b7f;
                      TaximeterRXBufferIndex = 1;
                  }
                  else TaximeterRxBuffer[TaximeterRXBufferIndex] = b7f;
                 TAXI_7f=false;
                }
            TaximeterRXBufferIndex++;
            // On overflow the index wraps to 0, and later bytes overwrite the start of the buffer.
            if (TaximeterRXBufferIndex >= TaximeterRXBufferSize ) {
                TaximeterRXBufferIndex = 0;
            }
            if (TaximeterRxBuffer[0]== 0x7F) {
                n1 = 0;
                // The big-endian length at bytes 4 and 5 is read only once six bytes are stored.
                if (TaximeterRXBufferIndex > 5) {
                    n1 =(int)(TaximeterRxBuffer[4] &0xFF)* 256 + (int)(TaximeterRxBuffer[5]&0xFF);
                }
                // A frame completes when the write index equals the length minus 1; for example, a
                // length of 10 completes once bytes 0 to 8 are stored.
                if (n1 > 0 && TaximeterRXBufferIndex== n1 - 1 && TaximeterRXBufferIndex > 0)
                {
                    // Frame byte 1 is kept as a status, byte 2 is the command, and the payload
                    // starts at byte 6.
                    MicroTaxiMetterExpCarStatuse =  TaximeterRxBuffer[1];

                    TaxiMeterInputCommand.Command = TaximeterRxBuffer[2];
                    TaxiMeterInputCommand.DataLen = n1;
                    // Copies buffer bytes 6 through DataLen - 1 into Data from index 0, then
                    // writes a zero after them.
                    for (n1=6; n1<TaxiMeterInputCommand.DataLen; n1++){
                        TaxiMeterInputCommand.Data[n1-6] = TaximeterRxBuffer[n1];
                    }
                    TaxiMeterInputCommand.Data[n1-6] = 0x00;
                    TaxiMeterInputCommand.IsNew = true;
                    SerialInputCommand.Command = TaxiMeterInputCommand.Command;
                    // SerialInputCommand gets the first DataLen + 1 bytes of Data, starting with
                    // the payload and its zero.
                    SerialInputCommand.Data = new byte[TaxiMeterInputCommand.DataLen+1];
                    for (int i2=0; i2<=TaxiMeterInputCommand.DataLen; i2++){
                        SerialInputCommand.Data[i2] = TaxiMeterInputCommand.Data[i2];
                    }
                    SerialInputCommand.Version = 2;
                    SerialInputCommand.IsNew = 1;
                    RxNotOk = 0;
                    PackNu++ ;
                    // Every completed frame is acknowledged with code 0 and sequence 0x20, except
                    // active-mode, ack and online-data frames.
                    if (TaxiMeterInputCommand.Command != GSMCommandType.TaxiMetterSetRecordActiveMode && TaxiMeterInputCommand.Command != GSMCommandType.TaximeterAck && TaxiMeterInputCommand.Command != GSMCommandType.TaxiMetterOnLineData)
                    CreateMicroDisplayAck(TaxiMeterInputCommand.Command, (byte) 0, (byte) 0x20);
                    // An incoming ack carries command, code and sequence in the order
                    // CreateMicroDisplayAck writes them; setting IsNew is what lets a waiting
                    // PSendData2GSM finish.
                    if (TaxiMeterInputCommand.Command == GSMCommandType.TaximeterAck) {

                        SerialInputAck.Command = TaxiMeterInputCommand.Data[0];
                        SerialInputAck.Ack = TaxiMeterInputCommand.Data[1];
                        SerialInputAck.SeqNum = TaxiMeterInputCommand.Data[2];
                        SerialInputAck.IsNew = 1;
                        TxNotOk = 0;
                        ReciveAckNu++;
                    }
                }
            }
        }
    } catch (Exception e) {
    }
}

    /**
     * Uses only the first two tokens of DateTime split at Div, and the date must be year/month/day
     * numbers; for example, 2021/03/21 10:30 with a space divider returns 10:30 for TimeConvert. A
     * missing token or a non-number throws, and an unknown Selector returns an empty string.
     */
    public static String MiladiDateToShamsiDate(String DateTime, String Div, int Selector) {
        String OutPutConvert = "";

        StringTokenizer tokens = new StringTokenizer(DateTime, Div);
        String nowDate = tokens.nextToken();
        String nowTime = tokens.nextToken();
        String[] sepratedDate = nowDate.split("/");

        int MyYear = Integer.parseInt(sepratedDate[0]);
        int MyMonth = Integer.parseInt(sepratedDate[1]);
        int MyDay = Integer.parseInt(sepratedDate[2]);

        PersianCaleender persianCalnder = new PersianCaleender(MyYear, MyMonth, MyDay);

        nowDate = persianCalnder.getIranianDate();

        String Now = nowDate + " " + nowTime;

        switch (Selector) {
            case TimeConvert:
                return nowTime;
            case DateConvert:
                return nowDate;
            case TimeAndDateConvert:
                return Now;
        }
        return OutPutConvert;

    }
}

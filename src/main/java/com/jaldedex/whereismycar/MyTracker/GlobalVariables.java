/*
 * Holds process-wide state as public static fields that activities, services and listeners read
 * and write directly: sending flags, map camera and marker data, server addresses, GPS values and
 * the signal level. Alongside them sit static helpers that normalise and check user input. Persian
 * digits are mapped to ASCII, phone numbers are rewritten to a 0098-prefixed form, and IMEIs and
 * ten-digit codes are checked by length or checksum. Each validator returns an empty string to
 * reject and the accepted, possibly converted, text otherwise, so callers compare the result with
 * "" rather than testing a boolean.
 */
package com.jaldedex.whereismycar.MyTracker;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.jaldedex.whereismycar.CarTables.TblCarsHandler;
import com.jaldedex.whereismycar.CustomMarker;
import com.jaldedex.whereismycar.WifiClass.OnLineTaximeterDataType;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GlobalVariables {

    //Region enums
    public enum messageStatus {
        read(0),
        newMessage(1);

        private int value;

        messageStatus(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * Channel codes kept as plain ints: 1 for SMS and 2 for GPRS.
     */
    public static class MessageType
    {
       public static int SMSType = 1;
       public static int GPRSType = 2;
       
    }

    
    public static boolean sendByGPRS = true;
    public static boolean sendBySMS = false;
    public static boolean sendLocationToServer = false;
    public static boolean saveLocationInTable = false;
    public static boolean newGPSStatus = false;
    
    //end region

    //Region object type
    public static Activity activity=null;

    /**
     * Created with 13 null slots; each element must be assigned before it is used.
     */
    public static OnLineTaximeterDataType [] OnLineTaximeterData=new OnLineTaximeterDataType[13];

    public static long DeviceId = 0;
    public static byte GSMServerCarStatus, ServerCarQue, ServerCarStation;
    public static boolean BluetoothEnable=true;

    public static TblCarsHandler dbCarHandler;
    
    public static boolean IsCarAtCenterMap=true;
    public static boolean UseFromGPRS=true;
    public static String IMEIString="0";

    public static String PasengerRequestStatus="";


    public static  int TraceALLCarTimeoutSet=200;
    /**
     * Copied from TraceALLCarTimeoutSet during static initialisation. This gives 200 only because
     * that field is declared above; declared below, it would still read 0 here.
     */
    public static  int TraceALLCarTimeout=GlobalVariables.TraceALLCarTimeoutSet;

    public static boolean ShowMarkersInMapflag=false;
    public static double MapCenterLat=0;
    public static double MapCenterLon=0;
    public static int ZoomLevel=17;


    public static boolean ShowCarList=false;
    public static boolean ShowCarListIsReady=false;



    //Serves Data Type
    public static MarkerInfo[] MarkerInfoList=new  MarkerInfo[100];
    /**
     * This array and MarkerInfoList above each hold 100 slots that start null, so MarkerInfo
     * objects must be created before their fields are set.
     */
    public static MarkerInfo[] MarkerInfoListTemp=new  MarkerInfo[100];
    /**
     * A raw ArrayList, so its elements come back as Object and need a cast.
     */
    public static ArrayList MarkerInfoListStr = new ArrayList();

    public static List<CustomMarker> markerList =new ArrayList<CustomMarker>();
    
    /**
     * Another 100 null slots, filled separately from the marker lists above.
     */
    public static MarkerInfo[] PathMarkerInfoList =new  MarkerInfo[100];

    public static ArrayList<CustomMarker> MarkerList1 =new ArrayList<CustomMarker>();    


    public static int DEFAULT_ZOOM = 14;

    
    public static boolean ShowRouteDialogFlag=false;
    public static LatLng ShowRouteDialogMappos ;
    public static int ShowRouteDialogMode =0;
    public static String LastShowRouteDialogSourceStr ="";
    public static String LastShowRouteDialogDestStr ="";

    public static Polyline polylinePath;
    public static Polyline polylineRoute;
    public static ArrayList<Polyline> polylinePathArray;

    public static Marker startMarkerRoute;
    public static Marker endMarkerRoute;
    public static Marker startMarkerPath;
    public static Marker endMarkerPath; 
    public static Marker[] StopMarkersPhath;
    
    public static String deviceID;

    public static boolean UserActivityFinish=false;
    public static String CarGroupsDescription ="abcde";

    public static String GlobalURL = "http://www.tracker-service.example/WebServices/WebService.asmx";
    public static String GlobalMasterURL = "http://www.tracker-service.example/WebServices/WebService.asmx";

    public static String GlobalServerMessage="یوزرپسورد را وارد کنید";


    public static boolean ShowCarsGroupsMyCarMode=true;


    public static boolean ShowCarsGroupsMode=false;
    public static boolean ShowPath=false;

    public static String appDirectory;
    public static String UserPhoneNumber="";
    public static String familyName="";
    public static String CreateUserPassword="";

    static int TypeToServeValue=0;


    public static String ErrorString="";

    public static String versionName="";
    public static String versionNumber="";

    public static boolean SocketStatus=false;
    
    public static boolean NeedGPS=false;
    public static boolean NewShowCenterMarakrer=false;    

    public static CameraPosition mCameraPosition;


     public static  final String KEY_CAMERA_POSITION = "camera_position";
     public static  final String KEY_LOCATION = "location";


    public static int GpsStatus=1;
    public static int OldGpsStatus=0;

    public static int LastMapZoom=0;
    public static double LastMapDir=0;


    public static double lastMapLatitude;
    public static double lastMapLongitude;

    public static double currentLatitude;
    public static double currentLongitude;
    public static float distance;

    public static int TimeForSendLocationWithInternet=30;
    public static int DistanceForSendLocationWithInternet = 200;


    public static double lastLatitude=0,lastLongitude=0,lastDirection=0;
    public static double pubspeed=0;

    public static String MsgStatus="Yellow";
    public static boolean ChangeCarPositionInMap=true;

    public static boolean IsNewTxtMsg=false;

    public static String userActivationCode="";
    public static String userPhoneNumber;
    public static boolean userValidation=false;



    public static double showTestLatitude = 35.701024;
    public static double showTestLongitude = 51.391013;
    public static double showTestAngle = 0.0;
    public static double LastLatForShowTest = 0.0;
    public static double LastLngForShowTest = 0.0;
    public static int timeforsavegpsForShowTest = 0;


    static String LastGpstime="";
    static short batteryLevel=100;
    /**
     * Starts at 31 and is overwritten by AndroidPhoneStateListener whenever the system reports a
     * new GSM strength.
     */
    public static short signalLevel=31;
    public static boolean internetStatus=false;
    static boolean mainServiceEnabled=false;

    public static boolean mainServiceIsRuning1=false;
    public static boolean mainActivetyIsRuning=false;

    // Persian digits and their ASCII counterparts, index for index
    static char ArabicNum [] ={'\u06f1','\u06f2','\u06f3','\u06f4','\u06f5','\u06f6','\u06f7','\u06f8','\u06f9','\u06f0'};
    /**
     * Must keep the same length and order as ArabicNum. The converters read this array at the
     * index found in the other, so ArabicNum[9] pairs with '0'.
     */
    static char EnglishNum [] ={'1','2','3','4','5','6','7','8','9','0'};

    
    /**
     * Great-circle distance by the haversine formula with an earth radius of 6371 km, so the
     * result is in kilometres. Example: two points one degree of latitude apart on one meridian
     * give dLat ≈ 0.01745 rad, c ≈ 0.01745 and a distance of about 111.2 km.
     */
    static float distanceFormat(float lat1, float lng1, float lat2, float lng2) {
        double earthRadius = 6371.0;

        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);

        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng/2) * Math.sin(dLng/2);

        // Taking atan2 of sqrt(a) and sqrt(1-a) gives the central angle steadily even when a is
        // near 0 or 1.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double distance = earthRadius * c;

        return (float)distance;
    }

    /**
     * Linear search that returns the position 0 to 9 of ch in ArabicNum, or -1 when ch is not one
     * of its digits.
     */
    static int IscharinArabicArray( char ch)
    {
        int i=0 ;
        for(i=0;i<ArabicNum.length;i++)
        {
            if(ArabicNum[i]==ch)
            return i;
        }
        return -1;
    }

    /**
     * Same search over EnglishNum. isAllDigit treats -1 here as a character that is not an ASCII
     * digit and rejects the whole code.
     */
    static int IscharinEnglishNum( char ch)
    {
        int i=0 ;
        for(i=0;i<EnglishNum.length;i++)
        {
            if(EnglishNum[i]==ch)
                return i;
        }
        return -1;
    }

    public  static String ConverArabicnumberToEnglishNumber(String input)
    {
        String Result="";
        int indx;
        char [] Ach=input.toCharArray();
        try{
            for(int i=0;i<Ach.length;i++)
            {
                indx=IscharinArabicArray(Ach[i]);
                if (indx!=-1)
                {
                    Result=Result+EnglishNum[indx];
                }
                else
                {
                    Result=Result+Ach[i];
                }
            }
        }catch(Exception ex)
        {}

        return Result ;
    }

    /**
     * Accepts only a 14-character string that starts with "0098", the shape NormalizePhoneNum
     * produces from an 11-digit "09" number. Anything else, including null or empty input, yields
     * "". The characters after the prefix are not checked.
     */
    public static String IsPhoneNumber(String PhoneNum)
    {
        try{
            if (PhoneNum==null) return "";
            if (PhoneNum.equals("")) return "";
        if (PhoneNum.length()!=14) return "";
        if (!PhoneNum.substring(0,4).equals("0098")) return "";
        }catch(Exception ex)
        {
            return PhoneNum ;
        }
      return PhoneNum ;


    }

    /**
     * Accepts only a string of exactly 15 characters and returns it unchanged. Digits are not
     * checked, and null or empty input gives "".
     */
    public static String IsIMEI(String IMEI)
    {
        if (IMEI==null) return "";
        if (IMEI.equals("")) return "";
        if (IMEI.length()!=15) return "";

        return IMEI;

    }

    /**
     * Converts Persian digits, then rewrites common forms to the 0098 prefix. "09121234567" and
     * "+989121234567" both become "00989121234567", "9121234567" gains "0098", and "989121234567"
     * gains "00". Null or empty input gives "", strings under four characters come back as given,
     * and any exception returns the original input.
     */
    public static String NormalizePhoneNum(String PhoneNum)
    {

        if (PhoneNum==null) return "";
        if (PhoneNum.equals("")) return "";
        if (PhoneNum.length()<4 )  return PhoneNum;

        String Result="";
        try
        {
            Result=ConverArabicnumberToEnglishNumber(PhoneNum);
            // Once this rule fires, the result starts with '0', so the '9' rules below cannot
            // apply to it.
            if (Result.substring(0,2).equals("09")) Result="0098"+Result.substring(1);
            if (Result.substring(0,3).equals("+98")) Result="00"+Result.substring(1);

            // A leading 9 not followed by 8 is taken as a national number without its 0. A leading
            // 98 is taken as the country code without its 00.
            if (Result.substring(0,1).equals("9") && !Result.substring(1,2).equals("8")) Result="0098"+Result;
            if (Result.substring(0,1).equals("9") && Result.substring(1,2).equals("8")) Result="00"+Result;
        } catch(Exception ex)
        {
            return PhoneNum;
        }


         return Result ;

    }

    /**
     * Reads the device id from TelephonyManager. Any exception, such as a SecurityException for a
     * missing permission, is printed and "" is returned.
     */
    public static String getIMEI(Context context) {
        String s = "";
        try {
            TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert mngr != null;
            s = mngr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return s;
    }


    public static String isAllDigit(String Code)
    {
         String Result="";
        if (Code==null) return "";
        try{
            if (Code.equals("")) return "";
            Result=ConverArabicnumberToEnglishNumber(Code);
            char [] Ach=Result.toCharArray();
            Result="";
            for(int i=0;i<Ach.length;i++)
            {
                if ( IscharinEnglishNum(Ach[i])==-1 )return  "";
                Result=Result+Ach[i];
            }
        }catch (Exception e)
        {
            return "";
        }
        return  Result ;

    }



    /**
     * Checks a ten-digit code. It rejects null, wrong lengths and the ten strings made of one
     * repeated digit, converts Persian digits, then checks the last digit as a checksum of the
     * first nine. On success it returns the code in ASCII digits; any failure or exception gives
     * "".
     */
    public static String isPublicCode(String Code)
    {
        if (Code==null) return "";
        try {
            if (Code.equals("")) return "";
            if (Code.length()!=10) return "";
            if (Code.equals("0000000000"))return "";
            if (Code.equals("1111111111"))return "";
            if (Code.equals("2222222222"))return "";
            if (Code.equals("3333333333"))return "";
            if (Code.equals("4444444444"))return "";
            if (Code.equals("5555555555"))return "";
            if (Code.equals("6666666666"))return "";
            if (Code.equals("7777777777"))return "";
            if (Code.equals("8888888888"))return "";
            if (Code.equals("9999999999"))return "";

            String Result=isAllDigit(Code);
            if (Result.equals("")) return "";
            char [] AchTemp=Result.toCharArray();
            int  []  Ach= new    int [AchTemp.length];
            // Subtracting 48, the code of '0', turns each ASCII digit into its value.
            for (int i = 0 ; i < AchTemp.length ; i++ )
                Ach[i] =AchTemp[i]-48;
            // weighted checksum of the first nine digits against the check digit
            int checkDigit= Ach[9];
            // Digits 0 to 8 are weighted 10 down to 2. For "0123456789" the sum is
            // 9+16+21+24+25+24+21+16 = 156.
            int weightedSum= Ach[0]*10 + Ach[1]*9 + Ach[2]*8 + Ach[3]*7 + Ach[4]*6 + Ach[5]*5 + Ach[6]*4 + Ach[7]*3 + Ach[8]*2 ;
            // Integer form of weightedSum % 11; for 156 this is 156 - 14*11 = 2.
            int remainder=weightedSum-( weightedSum/11)*11;
            // The nested tests accept a remainder below 2 only when the check digit equals it. A
            // remainder of 2 to 10 passes only when the check digit is 11 minus it, so remainder 2
            // needs 9, and "0123456789" passes.
            if (!((remainder==0)&&(checkDigit==remainder)) )
            {
                if (!((remainder==1)&&(checkDigit==1))  )
                {
                    if (remainder>1)
                    {
                        if  (checkDigit!=Math.abs(remainder-11)) return "" ;
                    }
                    else
                     return "";
                }
            }
         return Result;
        }
        catch  (Exception e)
        {
            return "";
        }
       
        
    }

	
	/**
	 * Plain holder for one tracked item's details, stored in the marker arrays above. Many values
	 * such as status, expiry and sensor data are kept as strings.
	 */
	public static class MarkerInfo  //for serve
	{
		 
		 public String Name;
		 public String Status;
		 public String GPSType;
		 public double Lat;
		 public double Lon;
		 public String DigitalSensor;
		 public double Speed;
		 public double Angle;
		 public String IsExpiry;
		 public String ExpiryDate;
		 public String GPSPINCode;
		 public String LastUpdateTime;
		 public long ID;
		 public String gpsPhoneNumber;
		 public String IsSMSEnable;
		 public String DigitalSensorEvents;
		 public double simCharge;
		 public String Description;
	}
}

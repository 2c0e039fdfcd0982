/*
 * Shows one page of a car-control pager: a title plus up to two image buttons whose icons and
 * actions depend on the page position, and which send remote commands to the selected car's
 * tracking device. connectObjects parses the selected car's comma-separated description into the
 * static phoneNumber, GPSPIN and GPSType fields, which the click handlers then pass along.
 * sendCommand asks for a password in a dialog, and sendCommand_ then either texts a RIMO device
 * directly or starts a SendAsyncSMS task. That task sends the text, polls SMSReceiver for about
 * thirty seconds for a reply and shows the result in a dialog.
 */
package com.jaldedex.whereismycar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaldedex.simplealertdialog.SimpleSaveStateHandler;
import com.jaldedex.simplealertdialog.SimpleStandardDialog;
import com.jaldedex.whereismycar.Checkers.PermissionCheckers;
import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.jaldedex.whereismycar.MyTracker.moudeTrackerCommandType.DetileCommand_;
import com.jaldedex.whereismycar.MyTracker.moudeTrackerCommandType.MasterCommand_;

import java.util.List;

public class CarStatusViewPagerFragment extends Fragment implements View.OnClickListener {
    /**
     * Device SIM number, PIN and device type of the selected car. They are static, so every page
     * instance and the static helpers share whatever connectObjects parsed last.
     */
    public static String phoneNumber = "" ;
    public static String GPSPIN = "" ;
    public static String GPSType = "" ;

    /**
     * Page position picks the title, icons and actions: positions 1 to 4 are control pages, 5 and
     * 6 only set a title, and any other value leaves the layout as inflated.
     */
    private int fragmentPosition ;
    /**
     * Number of visible buttons, from 0 to 2; other values leave both buttons as the layout
     * defines them.
     */
    private int buttonCount ;

    private ImageView firstImageButton ;
    private ImageView secondImageButton ;
    private TextView pageNameTextView ;

    /**
     * Arguments go into a Bundle rather than fields so that a fragment re-created by the framework
     * gets them back; onCreate reads them by the same keys.
     */
    public static CarStatusViewPagerFragment newInstance(int buttons , int position) {
        CarStatusViewPagerFragment fragment = new CarStatusViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("buttons", buttons);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    //--------------------------------------------------------------------------------------------
    public static SimpleStandardDialog Showdialog (Context context, int topColoRes, int icon, String Mesage ) {
        SimpleStandardDialog dialog = new SimpleStandardDialog(context)
                .setTopColorRes(topColoRes)
                .setIcon(icon)
                .setInstanceStateHandler(0, new SimpleSaveStateHandler())
                .setSavedInstanceState(null)
                .setCancelable(false)
                .setMessage(Mesage)
                .setTopTitleColor(Color.WHITE)
                .setCancelable(true);
        dialog.show();
        return dialog;
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the fragment comes from newInstance. A missing
        // "buttons" key gives 0, which hides both buttons, and a missing "position" gives 0, which
        // matches no page.
        buttonCount = getArguments().getInt("buttons", 0);
        fragmentPosition = getArguments().getInt("position");
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_status_view_pager, container, false);
        // Must run before both switches, because they use the views this call looks up.
        connectObjects(view) ;
        switch (buttonCount) {
            case 2:
                firstImageButton.setVisibility(View.VISIBLE);
                secondImageButton.setVisibility(View.VISIBLE);
                break ;

            case 1:
                firstImageButton.setVisibility(View.VISIBLE);
                secondImageButton.setVisibility(View.GONE);
                break ;

            case 0:
                firstImageButton.setVisibility(View.GONE);
                secondImageButton.setVisibility(View.GONE);
                break ;
        }
        // Positions 1 to 4 force the first button visible after the count switch, so it shows even
        // when buttonCount is 0, while the second button still follows the count. For example,
        // newInstance(0, 2) shows the unlock icon and hides the lock button.
        switch (fragmentPosition) {
            case 1:
                pageNameTextView.setText("آژیر/تماس");
                secondImageButton.setImageResource(R.drawable.ic_alarm_off_24dp);
                firstImageButton.setImageResource(R.drawable.ic_call_60dp) ;
                firstImageButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                pageNameTextView.setText("درب");
                secondImageButton.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                firstImageButton.setImageResource(R.drawable.ic_lock_open_black_24dp) ;
                firstImageButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                pageNameTextView.setText("خاموش/روشن");
                secondImageButton.setImageResource(R.drawable.ic_car_off_24dp);
                firstImageButton.setImageResource(R.drawable.ic_car_on_24dp) ;
                firstImageButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                pageNameTextView.setText("صندوق/استارت");
                secondImageButton.setImageResource(R.drawable.ic_start_power);
                firstImageButton.setImageResource(R.drawable.ic_car_trunk_24dp) ;
                firstImageButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                pageNameTextView.setText("تنظیمات");
                break;
            case 6:
                pageNameTextView.setText("");
                break;
        }
        return view;
    }
    //---------------------------------------------------------------------------------------------------------
    private void connectObjects(View view) {
        // Looks up the views, wires both buttons to onClick, then fills the shared static device
        // fields from the selected car's description and loads the send flags from preferences.
        firstImageButton = view.findViewById(R.id.first_imagebutton) ;
        secondImageButton = view.findViewById(R.id.second_imagebutton) ;
        pageNameTextView = view.findViewById(R.id.page_name_textview);
        pageNameTextView.setTypeface(Functions.getTypeFace(getActivity(), "bold"));

        firstImageButton.setOnClickListener(this);
        secondImageButton.setOnClickListener(this);

        try {
            // Both operands are fields of MessageType. When they are equal, the car record is
            // reloaded from the database before parsing. Both branches parse the same way.
            if (GlobalVariables.MessageType.GPRSType == GlobalVariables.MessageType.SMSType){
                String carData = LoadCarDataFromDataBase(InfoDialog.carID);
                // An empty result, such as when no stored car has this ID, keeps the description
                // that was already set.
                if (!carData.trim().equals(""))
                    InfoDialog.description = carData;
                // Padding each comma keeps trailing empty fields. "a,b," split on commas yields
                // two parts, but "a  ,  b  ,  " yields three, so the index checks below keep their
                // positions, and trim removes the padding again.
                InfoDialog.description = InfoDialog.description.replaceAll("," , "  ,  ") ;
                String []S = InfoDialog.description.split(",");
                // Field positions are fixed: 2 is the device phone number, 3 is the PIN and 9 is
                // the device type. A description with fewer fields throws inside the try. The
                // static fields then keep whatever they held before.
                phoneNumber = GlobalVariables.NormalizePhoneNum(S[2].trim());
                GPSPIN = S[3].trim() ;
                GPSType = S[9].trim() ;
            } else {
                    // Parses the description as it stands, with no database reload; a short
                    // description fails the same way as in the other branch.
                    InfoDialog.description = InfoDialog.description.replaceAll("," , "  ,  ") ;
                    String []S = InfoDialog.description.split(",");
                    phoneNumber = GlobalVariables.NormalizePhoneNum(S[2].trim());
                    GPSPIN = S[3].trim() ;
                    GPSType = S[9].trim() ;
            }
        } catch (Exception ex) {
        }
        // Requires MainActivity.sharedPreferences to be set up already; both flags default to true
        // when never stored.
        GlobalVariables.sendByGPRS = MainActivity.sharedPreferences.getBoolean("sendByGPRS" , true) ;

        GlobalVariables.sendBySMS = MainActivity.sharedPreferences.getBoolean("sendBySMS" , true);
        // Overwrites the stored preference just read, so sendCommand_'s RIMO check always sees
        // sendBySMS as true after a page is created.
        GlobalVariables.sendBySMS = true ;
    }
    //--------------------------------------------------------------------------------------------
    public static void MarkerInfoListToStrArray(GlobalVariables.MarkerInfo[] MarkerInfoList) {
        GlobalVariables.MarkerInfoListStr.clear();
        try{
            int len = MarkerInfoList.length ;
            for (int i=0 ; i<len ; i++) {
                GlobalVariables.MarkerInfoListStr.add(MarkerInfoList[i].ID +"\r\n"+ MarkerInfoList[i].Description +"\r\n"+ MarkerInfoList[i].Name) ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlobalVariables.ShowCarListIsReady = true ;
    }
    //----------------------------------------------------------------------------------------------------------
    public static String LoadCarDataFromDataBase(String CarId) {
        String carData = "" ;
        try {
            List<GlobalVariables.MarkerInfo> MarkerInfolist = GlobalVariables.dbCarHandler.getAllCarsMarker() ;
            int MarkerLen = MarkerInfolist.size() ;
            // Sized for all stored cars, but only indexes whose ID matches are filled; the rest
            // keep the array default. With three cars and a match at index 1, only slot 1 holds a
            // marker.
            GlobalVariables.MarkerInfoList = new GlobalVariables.MarkerInfo[MarkerLen];
            for (int i = 0; i< MarkerLen ; i++){
                 // Every matching index is stored; if IDs repeat, the record returned is the one
                 // built for the last match.
                 if (MarkerInfolist.get(i).ID == Long.parseLong(CarId)){
                    GlobalVariables.MarkerInfo markerInfo = MarkerInfolist.get(i) ;

                    // The returned record has the marker title's field order, which connectObjects
                    // reads: the phone number at 2, the PIN at 3 and the device type at 9.
                    carData = "" +markerInfo.Name +","+ markerInfo.Description +","+ markerInfo.gpsPhoneNumber +","+
                                                        markerInfo.GPSPINCode +","+ markerInfo.DigitalSensorEvents +","+
                                                        markerInfo.IsSMSEnable +","+ markerInfo.Speed +","+ markerInfo.simCharge +","+
                                                        markerInfo.LastUpdateTime +","+ markerInfo.GPSType ;
                    GlobalVariables.MarkerInfoList[i] = markerInfo ;
                }
            }
            Functions.MultiAddToMarkerList(GlobalVariables.MarkerInfoList, MarkerInfolist.size()) ;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even after a caught exception, so the string list is rebuilt from whatever the
        // array holds at that point.
        MarkerInfoListToStrArray(GlobalVariables.MarkerInfoList);
        return carData;
    }

    //----------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Dispatches on the button, then on the page. Clicks on positions 5 and 6 match no case
        // and do nothing.
        switch (v.getId()){
            case R.id.first_imagebutton:
                switch (fragmentPosition){
                    case 1:
                        // ACTION_CALL dials the device SIM straight away. Without the permission
                        // flag it only asks for permission, so the user has to tap again once it
                        // is granted.
                        if (MyService.mCallPermissionGranted){
                            Intent call = new Intent(Intent.ACTION_CALL);
                            String phoneNO = "tel:"+phoneNumber;
                            call.setData(Uri.parse(phoneNO));
                            try {
                                startActivity(call);
                            } catch (Exception ex) {
                                // A failed start, such as a refused permission, asks for the
                                // permission again and shows the exception text in a toast.
                                PermissionCheckers.getCallPermission(getActivity());
                                Toast.makeText(getActivity(), ex.toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            PermissionCheckers.getCallPermission(getActivity());
                        }
                        MainActivity.messageDialogState = false ;
                        break;
                    case 2:
                        // For non-RIMO devices only the detail command chooses the SMS text; the
                        // "CARUNLOCK" string is used only on the RIMO path. userName, password,
                        // carID and the master command are passed through but never read in
                        // sendCommand_.
                        sendCommand(getContext() ,MyService.userName,MyService.password,InfoDialog.carID,
                                MasterCommand_.RemoteCarControl ,DetileCommand_.CarUnLock ,
                                phoneNumber ,GPSPIN ,
                                "CARUNLOCK" ,"" ,GPSType);
                        // sendCommand returns as soon as its password dialog is shown, so the
                        // car's sensor events are reset here even if the user then cancels.
                        ClearMarkerEvent(InfoDialog.carID) ;
                        GlobalVariables.MsgStatus = "Violet" ;
                        Toast.makeText(getContext(), "درخواست بازکردن دربها ارسال شد  ", Toast.LENGTH_SHORT).show();
                        MainActivity.messageDialogState = false ;
                        break;
                    case 3:
                        // sendCommand_ maps CarOn to the "CANCELALARM" text for non-RIMO devices.
                        sendCommand(getContext() ,MyService.userName,MyService.password,InfoDialog.carID,
                                MasterCommand_.RemoteCarControl ,DetileCommand_.CarOn ,
                                phoneNumber ,GPSPIN ,
                                "CARON" ,"" ,GPSType);
                        ClearMarkerEvent(InfoDialog.carID) ;
                        GlobalVariables.MsgStatus = "Violet" ;
                        Toast.makeText(getContext(), "درخواست فعال کردن ارسال شد  ", Toast.LENGTH_SHORT).show();
                        MainActivity.messageDialogState = false ;
                        break;
                    case 4:

                        // CarOpenBackBox maps to the same "UNLOCK" text as CarUnLock for non-RIMO
                        // devices.
                        sendCommand(getContext() ,MyService.userName,MyService.password,InfoDialog.carID,
                                MasterCommand_.RemoteCarControl ,DetileCommand_.CarOpenBackBox ,
                                phoneNumber ,GPSPIN ,
                                "BOXOPEN" ,"" ,GPSType);
                        ClearMarkerEvent(InfoDialog.carID) ;
                        GlobalVariables.MsgStatus = "Violet" ;
                        Toast.makeText(getContext(), "درخواست بازکردن صندق ارسال شد  ", Toast.LENGTH_SHORT).show();
                        MainActivity.messageDialogState = false ;
                        break;
                }
                break;

            case R.id.second_imagebutton:
                switch (fragmentPosition){
                    case 1:
                        sendCommand(getContext() ,MyService.userName,MyService.password,InfoDialog.carID,
                                MasterCommand_.RemoteCarControl ,DetileCommand_.AlarmOff ,
                                phoneNumber ,GPSPIN ,
                                "ALARMOFF" ,"" ,GPSType);
                        ClearMarkerEvent(InfoDialog.carID) ;
                        GlobalVariables.MsgStatus = "Violet" ;
                        Toast.makeText(getContext(), "درخواست قطع کردن صدای آژیر ارسال شد  ", Toast.LENGTH_SHORT).show();
                        MainActivity.messageDialogState = false ;
                        break;
                    case 2:
                        sendCommand(getContext() ,MyService.userName,MyService.password,InfoDialog.carID,
                                MasterCommand_.RemoteCarControl ,DetileCommand_.CarLock ,
                                phoneNumber ,GPSPIN ,
                                "CARLOCK" ,"" ,GPSType);
                        ClearMarkerEvent(InfoDialog.carID) ;
                        Toast.makeText(getContext(), "درخواست قفل کردن دربها ارسال شد  ", Toast.LENGTH_SHORT).show();
                        MainActivity.messageDialogState = false ;
                        break;

                    case 3:
                        sendCommand(getContext() ,MyService.userName,MyService.password,InfoDialog.carID,
                                MasterCommand_.RemoteCarControl ,DetileCommand_.CarOff ,
                                phoneNumber ,GPSPIN ,
                                "CAROFF" ,"" ,GPSType);
                        ClearMarkerEvent(InfoDialog.carID) ;
                        GlobalVariables.MsgStatus = "Violet" ;
                        Toast.makeText(getContext(), "درخواست خاموش کردن ارسال شد  ", Toast.LENGTH_SHORT).show();
                        MainActivity.messageDialogState = false ;
                        break;
                    case 4:
                        // Raw codes are passed here; 80 is the detail code that sendCommand_ maps
                        // to the "START" text.
                        sendCommand(getContext() ,MyService.userName,MyService.password,InfoDialog.carID,
                                15 ,80 ,
                                phoneNumber ,GPSPIN ,
                                "START" ,"" ,GPSType);
                        ClearMarkerEvent(InfoDialog.carID) ;
                        GlobalVariables.MsgStatus = "Violet" ;
                        Toast.makeText(getContext(),"درخواست استارت ارسال شد  ", Toast.LENGTH_SHORT).show();
                        MainActivity.messageDialogState = false ;
                        break;
                }
                break;

        }
    }
    //---------------------------------------------------------------------------------------------------------
    public static void ClearMarkerEvent (String CarID) {
        try {
            GlobalVariables.MarkerInfo markerInfo = GlobalVariables.dbCarHandler.getCarsMarkerFromDataBase(CarID) ;
            markerInfo.DigitalSensorEvents = "0" ;
            Functions.SingleAddToMarkerList(markerInfo);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    //---------------------------------------------------------------------------------------------------------
    public static void sendCommand_(Context context , String userName, String passWord, String carId, int masterCommand,
                                   int detileCommand, String phoneNumber, String GPSPINCode, String SMS_Command , String ExteraMSG, String GPSType) {


        if (GPSType.equals("RIMO")){
            // Numbers of 10 characters or fewer, an empty PIN or a cleared sendBySMS flag drop the
            // command with no message; an 11-digit number passes.
            if (phoneNumber.length()>10 && GPSPINCode.length()>0 && GlobalVariables.sendBySMS){
                    sendCommandSMS(phoneNumber ,GPSPINCode ,GPSPINCode +"," +SMS_Command ,context) ;
            }
        } else {
            // detail command code -> SMS command understood by the device
            switch (detileCommand) {
                case 80:
                    SendAsyncSMS sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"START" , context, "") ;
                    sendSMS.execute() ;
                    break;
                case DetileCommand_.CarOpenBackBox:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"UNLOCK" , context, "") ;
                    sendSMS.execute() ;
                    break;
                case DetileCommand_.CarUnLock:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"UNLOCK" , context, "") ;
                    sendSMS.execute() ;
                    break;
                case DetileCommand_.PowerWindow:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"UNLOCK" , context, "") ;
                    sendSMS.execute() ;
                    break;
                case DetileCommand_.CarOn:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"CANCELALARM" , context, "") ;
                    sendSMS.execute() ;
                    break;
                case DetileCommand_.CarLock:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"LOCK" , context, "") ;
                    sendSMS.execute() ;
                    break;
                case DetileCommand_.CarOff:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"STOPENGINE" , context, "") ;
                    sendSMS.execute() ;
                    break;
                case DetileCommand_.AlarmOff:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"CANCELALARM" , context, "") ;
                    sendSMS.execute() ;
                    break;
                // The extra text becomes a third part, so PIN "1234" with extra "5678" sends
                // "CHANGEPASSWORD*1234*5678".
                case 81:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"CHANGEPASSWORD" , context, ExteraMSG) ;
                    sendSMS.execute() ;
                    break;
                case 82:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"CHECKPASSWORD" , context, "") ;
                    sendSMS.execute() ;
                    break;

                // Codes 83 and 84 both send ADDPHONE with the extra text.
                case 84:
                case 83:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"ADDPHONE" , context, ExteraMSG) ;
                    sendSMS.execute() ;
                    break;
                // Codes 86 and 87 both send DELETEPHONE with the extra text.
                case 86:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"DELETEPHONE" , context, ExteraMSG) ;
                    sendSMS.execute() ;
                    break;
                case 87:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"DELETEPHONE" , context, ExteraMSG) ;
                    sendSMS.execute() ;
                    break;
                case 88:
                    sendSMS = new SendAsyncSMS(phoneNumber , GPSPINCode ,"CHECKPHONE" , context, "") ;
                    sendSMS.execute() ;
                    break;
                }
            }
        }
    //---------------------------------------------------------------------------------------------------------
    public static void sendCommand (Context context , String userName, String passWord, String carId, int masterCommand,
                                    int detileCommand, String phoneNumber, String GPSPINCode, String SMS_Command , String ExtraMSG, String GPSType) {

            EditText taskEditText ;
            taskEditText = new EditText (context);
            // The password variation masks the typed characters.
            taskEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // A one-element array lets the anonymous listener replace the PIN, since captured
            // locals must be final.
            final String[] GPSPINText = {GPSPINCode};
            final EditText finalTaskEditText = taskEditText;
            final Context finalContext = context;
            new AlertDialog.Builder(context)
                    .setTitle("پسورد")
                    .setMessage("پسورد دستگاه را واردکنید")
                    .setView(taskEditText)
                    .setPositiveButton("ادامه", new DialogInterface.OnClickListener() {
                        // A non-RIMO device with stored PIN "1234" and typed text "9999" sends
                        // with "9999"; an empty entry sends an empty PIN.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // a RIMO device with a stored PIN keeps it; otherwise the typed password is used
                            if (GPSType.equals("RIMO") && !GPSPINText[0].equals("")) {

                            }else {
                                GPSPINText[0] = String.valueOf(finalTaskEditText.getText());
                            }
                            sendCommand_(finalContext, userName, passWord, carId, masterCommand, detileCommand, phoneNumber, GPSPINText[0], SMS_Command, ExtraMSG, GPSType);
                        }
                    })
                    .setNegativeButton("انصراف", null)
                    .create()
                    .show();
    }
    //----------------------------------------------------------------------------------------------------------
    public static void sendCommandSMS (String phoneNo ,String Pin ,String msg ,Context context) {
        if (MyService.mSendSMSPermissionGranted) {
            try {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(phoneNo, null, msg, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            PermissionCheckers.getSendSMSPermission((Activity) context);
        }
    }
    //------------------------------------------------------------------------------------------------------
    void SetKeyCode(final int Key, final String CarID) {
        final Dialog codeNumberPicker = new Dialog(this.getContext());
        codeNumberPicker.setTitle("NumberPicker");
        codeNumberPicker.setContentView(R.layout.fragment_get_key_dialog) ;
        final CircularSeekBar circularSeekBar = codeNumberPicker.findViewById(R.id.circularseekbar);
        final TextView textView = codeNumberPicker.findViewById(R.id.circularseekbar_textview);
        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // Mirrors every progress change into the label, which the touch handler reads when
                // the finger lifts.
                textView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        circularSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Progress 42 on release gives "SETREMOTEKEYCODE,42" as the SMS command; on the
                // RIMO path it becomes "PIN,SETREMOTEKEYCODE,42".
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sendCommand(getContext(), MyService.userName, MyService.password, InfoDialog.carID,
                            MasterCommand_.ModifySetting ,DetileCommand_.SetKeyCodeSetting ,
                    phoneNumber , GPSPIN , "SETREMOTEKEYCODE"+","+textView.getText() , null, GPSType );
                    codeNumberPicker.dismiss() ;
                }
                // Returning false leaves the event to the seek bar as well, so dragging still
                // moves it.
                return false;
            }
        });
        codeNumberPicker.show();
    }
    //---------------------------------------------------------------------------------------------------------
    public static class SendAsyncSMS extends AsyncTask<Void, Void, String> {
        /**
         * Stays "WORKING" unless a reply arrives ("RECIVE_SMS") or the wait runs out ("TIMEOUT"),
         * for example when an exception ends the wait early.
         */
        private String finalResult = "WORKING";
        private String phoneNumber ;
        private String GPSPIN ;
        private String SMS_MSG ;
        private Context context ;
        private ProgressDialog progressDialog;

        public SendAsyncSMS (String phoneNumber, String GPSPin, String Msg, Context context, String ExteraMSG) {
            this.phoneNumber = phoneNumber ;
            this.GPSPIN = GPSPin ;
            // Builds "Msg*PIN" or "Msg*PIN*extra"; "LOCK", "1234" and "" give "LOCK*1234". A null
            // extra sends the bare command without the PIN.
            if (ExteraMSG != null) {
                if (ExteraMSG.equals("")) {
                    this.SMS_MSG = Msg + "*" + GPSPin;
                } else {
                    this.SMS_MSG = Msg + "*" + GPSPin + "*" + ExteraMSG;
                }
            }  else
                this.SMS_MSG = Msg ;
            this.context = context ;
            // Replaced in onPreExecute by the dialog that is actually shown.
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "منتظر بمانید", "دریافت پاسخ دستگاه", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                sendCommandSMS(phoneNumber ,GPSPIN ,SMS_MSG ,context) ;
                int iterator = 0 ;
                // Cleared before waiting so that a reply left over from an earlier command is not
                // taken as this one's answer.
                SMSReceiver.NewMsg.IsNew = false ;
                SMSReceiver.NewMsg.IsCommandNew = false ;
                // wait up to about 30 seconds for the device's reply
                do {
                    // Each pass sleeps first and then checks; the counter runs up to 31 before the
                    // loop exits.
                    Thread.sleep(1000);
                    iterator++ ;
                    if (SMSReceiver.NewMsg.IsCommandNew) {
                        // "CAR STARTING" is an intermediate reply; the flag is cleared and the
                        // loop keeps waiting for the final start result.
                        if (!SMSReceiver.NewMsg.Msg.equals("CAR STARTING")) {
                            finalResult = "RECIVE_SMS";
                            break ;
                            } else {
                            SMSReceiver.NewMsg.IsCommandNew = false ;
                        }
                        }
                } while (iterator <= 30);
                if (iterator > 30) {
                    finalResult = "TIMEOUT";
                }
            } catch (Exception e) {
                // An exception leaves finalResult as "WORKING", and onPostExecute then decides
                // only from the reply flag.
                System.out.println("######## ERROR " + e.getMessage());
            }
            return finalResult;
        }

        @Override
        protected void onPostExecute(String s) {
            String S[] ;
            int ID ;
            String Msg = "" ;
            String MsgVal = "";
            // Branches on the reply flag rather than on the returned value. Without a reply, the
            // error dialog appears only for a timeout.
            if (!SMSReceiver.NewMsg.IsCommandNew) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (finalResult.equals("TIMEOUT"))
                    Showdialog(context , R.color.alarmColor , R.drawable.warning , "پاسخی دریافت نشد") ;
            } else {
                // A CHECKPHONE reply arrives as lines. "CHECKPHONE\nA:111;\nB:222;\n" becomes the
                // heading, then "\n111\n222 " after the replacements run in order.
                String []ss = SMSReceiver.NewMsg.Msg.split("\n") ;
                if (ss[0].equals("CHECKPHONE")){
                    if (ss[0].equals("CHECKPHONE")){
                        Msg = "CHECKPHONE" ;
                        String Val = SMSReceiver.NewMsg.Msg.replace("CHECKPHONE" ,"   شماره های مجاز")
                                .replace("\nA:" ,"\n")
                                .replace(";\nB:" , "\n")
                                .replace(";\n" , " ");
                        MsgVal = Val ;
                    }
                }else {
                    // Other replies are split at colons: "New Password:5678" gives Msg "New
                    // Password" and MsgVal "5678". Only the first two parts are kept, and a reply
                    // with no colon is matched whole.
                    S = SMSReceiver.NewMsg.Msg.split(":");
                    if (S != null) {
                        if (S.length > 1) {
                            Msg = S[0];
                            MsgVal = S[1];
                        } else {
                            Msg =  SMSReceiver.NewMsg.Msg;
                        }
                    } else {
                        Msg =  SMSReceiver.NewMsg.Msg;
                    }
                }

                    // Matching is exact and case-sensitive; unknown text gives -1, and no dialog
                    // appears.
                    switch (Msg) {
                        case "Car START fail":
                            ID = 1;
                            break;
                        case "CAR START success":
                            ID = 2;
                            break;
                        case "LOCK OK":
                            ID = 3;
                            break;
                        case "UNLOCK OK":
                            ID = 4;
                            break;
                        case "Wrong Password":
                            ID = 5;
                            break;
                        case "The Password":
                            ID = 6;
                            break;
                        case "Not Present Number!":
                            ID = 7;
                            break;
                        case "CHECKPHONE":
                            ID = 8;
                            break;
                        case "New Password":
                            ID = 9;
                            break;
                        case "ADDPHONE OK":
                            ID = 10;
                            break;
                        case "DELETEPHONE OK":
                            ID = 11;
                            break;
                        case "Bad Command":
                            ID = 0;
                            break;
                        default:
                            ID = -1;
                    }
                    // IDs 0, 1, 5 and 7 use the alarm colour and warning icon, the rest the OK
                    // style; IDs 6 and 9 put the reply value into the message.
                    switch (ID) {
                        case 0:
                            Showdialog(context , R.color.alarmColor , R.drawable.warning , "عدم پشتیبانی از این دستور") ;
                            break ;
                        case 1:
                            Showdialog(context , R.color.alarmColor , R.drawable.warning , "استارت ناموفق") ;
                            break ;
                        case 2:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok ,"استارت موفق") ;
                            break ;
                        case 3:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok,"دربها قفل شدند") ;
                            break ;
                        case 4:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok,"دربها باز شدند") ;
                            break ;
                        case 5:
                            Showdialog(context , R.color.alarmColor , R.drawable.warning ,"پسورد اشتباه است") ;
                            break ;
                        case 6:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok ,"پسورد "+MsgVal +" است") ;
                            break ;
                        case 7:
                            Showdialog(context , R.color.alarmColor , R.drawable.warning ," این سیمکارت در دستگاه تعریف نشده") ;
                            break ;
                        case 8:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok ,MsgVal) ;
                            break ;
                        case 9:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok ,"پسوردجدید "+MsgVal+" ست شد") ;
                            break ;
                        case 10:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok ,"شماره اضافه شد") ;
                            break ;
                        case 11:
                            Showdialog(context , R.color.okColor , R.drawable.ic_ok ,"شماره حذف شد") ;
                            break ;
                            default:
                            break ;
                }
            }
            // Publishes the task's end state, one of "WORKING", "RECIVE_SMS" or "TIMEOUT", for
            // other code to read.
            GlobalVariables.GlobalServerMessage = finalResult ;
            if (finalResult.equals("OK")) {

            }
            // Also closes the progress dialog on the reply path, where it is still showing under
            // the result dialog.
            progressDialog.dismiss();
        }
    }
    //---------------------------------------------------------------------------------------------------------

}

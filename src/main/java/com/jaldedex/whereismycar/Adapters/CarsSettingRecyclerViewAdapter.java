/*
 * Shows a list of labelled on/off switches for one car and maps each toggle to a setting. Three
 * rows write global flags in GlobalVariables, while the SMS row sends an ALARMSMSON or ALARMSMSOFF
 * text to the car's tracker phone. The SMS row's starting state comes from the description passed
 * to the constructor, and a command is sent only when a toggle differs from IsEnable. Sending goes
 * through SendCommand, which reads the tracker number and PIN from InfoDialog's static carID and
 * description, sometimes refreshed from the car database, and then calls sendCommand_1 and
 * sendCommandSMS_1. The static helpers also rebuild the shared marker lists in GlobalVariables.
 */
package com.jaldedex.whereismycar.Adapters;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldedex.whereismycar.Checkers.PermissionCheckers;
import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.MainActivity;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.Models.SettingSwitchModel;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.jaldedex.whereismycar.MyTracker.moudeTrackerCommandType.DetileCommand_;
import com.jaldedex.whereismycar.MyTracker.moudeTrackerCommandType.MasterCommand_;
import com.jaldedex.whereismycar.R;

import java.util.List;

public class CarsSettingRecyclerViewAdapter extends RecyclerView.Adapter<CarsSettingRecyclerViewAdapter.MyViewHolder>  {
    private List<SettingSwitchModel> items;
    private LayoutInflater layoutInflater;
    /**
     * Last known SMS alarm state, compared with each SMS-row toggle so that a command goes out
     * only on a real change.
     */
    boolean IsEnable =false;
    Context context;
    /**
     * Tracker PIN and phone number, filled by SendCommand from the fourth and third description
     * fields; if parsing throws, they keep their earlier values.
     */
    String GPSPIN;
    String phoneNumber;
    String CarId;
    String Description;
    public CarsSettingRecyclerViewAdapter(Context context, List<SettingSwitchModel> items, String carID,String description) {
        this.context = context;
        this.items = items;
        layoutInflater = LayoutInflater.from(context);
        CarId= carID;
        Description = description;

        // The sixth comma-separated field of the description holds the SMS alarm state: "0" means
        // off, and anything else means on. If there are fewer than six fields, IsEnable stays
        // false.
        String[] S = Description.split(",");
        if (S.length > 5) {
            if (S[5].trim().equals("0")) {
                IsEnable = false;
            } else {
                IsEnable = true;
            }
        }
    }

    /**
     * Replaces only the stored id and description. IsEnable keeps the value the constructor
     * derived, and SendCommand reads InfoDialog's fields rather than these.
     */
    public void setArguments(String carId,String Description){
        this.CarId= carId;
        this.Description = Description;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =layoutInflater.inflate(R.layout.setting_item_model,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(items.get(position).getSwitchText());

        // Each bind attaches a new listener that captures this position. The row's label text
        // picks which setting it controls, and the model's checked flag is updated first.
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                items.get(position).setChecked(isChecked);

                if(items.get(position).getSwitchText().equals("ارسال با GPRS")){
                    GlobalVariables.sendByGPRS = isChecked;
                }
                else if(items.get(position).getSwitchText().equals("ارسال با SMS")){
                    // Binding calls setChecked(IsEnable), so the listener sees no difference and
                    // sends nothing; only a toggle that disagrees with IsEnable sends a command.
                    if (IsEnable != isChecked) {
                        IsEnable =isChecked;
                        if(IsEnable)
                            SendCommand("ALARMSMSON");
                        else
                            SendCommand("ALARMSMSOFF");
                    }
                }
                else if(items.get(position).getSwitchText().equals("ارسال موقعیت به مرکز")){
                    GlobalVariables.sendLocationToServer = isChecked;
                }
                else if(items.get(position).getSwitchText().equals("ذخیره مسیر در گوشی")){
                    GlobalVariables.saveLocationInTable = isChecked;
                }
            }
        });


        // The switch is set after the listener is attached, so a recycled view whose switch held
        // another row's state runs the listener with this row's own value.
        if(items.get(position).getSwitchText().equals("ارسال با GPRS"))
            holder.aSwitch.setChecked(GlobalVariables.sendByGPRS);
        else if(items.get(position).getSwitchText().equals("ارسال با SMS"))
            holder.aSwitch.setChecked(IsEnable);
        else if(items.get(position).getSwitchText().equals("ارسال موقعیت به مرکز"))
            holder.aSwitch.setChecked(GlobalVariables.sendLocationToServer);
        else if(items.get(position).getSwitchText().equals("ذخیره مسیر در گوشی"))
            holder.aSwitch.setChecked(GlobalVariables.saveLocationInTable);

        // Tapping anywhere on the row flips the switch, which runs the same listener as toggling
        // the switch directly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    holder.aSwitch.setChecked(!holder.aSwitch.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

     class MyViewHolder extends RecyclerView.ViewHolder  {
         TextView textView ;
         Switch aSwitch;
         View itemView;
        public MyViewHolder(View itemView) {
            super(itemView);

            this.aSwitch = itemView.findViewById(R.id.item_switch);
            this.textView = itemView.findViewById(R.id.item_textview);
            // The view's context is cast to Activity for the typeface lookup, so the list must be
            // inflated with an Activity context.
            this.textView.setTypeface(Functions.getTypeFace((Activity) itemView.getContext(),"regular"));

            this.itemView = itemView;
      }

    }

    /**
     * Rebuilds GlobalVariables.MarkerInfoListStr with one entry per marker: ID, Description and
     * Name joined by CRLF. An exception stops the loop and keeps the entries added so far, and
     * ShowCarListIsReady is set true either way.
     */
    public static void MarkerInfoListToStrArray(GlobalVariables.MarkerInfo[] MarkerInfoList) {
        GlobalVariables.MarkerInfoListStr.clear();

        try {

            for (int i = 0; i < MarkerInfoList.length; i++) {
                GlobalVariables.MarkerInfoListStr.add(MarkerInfoList[i].ID + "\r\n" + MarkerInfoList[i].Description + "\r\n" + MarkerInfoList[i].Name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        GlobalVariables.ShowCarListIsReady = true;
    }



    /**
     * Loads every car marker from the database and replaces GlobalVariables.MarkerInfoList with an
     * array of the same size, storing the marker whose ID equals CarId at its index. Returns that
     * car's Name, Description, phone number, PIN, DigitalSensor and DigitalSensorEvents joined by
     * commas, or an empty string if no car matches or CarId is not a number.
     */
    private String LoadCarDataFromDataBase(String CarId) {

        String S = "";
        try {
            // Return all cars markers
            List<GlobalVariables.MarkerInfo> MarkerInfoFromDB = GlobalVariables.dbCarHandler.getAllCarsMarker();
            int MarkerLen = MarkerInfoFromDB.size();
            GlobalVariables.MarkerInfoList = new GlobalVariables.MarkerInfo[MarkerLen];

            for (int i = 0; i < MarkerLen; i++) {
                 if (MarkerInfoFromDB.get(i).ID == Long.parseLong(CarId)) {
                        GlobalVariables.MarkerInfo MarkerInfo = MarkerInfoFromDB.get(i);

                        S =  MarkerInfo.Name+"," + MarkerInfo.Description + "," + MarkerInfo.gpsPhoneNumber + "," + MarkerInfo.GPSPINCode
                               + "," + MarkerInfo.DigitalSensor + "," + MarkerInfo.DigitalSensorEvents ;
                    GlobalVariables.MarkerInfoList[i] = MarkerInfo;
                }
            }
            Functions.MultiAddToMarkerList(GlobalVariables.MarkerInfoList, MarkerInfoFromDB.size());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MarkerInfoListToStrArray(GlobalVariables.MarkerInfoList);

        return S;
    }



    public static boolean sendCommand_1(Context context, String UserName, String Password,  String CarId,int MasterCommand,
                                   int DetailedCommand,  String GPSPhoneNumber, String GPSPIN,String SMS_Command){

        // Nothing is sent unless the phone number is longer than 10 characters and a PIN is
        // present. For example, "09121234567" has 11 characters and passes. The SMS also goes out
        // only when the global sendBySMS flag is on. Returns whether the SMS went out.
        if (GPSPhoneNumber.length() > 10 && GPSPIN.length() > 0) {

        if (GlobalVariables.sendBySMS) {
            return sendCommandSMS_1(GPSPhoneNumber, GPSPIN, SMS_Command, context);
        }
        }
        return false;
    }
    /**
     * If permission is missing, context is cast to Activity for the permission request, nothing is
     * sent, and false is returned. A send failure shows the exception message in a toast and also
     * returns false.
     */
    public static boolean sendCommandSMS_1(String GPSPhoneNumber, String GPSPIN, String SMS_Command,Context context)
    {
        if(MyService.mSendSMSPermissionGranted){
            try {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(GPSPhoneNumber, null, SMS_Command, null, null);
                Toast.makeText(context, "Message Sent",
                        Toast.LENGTH_LONG).show();
                return true;
            } catch (Exception ex) {
                Toast.makeText(context,ex.getMessage().toString(),
                        Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }else{
            PermissionCheckers.getSendSMSPermission((Activity) context);
        }
        return false;
    }

    /**
     * Loads the car's marker, resets its DigitalSensorEvents to "0" and passes it to
     * Functions.SingleAddToMarkerList. Any exception is printed and ignored.
     */
    public static void ClearMarkerEvent(String CarID)
    {
        try {
            GlobalVariables.MarkerInfo MarkerInfo = GlobalVariables.dbCarHandler.getCarsMarkerFromDataBase(CarID);

            MarkerInfo.DigitalSensorEvents = "0";
            Functions.SingleAddToMarkerList(MarkerInfo);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void SendCommand(String command) {

        try {
            // Only this branch reloads the description from the database for InfoDialog.carID, and
            // a non-empty result replaces InfoDialog.description.
            if(GlobalVariables.MessageType.GPRSType == GlobalVariables.MessageType.SMSType) {
                String SN = LoadCarDataFromDataBase(InfoDialog.carID);
                if (!SN.trim().equals("")) {
                    InfoDialog.description = SN;
                }
                // Padding each comma with spaces keeps split from dropping trailing empty fields:
                // "a,b,," splits into 2 parts, while the padded "a  ,  b  ,    ,  " splits into 4.
                // Trimming then restores each value; index 2 is the phone number and index 3 the
                // PIN.
                InfoDialog.description = InfoDialog.description.replaceAll(",", "  ,  ");
                String[] S = InfoDialog.description.split(",");

                phoneNumber = GlobalVariables.NormalizePhoneNum(S[2].trim());
                GPSPIN = S[3].trim();
            }
            else {

                InfoDialog.description = InfoDialog.description.replaceAll(",", "  ,  ");
                String[] S = InfoDialog.description.split(",");

                phoneNumber = GlobalVariables.NormalizePhoneNum(S[2].trim());
                GPSPIN = S[3].trim();
            }
        }
        catch (Exception ex)
        {

        }

        // Both commands take the same steps: send the SMS, clear the car's marker events, set
        // MsgStatus and messageDialogState, and show a toast only if sendCommand_1 reported
        // success. Any other command string does nothing after parsing.
        if(command.equals("ALARMSMSON"))
        {
            boolean sent = sendCommand_1(context, MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, DetileCommand_.StatusSMSOn, phoneNumber, GPSPIN, "ALARMSMSON");
            ClearMarkerEvent(InfoDialog.carID);
            GlobalVariables.MsgStatus = "Violet";
            if (sent)
                Toast.makeText(this.context, "درخواست فعال کردن SMS  ارسال شد  ", Toast.LENGTH_SHORT).show();
            MainActivity.messageDialogState = false;

        }
        if(command.equals("ALARMSMSOFF"))
        {
            boolean sent = sendCommand_1(context, MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, DetileCommand_.StatusSMSOff, phoneNumber, GPSPIN, "ALARMSMSOFF");
            ClearMarkerEvent(InfoDialog.carID);
            GlobalVariables.MsgStatus = "Violet";
            if (sent)
                Toast.makeText(this.context, "درخواست غیر فعال کردن SMS  ارسال شد  ", Toast.LENGTH_SHORT).show();
            MainActivity.messageDialogState = false;
        }
    }
}

/*
 * Shows labelled on/off switches for the app-wide send and logging options, each bound to a
 * boolean in GlobalVariables. Unlike the per-car adapter, the SMS row only sets
 * GlobalVariables.sendBySMS, which sendCommand_1 checks before any SMS goes out, so no command is
 * sent from here. Each switch is set from its global flag on bind, and a toggle or a tap on the
 * row writes the new value back.
 */
package com.jaldedex.whereismycar.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.Models.SettingSwitchModel;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.R;

import java.util.List;

public class SettingRecyclerViewAdapter extends RecyclerView.Adapter<SettingRecyclerViewAdapter.MyViewHolder>  {
    private List<SettingSwitchModel> items;
    private LayoutInflater layoutInflater;
    public static String carID;
    public static String description;

    public SettingRecyclerViewAdapter(Context context, List<SettingSwitchModel> items) {
        this.items = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =layoutInflater.inflate(R.layout.setting_item_model,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(items.get(position).getSwitchText());

        // The row's label text picks which global flag the switch controls. A label matching none
        // of the four still updates the model's checked flag and nothing else.
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                items.get(position).setChecked(isChecked);

                if(items.get(position).getSwitchText().equals("ارسال با GPRS")){
                    GlobalVariables.sendByGPRS = isChecked;
                }
                else if(items.get(position).getSwitchText().equals("ارسال با SMS")){
                    GlobalVariables.sendBySMS = isChecked;
                }
                else if(items.get(position).getSwitchText().equals("ارسال موقعیت به مرکز")){
                    GlobalVariables.sendLocationToServer = isChecked;
                }
                else if(items.get(position).getSwitchText().equals("ذخیره مسیر در گوشی")){
                    GlobalVariables.saveLocationInTable = isChecked;
                }
            }
        });

        // setChecked fires the listener just attached, which writes the same value back.
        if(items.get(position).getSwitchText().equals("ارسال با GPRS"))
            holder.aSwitch.setChecked(GlobalVariables.sendByGPRS);
        else if(items.get(position).getSwitchText().equals("ارسال با SMS"))
            holder.aSwitch.setChecked(GlobalVariables.sendBySMS);
        else if(items.get(position).getSwitchText().equals("ارسال موقعیت به مرکز"))
            holder.aSwitch.setChecked(GlobalVariables.sendLocationToServer);
        else if(items.get(position).getSwitchText().equals("ذخیره مسیر در گوشی"))
            holder.aSwitch.setChecked(GlobalVariables.saveLocationInTable);

        // Tapping the row flips the switch, so the listener above stores the new value just as a
        // direct toggle would.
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

     /**
      * Holds the row's label and switch. The itemView field keeps the same view that the
      * ViewHolder base class already stores.
      */
     class MyViewHolder extends RecyclerView.ViewHolder  {
         TextView textView ;
         Switch aSwitch;
         View itemView;
        public MyViewHolder(View itemView) {
            super(itemView);

            this.aSwitch = itemView.findViewById(R.id.item_switch);
            this.textView = itemView.findViewById(R.id.item_textview);
            // The view's context is cast to Activity for the typeface, so this list must be shown
            // inside an Activity.
            this.textView.setTypeface(Functions.getTypeFace((Activity) itemView.getContext(),"regular"));

            this.itemView = itemView;
      }

    }
}

/*
 * Copies each reported GSM signal strength into GlobalVariables.signalLevel. The platform reports
 * this as 0 to 31, or 99 when unknown.
 */
package com.jaldedex.whereismycar.MyTracker;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class AndroidPhoneStateListener extends PhoneStateListener {
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        int strengthAmplitude = signalStrength.getGsmSignalStrength();

        GlobalVariables.signalLevel = (short) strengthAmplitude;
    }
}

/*
 * Holds the label and on/off state of one settings switch. The text is fixed at construction,
 * while setChecked can change the state afterwards.
 */
package com.jaldedex.whereismycar.Models;

public class SettingSwitchModel {

    boolean checked=false;
    String switchText;

    public SettingSwitchModel(String switchText , boolean checked) {
        this.checked = checked;
        this.switchText = switchText;
    }


    public String getSwitchText() {
        return switchText;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}

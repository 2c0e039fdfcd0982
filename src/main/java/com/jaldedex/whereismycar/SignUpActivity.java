/*
 * Collects a sign-up form for a GPS tracker owner, checks the fields in a fixed order, and posts
 * the registration to a server on a background task. onCreate wires the views, fonts and click
 * listener, then loads the saved phone number and activation code into GlobalVariables. A valid
 * click stores the phone number and starts RegisterCASUser, whose response either opens
 * SignInActivity or shows a toast. PublicMethod.sharedPrefs is shared state: loadSetting assigns
 * it, and saveSetting relies on that having happened first.
 */
package com.jaldedex.whereismycar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.google.android.material.textfield.TextInputLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneNumberEditText, nameEditText, familyEditText, uniccodeEdittext, gpsSerialEditText, gpsSimNumberEditText, gpsPasswordEditText;
    private Spinner gpsTypeEditText ;
    private TextInputLayout phoneNumberTextInputLayout, nameTextInputLayout, familyTextInputLayout;
    private TextView toolbarTextView;
    private Button signInButton;
    /**
     * Static handle to the current instance, reassigned in onStart each time the activity starts.
     */
    public static SignUpActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        Toolbar toolbar = findViewById(R.id.signup_toolbar);
        setSupportActionBar(toolbar);
        // The top padding equals the status bar height, so the toolbar content sits below the
        // status bar.
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        connectObjects();
        setAttributes();
        loadSetting();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.signup_button:
                // Checks run top to bottom and stop at the first failure, each showing one dialog
                // message; nothing is saved and no request is sent until every check has passed.
                String Name = GlobalVariables.ConverArabicnumberToEnglishNumber(nameEditText.getText().toString());
                String Family = GlobalVariables.ConverArabicnumberToEnglishNumber(familyEditText.getText().toString());

                if (Name.equals("")) {
                    showMessage("مشخصات را وارد کنید");
                    return;
                }
                if (Family.equals("")) {
                    showMessage("مشخصات را وارد کنید");
                    return;
                }
                String PhonNum = GlobalVariables.NormalizePhoneNum(phoneNumberEditText.getText().toString());
                // Both the normalized number and the IsPhoneNumber result must be non-empty,
                // because these helpers report rejection with an empty string.
                if (PhonNum.equals("") || GlobalVariables.IsPhoneNumber(PhonNum).equals("")) {
                    showMessage("شماره موبایل درست نیست");
                    return;
                }
                String uniccode = GlobalVariables.isPublicCode(uniccodeEdittext.getText().toString());
                if (uniccode.equals("")) {
                    showMessage("کدملی درست نیست");
                    return;
                }
                String GPSIMEI = GlobalVariables.IsIMEI(GlobalVariables.ConverArabicnumberToEnglishNumber(gpsSerialEditText.getText().toString()));
                if (GPSIMEI.equals("")) {
                    showMessage("سریال درست نیست");
                    return;
                }
                String GPSPhonNum = GlobalVariables.NormalizePhoneNum(gpsSimNumberEditText.getText().toString());
                // Tests the raw field text, so an empty SIM field gets its own message, separate
                // from the one for a malformed number.
                if (gpsSimNumberEditText.getText().toString().equals("")) {
                    showMessage("شماره سیمکارت دستگاه را وارد کنید");
                    return;
                }
                if (GPSPhonNum.equals("") || GlobalVariables.IsPhoneNumber(GPSPhonNum).equals("")) {
                    showMessage("شماره سیمکارت دستگاه درست نیست");
                    return;
                }
                String SitePassword = GlobalVariables.ConverArabicnumberToEnglishNumber(gpsPasswordEditText.getText().toString());
                if (SitePassword.equals("")) {
                    showMessage("یک واژه برای پسورد سایت انتخاب کنید");
                    return;
                }
                // Requires at least 6 characters: "abcde" (5) is rejected and "abcdef" passes.
                if (SitePassword.length() < 6) {
                    showMessage("پسورد باید بزرگتر ار 5 حرف باشد");
                    return;
                }

                // The spinner's selected item is read as text, and an empty entry counts as no
                // model chosen.
                String gpsTypeStr = gpsTypeEditText.getSelectedItem().toString();
                if (gpsTypeStr.equals("")) {
                    showMessage("مدل دستگاه را انتخاب کنید");
                    return;
                }


                // Clears any earlier activation code before saving, so an old code is not stored
                // alongside the new phone number.
                GlobalVariables.userActivationCode ="";
                GlobalVariables.userPhoneNumber = PhonNum;
                saveSetting();
                // The third argument, named family, carries the family name and every other field,
                // each followed by "^@": family F, code C, serial S, SIM M, password P and type T
                // give "F^@C^@S^@M^@P^@T^@", with a trailing separator.
                new RegisterCASUser(PhonNum, Name, Family+"^@"+uniccode+"^@"+GPSIMEI+"^@"+GPSPhonNum+"^@"+SitePassword+"^@"+gpsTypeStr+"^@").execute();
                break;
        }

    }

    private void connectObjects() {
        phoneNumberEditText = findViewById(R.id.signup_phonenumber_edittext);
        nameEditText = findViewById(R.id.signup_name_edittext);
        familyEditText = findViewById(R.id.signup_family_edittext);
        uniccodeEdittext = findViewById(R.id.signup_uniccode_edittext);
        gpsSerialEditText = findViewById(R.id.signup_gps_serial_edittext);
        gpsSimNumberEditText = findViewById(R.id.signup_gps_simnumber_edittext);
        gpsPasswordEditText = findViewById(R.id.signup_gps_gpspassword_edittext);
        gpsTypeEditText = findViewById(R.id.gps_type_spinner);
        phoneNumberTextInputLayout = findViewById(R.id.signup_phonenumber_textinputlayout);
        nameTextInputLayout = findViewById(R.id.signup_name_textinputlayout);
        familyTextInputLayout = findViewById(R.id.signup_family_textinputlayout);
        toolbarTextView = findViewById(R.id.toolbar_title_signup);
        signInButton = findViewById(R.id.signup_button);
    }

    private void setAttributes() {
        phoneNumberEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        nameEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        familyEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        uniccodeEdittext.setTypeface(Functions.getTypeFace(this, "regular"));
        gpsSerialEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        gpsSimNumberEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        gpsPasswordEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        nameTextInputLayout.setTypeface(Functions.getTypeFace(this, "bold"));
        familyTextInputLayout.setTypeface(Functions.getTypeFace(this, "bold"));
        phoneNumberTextInputLayout.setTypeface(Functions.getTypeFace(this, "bold"));
        toolbarTextView.setTypeface(Functions.getTypeFace(this, "bold"));
        signInButton.setTypeface(Functions.getTypeFace(this, "bold"));
        signInButton.setOnClickListener(this);

    }


    private void loadSetting() {

        // Sets the shared preferences object that saveSetting later writes through.
        PublicMethod.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SignUpActivity.this);
        GlobalVariables.userPhoneNumber = PublicMethod.sharedPrefs.getString("userPhoneNumber", "");
        GlobalVariables.userActivationCode = PublicMethod.sharedPrefs.getString("userActivationCode", "");
    }

    public void saveSetting() {
        // Each put uses its own editor and apply(), so the writes are queued asynchronously rather
        // than committed before the method returns.
        PublicMethod.sharedPrefs.edit().putString("userPhoneNumber", GlobalVariables.userPhoneNumber).apply();
        PublicMethod.sharedPrefs.edit().putString("userActivationCode", GlobalVariables.userActivationCode).apply();
        PublicMethod.sharedPrefs.edit().apply();
    }


    /**
     * Looks up the platform's status bar dimension and returns its pixel size, or 0 when the
     * resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onStart() {
        // Publishes this instance before the superclass start logic runs.
        SignUpActivity.activity = this;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();//home;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onResume() {
        super.onResume();//when you come back
    }


    /**
     * Runs on the standard AsyncTask path: onPreExecute shows a progress dialog on the UI thread,
     * doInBackground posts the form, and onPostExecute routes on the response. It is an inner
     * class, so it can read the activity's fields and call saveSetting.
     */
    class RegisterCASUser extends AsyncTask<Void, Void, String> {
        private static final String SOAP_ACTION = "http://tempuri.org/RegisterCASUser";
        private static final String METHOD_NAME = "RegisterCASUser";
        private static final String NAMESPACE = "http://tempuri.org/";
        /**
         * The base URL is read from GlobalVariables when the task object is constructed.
         */
        private String URL = GlobalVariables.GlobalURL;
        private ProgressDialog spotsDialog;
        /**
         * Stays null if the post throws, and onPostExecute depends on that.
         */
        private String finalResult = null;
        private String name, family, phoneNumber;


        public RegisterCASUser(String phoneNumber, String name, String family) {
            this.phoneNumber = phoneNumber;
            this.name = name;
            this.family = family;
            // The dialog is created in the constructor because it needs the activity as its
            // Context.
            spotsDialog = new ProgressDialog(SignUpActivity.this);

        }

        @Override
        protected void onPreExecute() {
            spotsDialog.setMessage("لطفاً منتظر بمانید...");
            spotsDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Each value is URL-encoded as UTF-8 before it goes into the name-value pairs.
                String encodeName = URLEncoder.encode(name, "UTF-8");
                String encodefamily = URLEncoder.encode(family, "UTF-8");
                String encodephoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");

                // This is the data to send

                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("phoneNumber", encodephoneNumber));
                list.add(new BasicNameValuePair("name", encodeName));
                list.add(new BasicNameValuePair("family", encodefamily));

                try {
                    AsyncTaskClasses.PostData postData = new AsyncTaskClasses.PostData();
                    // The endpoint is the base URL followed by "//RegisterCASUser".
                    finalResult = postData.PostData(URL+"//RegisterCASUser", list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The response is also kept in GlobalVariables.CreateUserPassword, and it is null if
            // the request failed.
            GlobalVariables.CreateUserPassword = finalResult;
            return finalResult;
        }

        @Override
        protected void onPostExecute(String result) {

            if (spotsDialog.isShowing()) spotsDialog.dismiss();
            try {

                // Uses a substring match, so any response containing "OK" takes this branch. A
                // null result makes contains throw, and the catch below then shows the generic
                // send-error toast.
                if (finalResult.contains("OK")) {
                    // Built from the untrimmed text the fields show now, with one space between
                    // the name and the family.
                    GlobalVariables.familyName = nameEditText.getText() + " " + familyEditText.getText();
                    GlobalVariables.userPhoneNumber = phoneNumber;
                    saveSetting();
                    Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
                    startActivity(intent);
                    finish();
                } else if (finalResult.contains("BEFORE_REGISTERED")) {
                    Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // Any other response is shown as-is after the prefix "Unexpected:".
                    Toast.makeText(SignUpActivity.this, "Unexpected:" + finalResult, Toast.LENGTH_LONG).show();
                }

            } catch (Exception exception) {
                Toast.makeText(SignUpActivity.this, "خطا در ارسال اطلاعات", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a modal dialog that cannot be cancelled by tapping outside it. Its single button has
     * an empty listener, so pressing it only dismisses the dialog.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "بستن",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


}

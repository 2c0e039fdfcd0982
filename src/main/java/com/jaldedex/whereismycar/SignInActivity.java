/*
 * Runs the sign-in screen. It restores saved credentials and permission flags from the default
 * shared preferences, asks for a phone activation code when none is stored, and then lets the user
 * log in with a user name and password. Each server call is an AsyncTask inner class:
 * doInBackground passes name-value pairs to AsyncTaskClasses.PostData with a URL built from
 * GlobalVariables.GlobalMasterURL, the reply is kept in the task's finalResult field, and
 * onPostExecute acts on it on the UI thread. Results are shared through static fields of
 * GlobalVariables and MyService and are persisted by saveSettings.
 */
package com.jaldedex.whereismycar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaldedex.simplealertdialog.SimpleSaveStateHandler;
import com.jaldedex.simplealertdialog.SimpleWaitingDialog;
import com.jaldedex.whereismycar.Checkers.PermissionCheckers;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener for the sign-in button and the credential-request link.
 * The same SimpleWaitingDialog instance is reused for both the activation-code flow and the
 * user-pass request flow.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText userNameEditText, passwordEditText;
    private TextInputLayout userNameTextInputLayout, passwordTextInputLayout;
    private Button signInButton;
    private TextView GetUserPassTextView, toolbarTextView;
    /**
     * The bundle passed to onCreate is kept here so that onClick can hand it to the dialog later,
     * as onCreate does for the first dialog.
     */
    public Bundle savedInstanceState_;
    /**
     * This dialog is shared by the activation-code flow in onCreate, the user-pass flow in
     * onClick, the polling runnable and the onPostExecute callbacks. It is created in onCreate, so
     * none of those may run before onCreate.
     */
    private SimpleWaitingDialog phoneNumberInputDialog;
    /**
     * The Handler is created when the activity object is built, which happens on the main thread,
     * so the polling runnable posted to it runs on the UI thread and can touch the dialog.
     */
    public Handler getActivationCodeListenerHandler = new Handler();
    /**
     * Passed to the dialog with id 0 on both configurations, so either dialog can restore its
     * state through the same handler.
     */
    SimpleSaveStateHandler saveStateHandler_ = new SimpleSaveStateHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. Views must exist after setContentView before connectObjects
        // finds them. loadSettings must run before the activation-code check at the next if,
        // because it fills GlobalVariables.userActivationCode and sets PublicMethod.sharedPrefs,
        // which saveSettings needs.
        super.onCreate(savedInstanceState);
        savedInstanceState_ = savedInstanceState;
        setContentView(R.layout.activity_signin);
        Toolbar toolbar_ = findViewById(R.id.signup_toolbar);
        setSupportActionBar(toolbar_);
        // Top padding equal to the status bar height pushes the toolbar content below the status
        // bar. If the height resource is missing, the padding is 0.
        toolbar_.setPadding(0, getStatusBarHeight(), 0, 0);
        loadSettings();
        connectObjects();
        setAttributes();

        phoneNumberInputDialog = new SimpleWaitingDialog(this);
        // Polling starts on every onCreate, even when the dialog is not shown, and repeats until
        // onDestroy removes it.
        getActivationCodeListenerHandler.postDelayed(getActivationCodeListenerRunnable, 2000);
        // The activation dialog appears only when no code was restored from preferences. If a code
        // is stored, the screen goes straight to the user name and password form.
        if (GlobalVariables.userActivationCode.equals("")) {
            phoneNumberInputDialog.setTopColorRes(R.color.colorPrimary)
                    .setTopTitle(" کد فعال سازی")
                    .setTopTitleTypeface(Functions.getTypeFace(this, "bold"))
                    .setIcon(R.drawable.ic_request_activation_code_24dp).setTopTitleColor(Color.WHITE)
                    .setInstanceStateHandler(0, saveStateHandler_)
                    .setCancelable(false)
                    .setInitialInput1(GlobalVariables.userPhoneNumber)
                    .setHint1("شماره تلفن")
                    .setHint2(" کد فعال سازی")
                    .setTypeface(Functions.getTypeFace(this, "bold"))
                    .setConfirmButton1("درخواست کد", new SimpleWaitingDialog.OnTextInputConfirmListener1() {
                        @Override
                        public void onTextInputConfirmed1(String text) {
                            // An empty phone field is ignored, so pressing the button does
                            // nothing.
                            if (!text.equals("")) {
                                // The code request is sent only when the receive-SMS permission
                                // flag is set. The polling runnable relies on the code arriving in
                                // GlobalVariables.userActivationCode, which other code fills.
                                if (MyService.mReceiveSMSPermissionGranted) {
                                    // The normalized phone number is sent, and the same
                                    // normalization is stored globally so later requests and
                                    // saveSettings use one format.
                                    String InputPhoneNumberTemp = GlobalVariables.NormalizePhoneNum(text);
                                    new RequestCASActivationCode(SignInActivity.this, InputPhoneNumberTemp).execute();
                                    GlobalVariables.userPhoneNumber=GlobalVariables.NormalizePhoneNum(text);
                                } else {
                                    // The flag is read again right after the permission request.
                                    // If it is still false at that moment, nothing is sent and the
                                    // user has to press the button again.
                                    PermissionCheckers.getReceiveSMSPermission(SignInActivity.this);
                                    if (MyService.mReceiveSMSPermissionGranted) {
                                        String InputPhoneNumberTemp = GlobalVariables.NormalizePhoneNum(text);
                                        new RequestCASActivationCode(SignInActivity.this, InputPhoneNumberTemp).execute();
                                        GlobalVariables.userPhoneNumber=GlobalVariables.NormalizePhoneNum(text);
                                    }
                                }
                            }
                        }
                    }, false)
                    .setConfirmButton2("تایید", new SimpleWaitingDialog.OnTextInputConfirmListener2() {
                        @Override
                        public void onTextInputConfirmed2(String text) {
                            // The code is read from the dialog's static field 2 instead of the
                            // text argument. Phone and code go through the same normalization and
                            // digit conversion that onPostExecute applies before storing them.
                            if (!SimpleWaitingDialog.getInputField2().equals("")) {
                                String Phonenu=GlobalVariables.NormalizePhoneNum(SimpleWaitingDialog.getInputField1());
                                String Code=GlobalVariables.ConverArabicnumberToEnglishNumber(SimpleWaitingDialog.getInputField2());
                                // Validation runs asynchronously, so saveSettings on the next line
                                // persists the current globals before the server answers. The new
                                // code is stored and saved again only on a "true" reply.
                                new IsUserValidInCarAlarmSystemTable(SignInActivity.this, Phonenu, Code).execute();
                                saveSettings();
                            }
                        }
                    }, false)
                    .setNegativeButton("انصراف", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling returns to WelcomeActivity. Calling finish keeps this
                            // screen out of the back stack.
                            Intent welcomeActivity = new Intent(SignInActivity.this, WelcomeActivity.class);
                            SignInActivity.this.startActivity(welcomeActivity);
                            SignInActivity.this.finish();

                        }
                    })
                    .setSavedInstanceState(savedInstanceState)
                    .show();
        }
        // The listeners are attached after connectObjects has filled the view fields. They would
        // be null earlier.
        signInButton.setOnClickListener(this);
        GetUserPassTextView.setOnClickListener(this);
    }



    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the resource does not exist, and in that case the method returns 0 pixels.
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
    protected void onDestroy() {
        // Removing the pending callback stops the two-second loop. Otherwise it would keep
        // reposting itself and holding this activity after it is destroyed.
        getActivationCodeListenerHandler.removeCallbacks(getActivationCodeListenerRunnable);
        super.onDestroy();
    }

    /**
     * A missing ConnectivityManager or no active network both yield false. A network that is still
     * connecting counts as connected, so a request can still fail later in the background.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (connectivity != null) {
            netInfo = connectivity.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a non-cancellable alert with a single button. The button's listener is empty because
     * an AlertDialog button already closes the dialog, so the user must press it to go on.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

    /**
     * Must run after setContentView. Every later use of these fields, in setAttributes and
     * onCreate's listener setup, depends on it.
     */
    private void connectObjects() {
        userNameEditText = findViewById(R.id.signin_username_edittext);
        passwordEditText = findViewById(R.id.signin_password_edittext);
        userNameTextInputLayout = findViewById(R.id.signin_username_textinputlayout);
        passwordTextInputLayout = findViewById(R.id.signin_password_textinputlayout);
        signInButton = findViewById(R.id.signin_button);
        GetUserPassTextView = findViewById(R.id.get_user_pass_textview);
        toolbarTextView = findViewById(R.id.toolbar_title);
    }

    /**
     * Applies the app's "regular" typeface to the input fields and the "bold" one to the button,
     * the toolbar title and the request link, through Functions.getTypeFace.
     */
    private void setAttributes() {
        userNameEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        passwordEditText.setTypeface(Functions.getTypeFace(this, "regular"));
        userNameTextInputLayout.setTypeface(Functions.getTypeFace(this, "regular"));
        passwordTextInputLayout.setTypeface(Functions.getTypeFace(this, "regular"));
        signInButton.setTypeface(Functions.getTypeFace(this, "bold"));
        toolbarTextView.setTypeface(Functions.getTypeFace(this, "bold"));
        GetUserPassTextView.setTypeface(Functions.getTypeFace(this, "bold"));
    }

    //========================================= Web Services Response Handler ======================================
    String IsUserValidInCarAlarmSystemTableProcess(String Response_) {
        // Returns "" when parsing fails, so the caller's check treats a missing or malformed reply
        // as neither "true" nor "false".
        String returnedResult = "";
        int MarkerLen = 1;
        if (MarkerLen != 1) {
            for (int i = 0; i < MarkerLen; i++) {
                try {
                    String[] Str = (Response_).split(",");
                    if (i == 0) {
                        returnedResult = Str[1];
                        GlobalVariables.GlobalServerMessage=Str[2];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            try {
                // Only the first ';'-separated record is used. For example, "true,x,Done;..."
                // gives the result "true" and sets GlobalServerMessage to "Done". A null reply
                // throws here and is caught below, leaving the result "".
                String[] Str = (Response_).split(";");
                if (Str.length > 0)
                    MarkerLen = Str.length;
                for (int i = 0; i < MarkerLen; i++) {
                    try {
                        String[] words = Str[i].split(",");
                        if (i == 0) {
                            // The result is assigned before words[2] is read. A record with fewer
                            // than three fields, such as "false,x", still returns "false", while
                            // the index exception is caught and the server message is left
                            // unchanged.
                            returnedResult = words[0];
                            GlobalVariables.GlobalServerMessage=words[2];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception r) {

                }
            }
        }
        return returnedResult;
    }

    /**
     * Parses the login reply the same way as the validation reply, but the status is taken from
     * the second field of the first ';' record and no message is stored.
     */
    String GetAllCarPositionForCASProcessData(String Response_) {
        String returnedResult = "";
        int MarkerLen = 1;
        if (MarkerLen != 1) {
            for (int i = 0; i < MarkerLen; i++) {
                try {
                    String[] Str = (Response_).split(",");
                    if (i == 0) {
                        returnedResult = Str[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            try {
                String[] Str = (Response_).split(";");
                if (Str.length > 0)
                    MarkerLen = Str.length;
                for (int i = 0; i < MarkerLen; i++) {
                    try {
                        String[] words = Str[i].split(",");
                        if (i == 0) {
                            // For example, "123,OK;..." yields "OK". A first record without a
                            // comma, such as "OK", throws on index 1 and is caught, so the method
                            // returns "" and the caller shows its generic error.
                            returnedResult = words[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception r) {

                }
            }
        }
        return returnedResult;
    }

    // Every two seconds, fills the received activation code into the open dialog
    public Runnable getActivationCodeListenerRunnable = new Runnable() {
        int count = 0;

        @Override
        public void run() {
            // The try block swallows any failure, so the repost at the end always runs and the
            // loop keeps going after an error.
            try {
                if (!GlobalVariables.userActivationCode.equals("")) {
                    if (phoneNumberInputDialog.isShowing()) {
                        phoneNumberInputDialog.setInitialInput2(GlobalVariables.userActivationCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposting itself makes the runnable periodic. The interval matches the first 2000 ms
            // delay set in onCreate.
            getActivationCodeListenerHandler.postDelayed(this, 2000);
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Only the request link and the sign-in button are registered, so
        // the default case does nothing.
        switch (view.getId()) {
            case R.id.get_user_pass_textview:
                // Reconfigures the shared dialog for a user-pass request and hides input field 2.
                // It is the same instance used in onCreate, so the earlier title, hints and
                // listeners are replaced, not layered.
                phoneNumberInputDialog.setTopColorRes(R.color.colorPrimary)
                        .setTopTitle(" درخواست یوزر پسورد")
                        .setTopTitleTypeface(Functions.getTypeFace(this, "bold"))
                        .setIcon(R.drawable.ic_request_activation_code_24dp).setTopTitleColor(Color.WHITE)
                        .setInstanceStateHandler(0, saveStateHandler_)
                        .setCancelable(false)
                        .setInitialInput1(GlobalVariables.userPhoneNumber)
                        .setHint1("شماره تلفن")
                        .setTypeface(Functions.getTypeFace(this, "bold"))
                        .setConfirmButton1("درخواست یوزر پسورد", new SimpleWaitingDialog.OnTextInputConfirmListener1() {
                            @Override
                            public void onTextInputConfirmed1(String text) {
                                // This mirrors the activation-code flow. An empty number is
                                // ignored, the request needs the receive-SMS flag, and the flag is
                                // read again right after asking for permission.
                                if (!text.equals("")) {
                                    if (MyService.mReceiveSMSPermissionGranted) {
                                        String InputPhoneNumberTemp = GlobalVariables.NormalizePhoneNum(text);
                                        new RequestCASUserPass(SignInActivity.this, InputPhoneNumberTemp).execute();
                                        GlobalVariables.userPhoneNumber=GlobalVariables.NormalizePhoneNum(text);
                                    } else {
                                        PermissionCheckers.getReceiveSMSPermission(SignInActivity.this);
                                        if (MyService.mReceiveSMSPermissionGranted) {
                                            String InputPhoneNumberTemp = GlobalVariables.NormalizePhoneNum(text);
                                            new RequestCASUserPass(SignInActivity.this, InputPhoneNumberTemp).execute();
                                            GlobalVariables.userPhoneNumber=GlobalVariables.NormalizePhoneNum(text);
                                        }
                                    }
                                }
                            }
                        }, false)
                        .setNegativeButton("انصراف", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                            }
                        })
                        .setSavedInstanceState(savedInstanceState_)
                        .setInput2Visiable(View.INVISIBLE)
                        .show();


                break;
            case R.id.signin_button:
                // If reading the fields throws, the values stay null and are still sent. The
                // server reply then decides which message appears.
                String UserNameTemp=null, PasswordTemp=null;
                try {
                   UserNameTemp = userNameEditText.getText().toString();
                   PasswordTemp = passwordEditText.getText().toString();
                } catch (Exception e) {

                }
                // Connectivity is checked first so an offline device gets a clear message instead
                // of a failed request. The catch covers only building and starting the task on
                // this thread, not errors in the background.
                if (isConnectedToInternet()) {
                    try {
                        // The stored phone number and activation code are sent along with the
                        // typed credentials. MainActivity is the screen opened on success.
                        new GetAllCarPositionForCAS(SignInActivity.this
                                , MainActivity.class
                                , UserNameTemp
                                , PasswordTemp
                                , GlobalVariables.userPhoneNumber
                                , GlobalVariables.userActivationCode
                        ).execute();
                    } catch (Exception e) {
                        showMessage("اشکال در ارتباط با شبکه");
                    }
                } else {
                    showMessage("اینترنت وجود ندارد. لطفا نسبت به برقراری اینترنت اطمینان حاصل نمایید");
                }
                break;
            default:
                break;
        }
    }

    //========================================= Web Services Access ======================================

    class IsUserValidInCarAlarmSystemTable extends AsyncTask<String, Integer, String> {
        /**
         * The result reaches onPostExecute through finalResult, not through the AsyncTask return
         * value. doInBackground returns null.
         */
        private static final String SOAP_ACTION = "http://tempuri.org/IsUserValidInCarAlarmSystemTable";
        private static final String METHOD_NAME = "IsUserValidInCarAlarmSystemTable";
        private static final String NAMESPACE = "http://tempuri.org/";
        private final String URL = GlobalVariables.GlobalMasterURL;
        private ProgressDialog progressDialog;
        private Context context;
        /**
         * This stays "NODATA" only if posting throws. Otherwise the parser's result, "" included,
         * replaces it.
         */
        String finalResult = "NODATA";
        private String phoneNumber;
        private String activationCode;

        IsUserValidInCarAlarmSystemTable(Context context_, String phoneNumber_, String activationCode_) {
            this.phoneNumber = phoneNumber_;
            this.activationCode = activationCode_;
            // The progress dialog is shown from the constructor, so it is on screen before
            // execute() is called. onPostExecute dismisses it if it is still showing.
            progressDialog = new ProgressDialog(context_);
            progressDialog.setCancelable(false);
            context = context_;
            progressDialog = ProgressDialog.show(context, "منتظر بمانید",
                    "در حال انجام", true);
        }

        @Override
        protected String doInBackground(String... Params_) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
            params.add(new BasicNameValuePair("activationCode", activationCode));
            try {
                AsyncTaskClasses.PostData postData = new AsyncTaskClasses.PostData();
                // The method name is appended to the base URL after "//". The raw reply is parsed
                // by the activity's IsUserValidInCarAlarmSystemTableProcess, which also updates
                // GlobalServerMessage.
                String response = postData.PostData((URL + "//IsUserValidInCarAlarmSystemTable"), params);
                finalResult = IsUserValidInCarAlarmSystemTableProcess(response);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String Result_) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The comparison is exact and case-sensitive. Any other value, such as "" from a
            // failed parse or "NODATA", falls to the generic error message.
            if (finalResult.equals("true")) {
               // On success the stored phone and code are read again from the dialog fields at
               // this point, not from the values this task sent. They use the same normalization
               // as the confirm handler.
               GlobalVariables.userActivationCode=GlobalVariables.ConverArabicnumberToEnglishNumber(SimpleWaitingDialog.getInputField2());
               GlobalVariables.userPhoneNumber=GlobalVariables.NormalizePhoneNum(SimpleWaitingDialog.getInputField1());
                // The input dialog is closed only after the code is accepted. A wrong code leaves
                // it open for another try.
                phoneNumberInputDialog.dismiss();
                saveSettings();
            } else if (finalResult.equals("false")) {
                showMessage("کد به درستی وارد نشده است");
            } else {
                showMessage("خطا درارسال ");
            }
        }
    }

    /**
     * Asks the server to send the account's credentials for the given phone number. The reply text
     * is used directly as the status, with no parsing.
     */
    class RequestCASUserPass extends AsyncTask<String, Integer, String> {
        private static final String SOAP_ACTION = "http://tempuri.org/RequestCASActivationCode";
        private static final String METHOD_NAME = "RequestCASUserPass";
        private static final String NAMESPACE = "http://tempuri.org/";
        private final String URL = GlobalVariables.GlobalMasterURL;
        private ProgressDialog progressDialog;
        private Context context;
        String finalResult = "NODATA";
        private String phoneNumber;

        RequestCASUserPass(Context context_, String phoneNumber_) {
            this.phoneNumber = phoneNumber_;
            progressDialog = new ProgressDialog(context_);
            progressDialog.setCancelable(false);
            context = context_;
            progressDialog = ProgressDialog.show(context, "منتظر بمانید",
                    "در حال انجام", true);
        }
        @Override
        protected String doInBackground(String... Params_) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
            try {
                AsyncTaskClasses.PostData postData = new AsyncTaskClasses.PostData();
                String response = postData.PostData((URL + "//RequestCASUserPass"), params);
                // A null reply leaves finalResult as "NODATA", which leads to the generic error
                // message.
                if (response != null) finalResult = response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String Result_) {
            // The user-pass dialog is closed on every outcome, before the message is shown.
            phoneNumberInputDialog.dismiss();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
                // The whole raw reply is compared. For example, "OK" or "ok" means sent, "ERROR"
                // means the number is not registered, and any other text, including "OK" with
                // trailing whitespace, counts as a failure.
                if (finalResult.equals("OK") || finalResult.equals("ok")) {
                    showMessage("یوزر و پسورد ارسال شد");
                }
                else if (finalResult.equals("ERROR")) {
                    showMessage("شماره ثبت نشده ");
                }
                else {
                    showMessage("خطا درارسال ");
                }
        }
    }

    /**
     * Requests an SMS activation code for the phone number. Unlike RequestCASUserPass, it leaves
     * the input dialog open so the code can be typed or filled in by the polling runnable.
     */
    class RequestCASActivationCode extends AsyncTask<String, Integer, String> {
        private static final String SOAP_ACTION = "http://tempuri.org/RequestCASActivationCode";
        private static final String METHOD_NAME = "RequestCASActivationCode";
        private static final String NAMESPACE = "http://tempuri.org/";
        private final String URL = GlobalVariables.GlobalMasterURL;
        private ProgressDialog progressDialog;
        private Context context;
        String finalResult = "NODATA";
        private String phoneNumber;

        RequestCASActivationCode(Context context_, String phoneNumber_) {
            this.phoneNumber = phoneNumber_;
            progressDialog = new ProgressDialog(context_);
            progressDialog.setCancelable(false);
            context = context_;
            progressDialog = ProgressDialog.show(context, "منتظر بمانید",
                    "در حال انجام", true);
        }
        @Override
        protected String doInBackground(String... Params_) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
            try {
                AsyncTaskClasses.PostData postData = new AsyncTaskClasses.PostData();
                String response = postData.PostData((URL + "//RequestCASActivationCode"), params);
                // A null reply keeps finalResult at "NODATA", so the final else branch reports the
                // send failure.
                if (response != null) finalResult = response;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String Result_) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
                // The status rules are the same as for the user-pass request: "OK" or "ok" means
                // success, "ERROR" means the number is not registered, and anything else is an
                // error.
                if (finalResult.equals("OK") || finalResult.equals("ok")) {
                    showMessage("کد فعال سازی ارسال شد");
                }
                else if (finalResult.equals("ERROR")){
                    showMessage("شماره ثبت نشده ");
                }
                else {
                    showMessage("خطا درارسال کد");
                }
        }
    }

    /**
     * Performs the actual login with user name, password, phone number and activation code. On
     * success it opens the given activity class and closes this one.
     */
    class GetAllCarPositionForCAS extends AsyncTask<String, Integer, String> {
        private static final String SOAP_ACTION = "http://tempuri.org/GetAllCarPositionForCAS";
        private static final String METHOD_NAME = "GetAllCarPositionForCAS";
        private static final String NAMESPACE = "http://tempuri.org/";
        private final String URL = GlobalVariables.GlobalMasterURL;
        private ProgressDialog progressDialog;
        private Context context;
        String finalResult = "NODATA";
        private String phoneNumber,userName,password,activationCode;
        /**
         * The activity class to start on success. The caller passes MainActivity.
         */
        private Class IntentContext;
        public GetAllCarPositionForCAS(Context context_, Class IntentContext_, String UserName_, String Password_, String phoneNumber_, String activationCode_) {
            this.userName=UserName_;
            this.password=Password_;
            this.phoneNumber=phoneNumber_;
            this.activationCode=activationCode_;
            progressDialog = new ProgressDialog(context_);
            progressDialog.setCancelable(true);
            context = context_;
            IntentContext=IntentContext_;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Here the progress dialog is shown in onPreExecute, which runs on the UI thread just
            // before doInBackground.
            progressDialog = ProgressDialog.show(context, "منتظر بمانید",
                    "در حال انجام", true);
        }
        @Override
        protected String doInBackground(String... params_) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userName", userName));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
            params.add(new BasicNameValuePair("activationCode", activationCode));
            try {
                AsyncTaskClasses.PostData postData = new AsyncTaskClasses.PostData();
                String response = postData.PostData((URL + "//GetAllCarPositionForCAS"), params);
                // Only the second field of the first record is kept. See
                // GetAllCarPositionForCASProcessData for how "" results from short or null
                // replies.
                finalResult = GetAllCarPositionForCASProcessData(response);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String Result_) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only the exact, case-sensitive "OK" logs in. "USER_NOT_ACTIVE", "ERROR" and
            // "PASSWORD_ERROR" all show the same credentials message, and any other value shows
            // the generic error.
            if (finalResult.equals("OK")) {
                // The user name also becomes the car group label, and the group view is set to the
                // user's own cars.
                GlobalVariables.CarGroupsDescription = userName;
                GlobalVariables.ShowCarsGroupsMode=GlobalVariables.ShowCarsGroupsMyCarMode;
                MyService.newUser=false;
                // The credentials are copied into MyService's static fields before saveSettings,
                // because saveSettings reads the user name and password from there.
                MyService.userName=userName;
                MyService.password=password;
                GlobalVariables.userValidation=true;
                saveSettings();
                // finish only marks this activity as finishing, so the startActivity call that
                // follows still launches the target, and back will not return to sign-in.
                finish();
                Intent j = new Intent(context, IntentContext);
                startActivity(j);
            }
            else if (finalResult.equals("USER_NOT_ACTIVE")) {
                showMessage("مشکل یوزر یا پسورد");
            }
            else if (finalResult.equals("ERROR") || finalResult.equals("PASSWORD_ERROR")){
                showMessage("مشکل یوزر یا پسورد");
            }
            else {
                showMessage("خطا درارسال ");
            }
        }
    }

    private void saveSettings() {
        // Each key is written with its own edit and apply. The key names must match those read in
        // loadSettings, or values saved here will not be restored.
        PublicMethod.sharedPrefs.edit().putString("userName", MyService.userName).apply();
        PublicMethod.sharedPrefs.edit().putString("password", MyService.password).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("userValidation", GlobalVariables.userValidation).apply();
        PublicMethod.sharedPrefs.edit().putString("userPhoneNumber", GlobalVariables.userPhoneNumber).apply();
        PublicMethod.sharedPrefs.edit().putString("userActivationCode", GlobalVariables.userActivationCode).apply();
        // Permission flags are persisted together with the credentials, so a later loadSettings
        // restores them without asking again.
        PublicMethod.sharedPrefs.edit().putBoolean("mReceiveSMSPermissionGranted", MyService.mReceiveSMSPermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mSendSMSPermissionGranted", MyService.mSendSMSPermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mPhoneStatePermissionGranted", MyService.mPhoneStatePermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mAccessFineLocationPermissionGranted", MyService.mAccessFineLocationPermissionGranted).apply();
        PublicMethod.sharedPrefs.edit().putBoolean("mAccessCoarseLocationPermissionGranted", MyService.mAccessCoarseLocationPermissionGranted).apply();
        // This edit has no changes, so applying it writes nothing new.
        PublicMethod.sharedPrefs.edit().apply();
    }

    private void loadSettings() {
        // Assigns the shared preferences object that saveSettings uses. Any saveSettings call that
        // runs before this one would have to rely on it being set elsewhere.
        PublicMethod.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing keys fall back to "" for strings and false for permission flags. An empty
        // activation code is what makes onCreate show the activation dialog.
        MyService.userName = PublicMethod.sharedPrefs.getString("userName","");
        MyService.password = PublicMethod.sharedPrefs.getString("password","");
        GlobalVariables.userPhoneNumber = PublicMethod.sharedPrefs.getString("userPhoneNumber", "");
        GlobalVariables.userActivationCode = PublicMethod.sharedPrefs.getString("userActivationCode", "");
        // userValidation defaults to its current in-memory value, not false, so an unsaved flag
        // keeps whatever it already held.
        GlobalVariables.userValidation = PublicMethod.sharedPrefs.getBoolean("userValidation", GlobalVariables.userValidation);
        MyService.mReceiveSMSPermissionGranted = PublicMethod.sharedPrefs.getBoolean("mReceiveSMSPermissionGranted", false);
        MyService.mSendSMSPermissionGranted = PublicMethod.sharedPrefs.getBoolean("mSendSMSPermissionGranted", false);
        MyService.mPhoneStatePermissionGranted = PublicMethod.sharedPrefs.getBoolean("mPhoneStatePermissionGranted", false);
        MyService.mAccessFineLocationPermissionGranted = PublicMethod.sharedPrefs.getBoolean("mAccessFineLocationPermissionGranted", false);
        MyService.mAccessCoarseLocationPermissionGranted = PublicMethod.sharedPrefs.getBoolean("mAccessCoarseLocationPermissionGranted", false);
    }
}

/*
 * Shows a welcome screen that sends a previously validated user on to MainActivity, or after five
 * seconds reveals the sign-in and sign-up buttons. loadSettings copies the stored userValidation
 * flag into GlobalVariables before the timer starts, and each timer tick checks that flag. Each
 * button opens its activity and finishes this one, so pressing back does not return here.
 */
package com.jaldedex.whereismycar;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    private Button signInButton, signUpButton;


    /**
     * Returns the platform status bar height in pixels, or 0 when the resource id is not found.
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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Must run before the timer starts, because onTick reads the flag it loads.
        loadSettings();
        connectObjects();
        setAttributes();



        // Already validated users go straight to the main screen; otherwise the buttons appear afterwards
        new CountDownTimer(5000, 4000) {

            // The first tick fires right after start(); with a 5000 ms total and a 4000 ms
            // interval, a second tick follows about 4 seconds later. For a validated user,
            // cancel() stops the timer, so onFinish never shows the buttons.
            public void onTick(long millisUntilFinished) {

                final Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                if (GlobalVariables.userValidation){
                    startActivity(intent);
                    finish();
                    cancel();
                }
            }

            public void onFinish() {
                // Reached only when no tick forwarded the user within the 5 seconds.
                signInButton.setVisibility(View.VISIBLE);
                signUpButton.setVisibility(View.VISIBLE);
            }

        }.start();






    }

    private void connectObjects() {
        signInButton = findViewById(R.id.welcome_signin_button);
        signUpButton = findViewById(R.id.welcome_signup_button);
    }

    private void setAttributes() {
        signInButton.setTypeface(Functions.getTypeFace(this, "bold"));
        signUpButton.setTypeface(Functions.getTypeFace(this, "bold"));

        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
    }

    private void loadSettings(){

        PublicMethod.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
        // Defaults to false when the key has never been written.
        GlobalVariables.userValidation = PublicMethod.sharedPrefs.getBoolean("userValidation", false);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.welcome_signin_button:
                Intent intent = new Intent(WelcomeActivity.this, SignInActivity.class);
                startActivity(intent);
                // Finishing removes the welcome screen from the back stack.
                finish();
                break;
            case R.id.welcome_signup_button:
                Intent intent2 = new Intent(WelcomeActivity.this, SignUpActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }
}

/*
 * Routes the first tap: the login button opens NumberVerify_Activity and leaves this screen
 * beneath it, while the guest button opens HomeActivity and finishes this screen.
 */
package com.tordavan.oye24order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.tordavan.oye24order.R;

/**
 * First screen for a customer who is not logged in: log in with a phone number, or go on to the
 * home screen as a guest.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    Button loginButton, guestButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        loginButton = (Button) findViewById(R.id.welcomeLoginButton);
        loginButton.setOnClickListener(this);
        guestButton = (Button) findViewById(R.id.welcomeGuestButton);
        guestButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcomeLoginButton:
                startActivity(new Intent(this, NumberVerify_Activity.class));
                break;
            case R.id.welcomeGuestButton:
                // finish removes the welcome screen, so Back from the home screen does not return
                // to it.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
        }
    }
}

/*
 * Offers two ways out of a no-connection screen: Home restarts SplashNew_two and closes this
 * activity, and Call opens the phone dialer with a preset number. Both listeners are wired in
 * onCreate after the layout is set.
 */
package com.tordavan.oye24order.userprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorLogger;

public class NoInternetConnection extends AppCompatActivity {
    Button callButton;
    Button homeButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_layout);

        try {
            callButton = (Button) findViewById(R.id.callButton);
            homeButton = (Button) findViewById(R.id.home);
            this.homeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        Intent intent = new Intent(NoInternetConnection.this, SplashNew_two.class);
                        startActivity(intent);
                        // Removing this activity keeps back from returning to the no-connection
                        // screen.
                        finish();
                        return;

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        return;
                    }

                }
            });
            this.callButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // ACTION_DIAL only fills in the number in the dialer; the user still
                        // places the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:0000000000"));
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        return;
                    }

                }

            });


        } catch (Exception e) {


            ErrorLogger.log(e);
        }
    }

}

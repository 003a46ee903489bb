/*
 * Reads the PDUs of an incoming SMS broadcast and keeps only messages whose sender address has the
 * fixed id as its second hyphen-separated part. From each such message it cuts out the OTP token
 * and re-sends it as an in-app "otp" broadcast with a "message" extra.
 */
package com.tordavan.oye24order.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import unnamed.ErrorLogger;
import android.support.v4.content.LocalBroadcastManager;

public class SmsReceiver extends BroadcastReceiver {
    String otpMessage;
    String[] senderParts;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle data = intent.getExtras();
        if (data != null) {

            try {
                Object[] pdus = (Object[]) data.get("pdus");

                for (int i = 0; i < pdus.length; i++) {

                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String sender = smsMessage.getDisplayOriginatingAddress();

                    // An address without a hyphen makes senderParts[1] throw, and the catch below
                    // ends the whole loop.
                    senderParts = sender.split("-");

                    // Only handle messages from the expected sender id
                    if (senderParts[1].trim().equals("yumOYE")) {

                        //Get OTP Message
                        String message = smsMessage.getDisplayMessageBody();
                        // Only the text between the first and second colon is used, so "A:B:C"
                        // yields "B".
                        String[] messageParts = message.split(":");
                        String otpMessage = messageParts[1];
                        // Drops the last character, then takes the first space-separated token,
                        // e.g. "Code: 1234." gives " 1234" then "1234" ("Code:1234." too).
                        otpMessage = otpMessage.substring(0, otpMessage.length() - 1);
                        this.otpMessage = otpMessage.trim().split(" ")[0];

                        Log.i("OtpReader", "senderNum: " + sender);

                        // Only receivers registered in this app for action "otp" get it.
                        Intent myIntent = new Intent("otp");
                        myIntent.putExtra("message", this.otpMessage);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);


                    }
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
                Log.e("SmsReceiver", "Exception smsReceiver" + e);
            }
        }
    }


}

// Stands in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: reports app events to
// Facebook. There is no Facebook service here to report to, so an activation is not sent anywhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}

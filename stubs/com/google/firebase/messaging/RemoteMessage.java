/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage: one push message read from a Bundle.
 * "from" is the sender, "gcm.notification.body" the notification text (no notification part when
 * it is absent), and every other string extra is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String BODY = "gcm.notification.body";
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        from = bundle.getString("from");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keys such as collapse_key, google.* or gcm.* keys outside the notification part land
            // in the data map here; the real getData leaves them out.
            if (value instanceof String && !key.equals("from") && !key.startsWith("gcm.notification.")) {
                data.put(key, (String) value);
            }
        }
        notification = bundle.containsKey(BODY) ? new Notification(bundle.getString(BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}

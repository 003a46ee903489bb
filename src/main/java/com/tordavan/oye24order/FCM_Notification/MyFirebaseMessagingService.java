/*
 * Handles incoming Firebase Cloud Messaging messages. onMessageReceived logs the payload, trims
 * the local notification table, stores the message unless its Flag is 001 or 002, downloads an
 * optional image, and then calls showNotification to post a system notification. messageFlag and
 * dateStamp are fields written in onMessageReceived and read in showNotification, so they must be
 * set before it runs. notificationIntent and pendingIntent also live in fields, so they carry over
 * between messages handled by the same service instance. Exceptions that reach onMessageReceived
 * are logged by ErrorLogger and end the handling of that message.
 */
package com.tordavan.oye24order.FCM_Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.tordavan.oye24order.activity.NotificationPanelActivity;
import com.tordavan.oye24order.activity.NumberVerify_Activity;
import com.tordavan.oye24order.userprofile.TrackOrderNew;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tordavan.oye24order.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.LoginPrefs;
import android.support.v4.app.NotificationCompat;
import unnamed.OrderDatabaseHelper;
import unnamed.StorageUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private int notificationId=1;
    NotificationCompat.Builder notificationBuilder;
    String logoUrl;
    String messageFlag;
    String dateStamp;
    Intent notificationIntent = null;
    PendingIntent pendingIntent = null;
    OrderDatabaseHelper database;
    Cursor cursor;
    Bitmap imageBitmap;
    String channelId = "";
    String channelName = "";
    String defaultChannel = "Offers";

    /**
     * Returns the decoded image, or null when the URL is malformed (an empty string included) or
     * the connection fails; decodeStream also returns null for data it cannot decode. A null
     * result makes showNotification use BigTextStyle instead of BigPictureStyle.
     */
    public static Bitmap downloadBitmap(String urlLink)
    {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlLink);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        try {

            Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
            database = new OrderDatabaseHelper(getApplicationContext());

            if (remoteMessage.getData().size() > 0) {
                Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            }

            if (remoteMessage.getNotification() != null) {
                Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

            // For a data-only message getNotification() is null, so this throws. The catch below
            // logs it, and nothing is stored or shown.
            String messageBody = remoteMessage.getNotification().getBody();
            String imageUrl = AppUtils.nullToEmpty(remoteMessage.getData().get("image"));

            messageFlag = AppUtils.nullToEmpty(remoteMessage.getData().get("Flag"));
            dateStamp = StorageUtils.getCurrentTimestamp();

            // Keep at most a few stored notifications by dropping the oldest one
            cursor = database.getNotifications();
            // More than seven rows triggers a single deletion: with eight stored, the oldest is
            // removed and the new message brings the count back to eight. Trimming also runs for
            // 001 and 002 messages, even though those are not inserted afterwards.
            if (cursor != null && cursor.getCount() > 7) {
                cursor = database.getMinNotificationId();
                cursor.moveToFirst();
                // The lowest id is read as text, and null or empty text skips the deletion.
                // Non-numeric text throws NumberFormatException into the catch below, so the
                // message is not shown.
                String oldestIdText = cursor.getString(0);
                if (null != oldestIdText && !oldestIdText.equals("")) {
                    int oldestId = Integer.parseInt(oldestIdText);
                    database.deleteNotification(oldestId);
                }
            }

            imageBitmap = downloadBitmap(imageUrl);

            // Flags 001 and 002 are kept out of the stored notification list but still produce a
            // system notification that opens TrackOrderNew.
            if (!messageFlag.equals("002") && !messageFlag.equals("001")) {
                database.insertNotification(messageBody, imageUrl, dateStamp);
            }
            showNotification(messageBody, imageBitmap);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    private void showNotification(String messageBody, Bitmap imageBitmap)
    {
        // The millisecond clock truncated to int (possibly negative) gives each notification its
        // own id, so a new one does not replace earlier ones. The same value doubles as the
        // PendingIntent request code.
        notificationId = (int) System.currentTimeMillis();

        // An unknown flag leaves the previous intent and pending intent untouched
        boolean hasTarget = true;
        if (messageFlag != null && messageFlag.length() > 0)
        {
            if (messageFlag.equals("001"))
            {
                notificationIntent = new Intent(this, TrackOrderNew.class);
            } else if (messageFlag.equals("002"))
            {
                notificationIntent = new Intent(this, TrackOrderNew.class);
            } else {
                hasTarget = false;
            }
        } else {
            // With no flag, the tap opens NotificationPanelActivity when LoginPrefs.getUserState
            // is true and NumberVerify_Activity otherwise.
            if (LoginPrefs.getUserState(this))
            {
                notificationIntent = new Intent(this, NotificationPanelActivity.class);
            } else {
                notificationIntent = new Intent(this, NumberVerify_Activity.class);
            }
        }

        if (hasTarget)
        {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("Message", messageBody);
            notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
            notificationIntent.putExtra("dateStamp", dateStamp);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A distinct action makes each intent unequal under Intent.filterEquals.
            // FLAG_UPDATE_CURRENT therefore creates a new PendingIntent instead of overwriting the
            // extras of one already shown.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));


            // When hasTarget is false this is skipped. The notification and its action then reuse
            // the previous message's pendingIntent, or null on the first message in this instance.
            pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        logoUrl = System.getProperty("firebasestorage.url", "https://firebasestorage.googleapis.com/") + "v0/b/sample-bucket.example/o/Untitled%20design.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        try
        {
            InputStream inputStream = new URL(logoUrl).openStream();
            BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

        // Stays null if the icon download fails, and is passed to setLargeIcon as it is.
        Bitmap largeIconImage = null;
        try {
            String largeIconUrl = System.getProperty("firebasestorage.url", "https://firebasestorage.googleapis.com/") + "v0/b/example-bucket.example/o/iconlauncher_96.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
            InputStream inputStream = new URL(largeIconUrl).openStream();
            largeIconImage = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Action viewAction = new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_view, getString(com.tordavan.oye24order.R.string.view_all_orders), pendingIntent).build();
        // Android 8.0 and later need a channel id on the builder; older versions use the
        // channel-less constructor below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            channelName = getString(R.string.app_name);
            // getNotificationChannel returns null when no channel has the id "Offers_" plus the
            // app name. In that case getId throws and onMessageReceived logs it, so nothing is
            // posted.
            channelId = notificationManager.getNotificationChannel(defaultChannel + "_" + channelName).getId();
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            // The style shows the downloaded image with the body as summary when imageBitmap is
            // non-null, and otherwise the full body as expanding text. The pre-8.0 branch builds
            // the same notification without setGroup.
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setContentTitle("Acme Orders")
                    .setContentText(messageBody)
                    .setGroup(channelName)
                    .setSmallIcon(com.tordavan.oye24order.R.mipmap.ic_oye24_notification_logo)
                    .setLargeIcon(largeIconImage)
                    .setAutoCancel(true)
                    .addAction(viewAction)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setStyle(imageBitmap != null ? new NotificationCompat.BigPictureStyle().bigPicture(imageBitmap).setSummaryText(messageBody)
                            : new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVibrate(new long[]{1000});
        } else
        {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setContentTitle("Acme Orders")
                    .setContentText(messageBody)
                    .setSmallIcon(com.tordavan.oye24order.R.mipmap.ic_oye24_notification_logo)
                    .setLargeIcon(largeIconImage)
                    .setAutoCancel(true)
                    .addAction(viewAction)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setStyle(imageBitmap != null ? new NotificationCompat.BigPictureStyle().bigPicture(imageBitmap).setSummaryText(messageBody)
                            : new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVibrate(new long[]{1000});
        }

        notificationManager.notify(notificationId,notificationBuilder.build());
    }

}

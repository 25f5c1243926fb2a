/*
 * Turns each Firebase Cloud Messaging message into a system notification. The title comes from the
 * data field "title". The text comes from the data field "message", then the notification body,
 * and is null if neither is present. sendNotification builds the tap action, which opens
 * SplashActivity or a link embedded after "@web" in the text. It also creates the notification
 * channel on Android O and later, then posts under a fixed id.
 */
package com.teltevia.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    SharedPreferences prefs;
    private NotificationManager notificationManager;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("hello", "hel");
        // sendNotification uses its own local manager, not this field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String title = remoteMessage.getData().get("title");
        String message;
        if (remoteMessage.getData().get("message") != null) {
            message = remoteMessage.getData().get("message");
        } else if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            message = remoteMessage.getNotification().getBody();
        } else {
            Log.d("FCM error", "Can receive message but can't get content from FCM");
            message = null;
        }
        sendNotification(title, message);
    }

    // a message of the form "<body>@web<url>" opens the url instead of the app
    private void sendNotification(String title, String messageBody) {
        Intent ints = new Intent(this, SplashActivity.class);
        if (messageBody != null && messageBody.contains("@web")){
            // The limit of 2 splits only at the first "@web": "Hello@web@webX" gives body "Hello"
            // and rest "@webX".
            String[] tmp = messageBody.split("@web", 2);
            messageBody = tmp[0];
            // "<body>@web" with no link after it opens the app
            if (!tmp[1].trim().isEmpty())
                ints = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp[1].trim()));
        }

        ints.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, ints,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the one created below, or the notification is not shown on
        // Android O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "fd634dgdft5")
                .setSmallIcon(R.drawable.splash)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("fd634dgdft5",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not add a second one, so it can run
            // for every message.
            notificationManager.createNotificationChannel(channel);
        }

        // The id is always 0, so each new notification replaces the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    /**
     * Returns "" when the text is not a JSON object or the key is missing or not a string.
     */
    public    String objectreader(String object, String match)  {
        String back = "";
        try {
            back = new JSONObject(object).getString(match);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return back;
    }

}

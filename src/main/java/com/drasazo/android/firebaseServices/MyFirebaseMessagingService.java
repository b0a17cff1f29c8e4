/*
 * Turns incoming push messages into a system notification that opens the main activity when
 * tapped. onMessageReceived calls showNotification once for a data payload, with a fixed title and
 * the data map's text as the body. It calls it again for a notification payload, using that
 * payload's title and body. Every notification uses id 0, so each one replaces the last, and a
 * message carrying both payloads ends up showing only the second.
 */
package com.drasazo.android.firebaseServices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drasazo.android.ActivityMain;
import com.drasazo.android.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public  MyFirebaseMessagingService(){

    }

    private void showNotification(String title, String body) {

        Intent i = new Intent(this, ActivityMain.class) ;
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;

        // With FLAG_ONE_SHOT the pending intent can be sent only once. CLEAR_TOP above brings back
        // an existing main activity instead of stacking a new one on top.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title); // Title for notification
        builder.setContentText(body); // Message for notification
        builder.setAutoCancel(true);
        // Pattern in milliseconds: wait 500, vibrate 500, pause 500, vibrate 500.
        builder.setVibrate(new long[] { 500, 500, 500, 500 });
        builder.setContentIntent(pi);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {

            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        catch (Exception ex){

            ex.printStackTrace();
        }

        Notification notification = builder.build();

        // Id 0 is fixed, so each call replaces the notification currently shown.
        mNotificationManager.notify(0, notification);


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        if (remoteMessage .getData().size() > 0) {

            // String concatenation turns the map into text such as "{key=value}".
            showNotification("Mobilhanem.com", ""+remoteMessage.getData());
        }

        if (remoteMessage .getNotification() != null) {

            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }


    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        FirebaseInstanceId.getInstance().getId();
    }
}

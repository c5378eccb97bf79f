/*
 * Turns each incoming FCM message into a system notification that opens MainActivity. The title
 * and body come from the notification payload when one is present. Every data-payload entry is
 * copied into the launch intent's extras, along with a fromFCM marker. On Android O and later, a
 * high-importance channel is registered before each notification is built. Every notification is
 * posted with id 0, so a new message replaces any earlier one still showing.
 */
package com.garrivik.mrtgapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.barrier.util.HttpUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String logTag = MyFirebaseMessagingService.class.getSimpleName();
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Both strings stay empty when the message carries only a data payload.
        String messageTitle = "";
        String messageContent = "";
        if (remoteMessage.getNotification() != null) {
            messageTitle = remoteMessage.getNotification().getTitle();
            messageContent = remoteMessage.getNotification().getBody();
        }

        HttpUtil.logMessage(logTag + " FCM onMessageReceived title ", messageTitle);
        HttpUtil.logMessage(logTag + " FCM onMessageReceived content ", messageContent);
        if (remoteMessage.getData().size() > 0) {
            HttpUtil.logMessage(logTag + " FCM data ", remoteMessage.getData().toString());
        }


        // Every data key becomes a string extra, and fromFCM is set to "Y" only when data exists.
        // A message with only a notification payload therefore launches MainActivity with no
        // extras.
        Bundle bn = new Bundle();
        Map<String, String> dataMap = new HashMap<String, String>();
        if (remoteMessage.getData().size() > 0) {
            dataMap = remoteMessage.getData();
            for(String key : dataMap.keySet()) {
                bn.putString(key, dataMap.get(key));
            }
            bn.putString("fromFCM", "Y");
        }

        HttpUtil.logMessage(logTag + " sendNotification bundle ", bn.toString());

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(bn);
        // If MainActivity is already in the task, the activities above it are closed, so the
        // extras reach that instance instead of a new copy stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and ONE_SHOT mean the pending intent can be used only once. An untapped
        // one is reused for the next message, so UPDATE_CURRENT gives it that message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        String title = "";
        String body  = "";
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body  = remoteMessage.getNotification().getBody();
        }

        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channels exist only from Android O. Creating one again with the same id on every message
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("com.garrivik.mrtgapp", "MRTGAPP", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("com.garrivik.mrtgapp");
        }
        // AutoCancel removes the notification once tapped. The sound set here applies where no
        // channel is used, because on O and later the channel settings govern alerts.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means only the newest message's notification is ever shown.
        notificationManager.notify(0 /* ID of notification */, notification);

    }
}

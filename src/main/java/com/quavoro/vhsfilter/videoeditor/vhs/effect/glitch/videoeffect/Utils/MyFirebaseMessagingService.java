package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM callbacks; the service must be declared in the manifest for messages to reach it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
    }


    /**
     * Handle message received from FCM
     * @param remoteMessage Object representing the message received from FCM
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData().size();
        remoteMessage.getNotification();
    }
}

/*
 * Starts the app's Firebase messaging service under Robolectric and hands it a new token and then
 * a data message; the test has no assertions, so it passes as long as neither callback throws.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import com.google.firebase.messaging.RemoteMessage;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.MyFirebaseMessagingService;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 19: the messaging service takes a new token and a data message without failing. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    @Before
    public void setUp() {
        Host.start(false);
    }

    @Test
    public void serviceTakesTokenAndMessage() {
        // setupService creates the service through its lifecycle, so both callbacks below run on a
        // created instance, in this order.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token");
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm").addData("k", "v").build());
    }
}

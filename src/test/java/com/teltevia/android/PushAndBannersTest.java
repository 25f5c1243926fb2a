/*
 * Calls the messaging service's onMessageReceived directly with built RemoteMessages and inspects
 * the single notification it posts: its title, its text and the intent its content PendingIntent
 * wraps. A message whose text ends in "@web" plus a link opens that link, with the marker and link
 * cut from the shown text. A message with no link after the marker, or with no marker, opens the
 * splash screen. A separate test checks which ad view class a screen puts in its adView slot.
 */
package com.teltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messages become notifications; screens carry their banners. */
public class PushAndBannersTest extends AppTest {



    private Notification push(RemoteMessage message) {
        // A fresh service instance handles each message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        List<Notification> posted = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // webMessageOpensItsLink pushes twice and still sees one notification, so the second push
        // must replace the first rather than add beside it.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void messageOpensTheApp() {
        Notification notification = push(new RemoteMessage.Builder("news@fcm").addData("title", "Toss")
                .addData("message", "Hawks bat first").build());
        assertEquals("Toss", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hawks bat first", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped by the PendingIntent without sending it.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void webMessageOpensItsLink() {
        Notification notification = push(new RemoteMessage.Builder("news@fcm").addData("title", "Report")
                .addData("message", "Read the report@web http://example.org/report").build());
        assertEquals("Read the report", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("http://example.org/report", opens.getDataString());

        // the marker with no link after it: the message opens the app
        notification = push(new RemoteMessage.Builder("news@fcm").addData("title", "Report")
                .addData("message", "Read the report@web").build());
        assertEquals("Read the report", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void screensCarryTheirBanners() throws Exception {
        Activity main = startAtCricket();
        ViewGroup banner = main.findViewById(R.id.adView);
        // On the main screen the slot is a container whose first child is a Facebook AdView, while
        // on News the slot itself is a Google AdView.
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        AppHost.tap(main.getWindow().getDecorView(), "News");
        Activity news = host.until(15000, () -> host.top() instanceof News ? host.top() : null);
        assertTrue(news.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
    }
}

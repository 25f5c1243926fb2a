/*
 * Checks the floating score bubble that a live match card can start. Before each test the live
 * scores screen is opened at cricket, and the add-bubble icon is taken from the first card of one
 * page's list. Each test then clicks that icon with the overlay permission granted or refused
 * through ShadowSettings. floating() reads back what is drawn over other apps by joining the texts
 * of the window-manager views of the overlay type, so the assertions compare visible texts rather
 * than service state. One test expects the bubble to follow a published score change; the other
 * expects the permission screen first and the bubble only after the result arrives.
 */
package com.teltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.helperclass.OverlayShowingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The score bubble of a live match card. */
public class OverlayTest extends AppTest {
    /**
     * Kept so the permission test can read the intent the screen started for a result and deliver
     * the answer back to the same activity.
     */
    private tabbedLiveScore screen;
    private View bubbleIcon;

    @Before
    public void openLiveScores() throws Exception {
        startAtCricket();
        screen = liveScores();
        RecyclerView live = page(screen, 0, 2);
        // Both tests click this icon, so the first card must already be bound when setup ends.
        bubbleIcon = AppHost.item(live, 0).findViewById(R.id.addBubbleCard);
    }

    /** The texts of the floating views that the app has put over other apps. */
    private String floating() {
        ShadowWindowManagerImpl windows = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
        StringBuilder out = new StringBuilder();
        for (View view : windows.getViews()) {
            // Only views whose params are WindowManager.LayoutParams of TYPE_APPLICATION_OVERLAY
            // count, so the activity's own windows are skipped and an empty result means no bubble
            // is showing.
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                // Texts of all matching views are appended in window order; one bubble gives one
                // bracketed list such as "[Live, Northfield Hawks, ...]".
                out.append(AppHost.texts(view));
            }
        }
        return out.toString();
    }

    @Test
    public void bubbleShowsTheMatchAndFollowsTheFeed() throws Exception {
        // Permission is granted before the click, so the icon must draw the bubble without opening
        // settings.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(View.VISIBLE, bubbleIcon.getVisibility());
        bubbleIcon.performClick();
        // Exact equality also proves a single bubble: a second overlay would append another
        // bracketed list.
        host.until(15000, () -> floating().equals("[Live, Northfield Hawks, 121/4 (16.2), Riverside Rangers, 148/9 (20)]"));

        JSONObject score = new JSONObject(AppHost.stub("cricket/score.json"));
        // Replaces the "teamas" value of live match "m1" in the fixture with "127/4 (17.0)" and
        // publishes the whole document on score_cricket, so the bubble must follow the feed, not
        // only its first fetch.
        score.getJSONObject("today").getJSONObject("live").getJSONObject("m1").put("teamas", "127/4 (17.0)");
        host.publish("score_cricket", score.toString(), "cricket/score.json");
        host.until(15000, () -> floating().contains("127/4 (17.0)"));

        // a tap on the bubble removes it and stops the service
        View bubble = host.until(5000, () -> {
            ShadowWindowManagerImpl windows = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
            // The bubble is the first window view with a click listener; the lambda returns null
            // until one is attached, so the wait keeps going.
            for (View view : windows.getViews()) if (view.hasOnClickListeners()) return view;
            return null;
        });
        bubble.performClick();
        host.run(0);
        // After the tap both the overlay and the running service entry must be gone.
        assertEquals("", floating());
        assertTrue(!host.services.containsKey(OverlayShowingService.class));
    }

    @Test
    public void withoutPermissionTheAppAsksAndShowsTheBubbleAfterTheAnswer() throws Exception {
        // With the permission refused, the click must open the system settings page instead of
        // drawing.
        ShadowSettings.setCanDrawOverlays(false);
        bubbleIcon.performClick();
        host.run(0);
        ShadowActivity.IntentForResult asked = shadowOf((Activity) screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The request code is asserted exactly, so changing the code the screen uses breaks this
        // test.
        assertEquals(123, asked.requestCode);
        assertEquals("", floating());

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is switched on before RESULT_OK is delivered, as after a user enables it
        // in settings; the bubble must then show the first score, 121/4 (16.2).
        shadowOf((Activity) screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        host.until(15000, () -> floating().contains("121/4 (16.2)"));
    }
}

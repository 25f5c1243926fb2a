/*
 * Covers the splash flow and the main screen. On a first start a picker dialog lists sports; one
 * with a single sub-sport applies at once, while one with several opens a second dialog. Applying
 * a choice sets Constants.base_url to base_url1 plus the sport's path and the topic to "score_"
 * plus its name, saves both, opens MainActivity and finishes the splash. Other tests cover a later
 * start that skips the picker, a failing sports request, Back on the picker, and the main screen's
 * buttons, menu, drawer and sport switch.
 */
package com.teltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sport picker on the first start, later starts, the main screen. */
public class StartTest extends AppTest {



    /** The picker dialog once it lists the stand-in's two sports. */
    private Dialog picker() throws Exception {
        // Returns the latest dialog only once its list holds exactly 2 sports, so a dialog shown
        // before the data arrives is not used.
        return host.until(15000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView sports = dialog == null ? null : dialog.findViewById(R.id.recycler_view);
            return sports != null && sports.getAdapter() != null && sports.getAdapter().getItemCount() == 2 ? dialog : null;
        });
    }

    @Test
    public void firstStartAppliesASportWithOneSub() throws Exception {
        Activity splash = host.launch();
        AppHost.tap(AppHost.item(picker().findViewById(R.id.recycler_view), 0), "Cricket");
        MainActivity main = main();
        assertEquals(Constants.base_url1 + "cricket/", Constants.base_url);
        // The saved value is the bare path "cricket", while the constant holds the full URL built
        // from it.
        assertEquals("cricket", Utils.getSavedContent(main, Constants.BASE_URL));
        assertEquals("score_cricket", Utils.getSavedContent(main, Constants.MYTOPIC));
        assertEquals("score_cricket", Constants.mytopic);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSportWithSeveralSubsOpensTheSecondDialog() throws Exception {
        host.launch();
        Dialog sports = picker();
        AppHost.tap(AppHost.item(sports.findViewById(R.id.recycler_view), 1), "Football");
        Dialog subs = ShadowDialog.getLatestDialog();
        LinearLayout rows = subs.findViewById(R.id.list_item);
        // A single row whose texts are the sport followed by its sub-sports, "[Football, Futsal]".
        assertEquals(1, rows.getChildCount());
        assertEquals("[Football, Futsal]", AppHost.texts(rows).toString());
        AppHost.tap(rows, "Futsal");
        main();
        // Both dialogs must be dismissed once a sub-sport is chosen.
        assertFalse(sports.isShowing() || subs.isShowing());
        assertEquals(Constants.base_url1 + "futsal/", Constants.base_url);
        assertEquals("score_futsal", Constants.mytopic);
    }

    @Test
    public void aSportsListThatFailsIsAskedForOnceAndSaysSo() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        String server = Constants.base_url1;
        // base_url1 is static and outlives this test, so it is restored in finally even when an
        // assertion fails.
        Constants.base_url1 = refusing(asked);
        try {
            Activity splash = host.launch();
            host.until(15000, () -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
            // The progress spinner is hidden once the failure is shown.
            assertEquals(View.GONE, splash.findViewById(R.id.progress_splash).getVisibility());
            host.run(500);
            assertEquals(1, asked.get());
        } finally {
            Constants.base_url1 = server;
        }
    }

    /** The request queues' network threads that are running. */
    private static long networkThreads() {
        // Counts live Volley NetworkDispatcher threads in the whole JVM; comparing before and
        // after shows whether screens built request queues of their own.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof com.android.volley.NetworkDispatcher && thread.isAlive()).count();
    }

    @Test
    public void backClosesThePickerAndTheSplash() throws Exception {
        Activity splash = host.launch();
        Dialog sports = picker();
        // Back on the picker closes it and also finishes the splash, since no sport was chosen.
        sports.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(sports.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        host.launchWith("futsal", "score_futsal");
        main();
        // Two started activities, splash and main, with no picker in between.
        assertEquals(2, host.started.size());
        assertEquals(Constants.base_url1 + "futsal/", Constants.base_url);
        assertEquals("score_futsal", Constants.mytopic);
    }

    @Test
    public void mainScreen() throws Exception {
        MainActivity main = startAtCricket();
        RecyclerView news = main.findViewById(R.id.newsRecycler);
        // The main screen shows 5 news items, fewer than the 7 on the News screen.
        host.until(15000, () -> news.getAdapter() != null && news.getAdapter().getItemCount() == 5);
        assertEquals("cricket", ((TextView) main.findViewById(R.id.currentSport)).getText().toString());

        long threads = networkThreads();
        String[] buttons = {"News", "Polls", "Points Table", "Teams", "Schedules", "Live Scores"};
        Class<?>[] screens = {News.class, polls.class, PointsCaps.class, Teams.class, Schedules.class, tabbedLiveScore.class};
        // buttons and screens are paired by index, and each screen is finished back to main before
        // the next tap.
        for (int i = 0; i < buttons.length; i++) {
            AppHost.tap(main.getWindow().getDecorView(), buttons[i]);
            host.run(0);
            assertEquals(screens[i], host.top().getClass());
            host.top().finish();
            host.run(0);
            assertEquals(main, host.top());
        }
        // the screens' requests share the app's queue: no screen starts threads of its own
        assertEquals(threads, networkThreads());

        shadowOf(main).clickMenuItem(R.id.share);
        host.run(0);
        Intent share = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hey check out this app at: https://play.google.com/store/apps/details?id=com.teltevia.android",
                share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main).clickMenuItem(R.id.rate);
        host.run(0);
        assertEquals("market://details?id=com.teltevia.android",
                host.external.get(host.external.size() - 1).getDataString());

        // Back with the drawer open starts closing it and stays on the screen
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        java.util.List<Integer> states = new java.util.ArrayList<>();
        // The listener is added after the drawer was opened without animation, so only the close
        // caused by Back is recorded.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        main.onBackPressed();
        // A single STATE_SETTLING entry means Back started an animated close and did nothing else.
        assertEquals("[" + DrawerLayout.STATE_SETTLING + "]", states.toString());
        assertFalse(main.isFinishing());

        // Tapping the current sport label reopens the sport picker.
        main.findViewById(R.id.currentSport).performClick();
        picker();
    }
}

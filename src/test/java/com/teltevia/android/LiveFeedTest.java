/*
 * Checks that broker messages reach the screens. Each test starts at the main screen with cricket
 * picked. It publishes a retained message built from a stub file with one field changed, then
 * polls until the UI shows the change. Covered are the main strip, the three live tabs, the
 * scorecard from the feed or from its url, a retry after a failed fetch, and the toast for a card
 * that is not shown.
 */
package com.teltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The live feed reaching the main strip, the live tabs and the scorecard. */
public class LiveFeedTest extends AppTest {

    @Before
    public void startAtMain() throws Exception {
        startAtCricket();
    }

    /** The stand-in's score with one change to a match, as the server would publish it. */
    private void publishScore(String tab, String match, String key, String value) throws Exception {
        // The stub path passed on lets the host republish the unchanged file at close, since
        // retained messages would otherwise carry into the next test.
        JSONObject score = new JSONObject(AppHost.stub("cricket/score.json"));
        score.getJSONObject("today").getJSONObject(tab).getJSONObject(match).put(key, value);
        host.publish("score_cricket", score.toString(), "cricket/score.json");
    }

    /** The scorecard, once it is on top. */
    private tabbedScoreCard scorecard() throws Exception {
        return host.until(15000, () -> host.top() instanceof tabbedScoreCard ? (tabbedScoreCard) host.top() : null);
    }

    @Test
    public void publishedScoreReachesTheMainStripWithoutStumps() throws Exception {
        RecyclerView strip = host.top().findViewById(R.id.recycler_today);
        // The strip starts with one card; the test expects a second once m2's status becomes
        // "Live".
        host.until(15000, () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        assertTrue(AppHost.texts(AppHost.item(strip, 0)).containsAll(java.util.Arrays.asList(
                "Live", "Northfield Hawks", "121/4 (16.2)", "Riverside Rangers", "148/9 (20)")));

        publishScore("live", "m2", "status", "Live");
        host.until(15000, () -> strip.getAdapter().getItemCount() == 2);

        // a long team name with stray spaces is shown by its initials
        publishScore("live", "m1", "teama", "Old  Town Cricket Club ");
        // "Old  Town Cricket Club " must show as "OTCC": four words give four initials, and
        // neither the double space nor the trailing space adds a letter.
        host.until(15000, () -> AppHost.texts(AppHost.item(strip, 0)).contains("OTCC"));
    }

    @Test
    public void liveNextAndOverTabsAndLiveReloads() throws Exception {
        tabbedLiveScore screen = liveScores();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Over", tabs.getTabAt(2).getText().toString());
        // page waits for each tab's list to reach its count: two live matches, one upcoming.
        RecyclerView live = page(screen, 0, 2);
        RecyclerView next = page(screen, 1, 1);
        assertTrue(AppHost.texts(AppHost.item(next, 0)).contains("Hillcrest Owls"));
        // The Over page is only looked for after its tab is selected.
        tabs.getTabAt(2).select();
        RecyclerView over = page(screen, 2, 1);
        assertTrue(AppHost.texts(AppHost.item(over, 0)).contains("Lakeside Lions won by 7 runs"));

        publishScore("live", "m1", "teamas", "133/4 (17.4)");
        host.until(15000, () -> AppHost.texts(AppHost.item(live, 0)).contains("133/4 (17.4)"));
        // After a live change, the other two tabs keep their counts.
        assertEquals(1, next.getAdapter().getItemCount());
        assertEquals(1, over.getAdapter().getItemCount());

        // no live match left: the Live page shows no rows
        JSONObject none = new JSONObject(AppHost.stub("cricket/score.json"));
        none.getJSONObject("today").put("live", new JSONObject());
        host.publish("score_cricket", none.toString(), "cricket/score.json");
        host.until(15000, () -> {
            // getChildCount counts laid-out rows, so the list is laid out again before each check.
            AppHost.layout(live);
            return live.getChildCount() == 0;
        });
    }

    @Test
    public void scorecardComesFromTheFeedAndFollowsIt() throws Exception {
        tabbedLiveScore screen = liveScores();
        // The first live card opens the scorecard for match "2001".
        AppHost.item(page(screen, 0, 2), 0).findViewById(R.id.match_card).performClick();
        tabbedScoreCard card = scorecard();
        assertEquals("2001", card.getIntent().getStringExtra("id"));
        LinearLayout innings = card.findViewById(R.id.scoreCardHolder);
        host.until(15000, () -> innings.getChildCount() == 2);
        assertEquals("Riverside Rangers 1st Innings", ((TextView) innings.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(AppHost.texts(innings.getChildAt(0)).contains("c & b Bram Tillett"));

        // the user leaves the app and comes back: the card follows the feed again, on a new timer
        Thread timer = tabbedScoreCard.timerThread;
        // Drives the top activity by hand through pause, stop, restart and resume. The test then
        // expects a new, running timer thread.
        host.stack.get(host.stack.size() - 1).pause().stop().restart().resume();
        assertTrue(tabbedScoreCard.timerThread != timer && tabbedScoreCard.timerThread.isAlive());

        JSONObject next = new JSONObject(AppHost.stub("cricket/scorecards/2001.json"));
        next.getJSONObject("score").put("teamas", "139/5 (18.1)");
        // Published on the match id topic, which MqttMessageService merges into the saved
        // "scorecard" object.
        host.publish("2001", next.toString(), "cricket/scorecards/2001.json");
        TextView teamas = card.findViewById(R.id.teamas);
        host.until(15000, () -> teamas.getText().toString().equals("139/5 (18.1)"));

        // a broadcast while nothing is saved under "scorecard" fetches the card again
        Utils.savetoShared(card).edit().remove(Constants.SCORECARD).apply();
        card.sendBroadcast(new Intent("com.demo.apps.cricinformation.displayevent"));
        host.until(15000, () -> Utils.getSavedContent(card, Constants.SCORECARD).contains("2001"));
    }

    @Test
    public void aScorecardThatTheFeedDoesNotBringComesFromItsUrl() throws Exception {
        tabbedLiveScore screen = liveScores();
        // Without the callback, feed messages are no longer saved. The card must then load from
        // its url and cache the result under its id, leaving "scorecard" as "NA".
        Constants.GeneralpahoMqttClient.setCallback(null);
        AppHost.item(page(screen, 0, 2), 0).findViewById(R.id.match_card).performClick();
        tabbedScoreCard card = scorecard();
        LinearLayout innings = card.findViewById(R.id.scoreCardHolder);
        host.until(15000, () -> innings.getChildCount() == 2);
        assertEquals("NA", Utils.getSavedContent(card, Constants.SCORECARD));
        assertTrue(Utils.getSavedContent(card, "2001").contains("Riverside Rangers 1st Innings"));
    }

    @Test
    public void aScorecardThatCannotBeFetchedIsAskedForAgainOnRefresh() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        Constants.GeneralpahoMqttClient.setCallback(null); // no feed broadcast asks for the card
        // The url points at a local server that answers 401 to every request and counts them.
        host.app.startActivity(new Intent(host.app, tabbedScoreCard.class).putExtra("id", "2999")
                .putExtra("url", refusing(asked) + "cricket/scorecard.php?id=2999").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        tabbedScoreCard card = scorecard();
        // At least one request made and the progress bar hidden shows the failed load has
        // finished.
        host.until(15000, () -> asked.get() > 0 && card.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        int before = asked.get();
        card.time_diff(); // what the 30 s timer and pull to refresh run
        // Another request must follow the refresh.
        host.until(15000, () -> asked.get() > before);
    }

    @Test
    public void aCardThatIsNotShownToastsDataNotAvailable() throws Exception {
        tabbedLiveScore screen = liveScores();
        // The second live card is one the test expects to stay closed: tapping it toasts and keeps
        // Live Scores on top.
        View stumps = AppHost.item(page(screen, 0, 2), 1);
        stumps.findViewById(R.id.match_card).performClick();
        // Lets any started activity be picked up before top() is checked.
        host.run(0);
        assertEquals("Data Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(screen, host.top());
    }
}

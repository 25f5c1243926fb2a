/*
 * Opens Polls from the main cricket screen twice. The first visit reaches the server and expects
 * one row per entry of the polls.json fixture, with the first row's title matching. The second
 * visit points the base URL at an unreachable port and expects the same row count plus the "Unable
 * to load data." toast. The order matters: the second visit can only show a saved copy because the
 * first one stored it.
 */
package com.teltevia.android;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Polls screen. */
public class PollsTest extends AppTest {



    @Test
    public void pollsListTheServersItemsThenTheSavedCopy() throws Exception {
        MainActivity main = startAtCricket();
        // The count comes from the fixture, so the test follows the file instead of a fixed
        // number.
        int count = new JSONArray(AppHost.stub("cricket/polls.json")).length();
        AppHost.tap(main.getWindow().getDecorView(), "Polls");
        polls screen = host.until(15000, () -> host.top() instanceof polls ? (polls) host.top() : null);
        assertEquals("Polls", screen.getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.newsRecycler);
        host.until(15000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        assertEquals(new JSONArray(AppHost.stub("cricket/polls.json")).getJSONObject(0).getString("title"),
                AppHost.texts(AppHost.item(list, 0)).get(0));
        screen.finish();

        // a second visit, with the server out of reach, shows the saved copy
        Constants.base_url = "http://127.0.0.1:1/";
        AppHost.tap(main.getWindow().getDecorView(), "Polls");
        // The first instance is excluded because it can still be on top until its finish takes
        // effect.
        polls again = host.until(15000, () -> host.top() instanceof polls && host.top() != screen ? (polls) host.top() : null);
        RecyclerView saved = again.findViewById(R.id.newsRecycler);
        // No wait before counting: the saved rows must be present as soon as the screen opens,
        // before the failing request reports.
        assertEquals(count, saved.getAdapter().getItemCount());
        host.until(15000, () -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

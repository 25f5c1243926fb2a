/*
 * Covers the screens reached from the main cricket screen. Each test taps a main button by its
 * label and waits with open() for the matching activity. It then waits with list() until a
 * RecyclerView holds the exact item count before touching items. The checks cover news links
 * opened as custom tabs, a single failing request, the points-table group tabs and refresh, teams
 * to players to player info, and schedules with team initials. Counts and texts such as 7 news
 * items or "Northfield Hawks" come from the fixtures, so changing the fixtures means changing
 * these numbers.
 */
package com.teltevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** News, points table, teams, player list, player info, schedules. */
public class ScreensTest extends AppTest {

    @Before
    public void startAtMain() throws Exception {
        startAtCricket();
    }


    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        // isInstance guards the unchecked cast; null while another screen is on top keeps the wait
        // going.
        return host.until(15000, () -> screen.isInstance(host.top()) ? (T) host.top() : null);
    }

    /** A screen's list once it holds count items. */
    private RecyclerView list(View root, int id, int count) throws Exception {
        return host.until(15000, () -> {
            RecyclerView list = root.findViewById(id);
            // The list may not be inflated or may have no adapter yet, so both are null-checked;
            // the exact count rejects a partly loaded list.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count ? list : null;
        });
    }

    private void tapMain(String control) {
        // Taps on the top activity, so the same helper works from whichever screen is showing.
        AppHost.tap(host.top().getWindow().getDecorView(), control);
    }

    @Test
    public void newsListsEveryItemAndACardOpensItsLink() throws Exception {
        tapMain("News");
        News news = open(News.class);
        RecyclerView items = list(news.getWindow().getDecorView(), R.id.newsRecycler, 7);
        AppHost.item(items, 0).findViewById(R.id.newsCard).performClick();
        host.run(0);
        // The newest recorded external intent is the one this card just launched.
        Intent link = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.org/cricket/news/1", link.getDataString());
        // The session extra marks a Custom Tabs launch rather than a plain browser view.
        assertTrue(link.hasExtra("android.support.customtabs.extra.SESSION"));

        // a card that showed an item without a cover image shows the cover of the next one
        RecyclerView.ViewHolder card = items.findViewHolderForAdapterPosition(0);
        // Rebinding to item 2, which has no cover, hides coverImages; binding item 0 again must
        // show it, so the adapter has to set visibility both ways.
        items.getAdapter().bindViewHolder(card, 2);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.coverImages).getVisibility());
        items.getAdapter().bindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.coverImages).getVisibility());
    }

    @Test
    public void aRequestThatFailsIsMadeOnceAndSaysSo() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // Requests to this base URL are refused and counted in asked.
        Constants.base_url = refusing(asked);
        tapMain("News");
        open(News.class);
        host.until(15000, () -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
        host.run(500);
        // The extra run after the toast leaves room for a retry, yet the count stays 1: a failure
        // is reported, not repeated.
        assertEquals(1, asked.get());
    }

    @Test
    public void pointsTableHasATabPerGroupAndRefreshes() throws Exception {
        tapMain("Points Table");
        PointsCaps points = open(PointsCaps.class);
        TabLayout tabs = points.findViewById(R.id.tabs);
        host.until(15000, () -> tabs.getTabCount() == 2);
        assertEquals("Group A", tabs.getTabAt(0).getText().toString());
        assertEquals("Group B", tabs.getTabAt(1).getText().toString());
        // The first group's fragment has a header row plus three teams, 4 rows; row 0 holds the
        // column titles and row 1 starts with the position "1".
        RecyclerView rows = list(points.getSupportFragmentManager().getFragments().get(0).getView(), R.id.recyclerPontsCaps, 4);
        assertEquals("[Teams, M, W, L, NRR, Pts]", AppHost.texts(AppHost.item(rows, 0)).toString());
        assertEquals("[1, Northfield Hawks, 3, 2, 1, +0.412, 4]", AppHost.texts(AppHost.item(rows, 1)).toString());

        // Cleared so that the "Updated" wait cannot match an earlier toast.
        ShadowToast.reset();
        shadowOf(points).clickMenuItem(R.id.refresh);
        host.until(15000, () -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Still 2 after the refresh, so the refresh replaces the group tabs rather than appending.
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void teamsOpenPlayersAndPlayersOpenTheirInfo() throws Exception {
        tapMain("Teams");
        Teams teams = open(Teams.class);
        RecyclerView grid = list(teams.getWindow().getDecorView(), R.id.recycler_view, 2);
        // nothing was saved before this first visit, and nothing failed
        assertTrue(!ShadowToast.showedToast("Unable to Retrieve Data"));
        AppHost.item(grid, 1).findViewById(R.id.teamc_ln).performClick();
        playerList rangers = open(playerList.class);
        assertEquals("Riverside Rangers - Player List", rangers.getTitle().toString());
        RecyclerView players = list(rangers.getWindow().getDecorView(), R.id.recyclerPlayerList, 4);
        // Item 3 has no info page; tapping it shows a toast instead of opening PlayerInfo.
        AppHost.item(players, 3).findViewById(R.id.card).performClick();
        host.run(0);
        assertEquals("Will be Available Soon", ShadowToast.getTextOfLatestToast());
        // The Rangers list is finished so that the next open(playerList.class) cannot return it.
        rangers.finish();
        host.run(0);

        AppHost.item(grid, 0).findViewById(R.id.teamc_ln).performClick();
        playerList hawks = open(playerList.class);
        AppHost.item(list(hawks.getWindow().getDecorView(), R.id.recyclerPlayerList, 4), 0).findViewById(R.id.card).performClick();
        PlayerInfo info = open(PlayerInfo.class);
        LinearLayout sections = info.findViewById(R.id.infoHolder);
        // Three sections: the first holds personal details and the second batting.
        host.until(15000, () -> sections.getChildCount() == 3);
        assertTrue(AppHost.texts(sections.getChildAt(0)).containsAll(java.util.Arrays.asList("Name", "Arlo Penfold", "Age", "31 years")));
        View batting = sections.getChildAt(1);
        View table = batting.findViewById(R.id.scorecards);
        // The batting table starts collapsed and opens when its header is tapped.
        assertEquals(View.GONE, table.getVisibility());
        AppHost.tap(batting, "Batting");
        assertEquals(View.VISIBLE, table.getVisibility());
        assertTrue(AppHost.texts(batting).containsAll(java.util.Arrays.asList("Runs", "845", "1021", "610")));
        AppHost.tap(batting, "Runs");
        // Tapping a column header shows its long name as a toast.
        assertEquals("Runs scored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schedulesListMatchesAndATeamOpensItsPlayers() throws Exception {
        tapMain("Schedules");
        Schedules schedules = open(Schedules.class);
        View match = AppHost.item(list(schedules.getWindow().getDecorView(), R.id.my_recycler_view, 2), 0);
        assertTrue(AppHost.texts(match).contains("14 Jun 2025 : Match 9 Group A"));
        // nothing is saved under "teams" yet: the player list fetches players.json
        match.findViewById(R.id.teamALL).performClick();
        playerList hawks = open(playerList.class);
        RecyclerView players = list(hawks.getWindow().getDecorView(), R.id.recyclerPlayerList, 4);
        assertEquals("[Arlo Penfold, Batsman]", AppHost.texts(AppHost.item(players, 0)).toString());

        // a long team name with stray spaces is shown by its initials
        schedules.loadContent("[{\"teama\": \" Old  Town Cricket Club\", \"teamb\": \"Riverside Rangers\"}]");
        // " Old  Town Cricket Club" yields the words Old, Town, Cricket, Club and so "OTCC"; the
        // leading and doubled spaces must add no empty initials. The one-item content replaces the
        // list.
        assertTrue(AppHost.texts(AppHost.item(list(schedules.getWindow().getDecorView(), R.id.my_recycler_view, 1), 0)).contains("OTCC"));
    }
}

package com.teltevia.android;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test through the app as a new process runs it, with the broker and the stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppHost host;

    @Before
    public void startProcess() throws Exception {
        host = new AppHost();
    }

    @After
    public void endProcess() throws Exception {
        host.close();
        for (com.sun.net.httpserver.HttpServer server : refusing) server.stop(0);
    }

    private final java.util.List<com.sun.net.httpserver.HttpServer> refusing = new java.util.ArrayList<>();

    /** The address of a server on this machine that refuses every request (401) and counts them. */
    protected String refusing(java.util.concurrent.atomic.AtomicInteger asked) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "refused".getBytes("UTF-8");
            exchange.sendResponseHeaders(401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        refusing.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The main screen, once it is on top. */
    protected MainActivity main() throws Exception {
        return host.until(15000, () -> host.top() instanceof MainActivity ? (MainActivity) host.top() : null);
    }

    /** A later start with cricket picked before, up to the main screen. */
    protected MainActivity startAtCricket() throws Exception {
        host.launchWith("cricket", "score_cricket");
        return main();
    }

    /** The list of the live scores page for a tab, once it shows count matches. */
    protected RecyclerView page(tabbedLiveScore screen, int tab, int count) throws Exception {
        return host.until(15000, () -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment.getArguments().getInt("section_number") != tab || fragment.getView() == null) continue;
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_today);
                if (list.getAdapter() != null && list.getAdapter().getItemCount() == count) return list;
            }
            return null;
        });
    }

    /** Live Scores, opened once the feed's score is saved: only the Live tab reloads on the feed. */
    protected tabbedLiveScore liveScores() throws Exception {
        host.until(15000, () -> !Utils.getSavedContent(host.app, Constants.SCORE).equals("NA"));
        AppHost.tap(host.top().getWindow().getDecorView(), "Live Scores");
        return host.until(15000, () -> host.top() instanceof tabbedLiveScore ? (tabbedLiveScore) host.top() : null);
    }
}

package com.teltevia.android;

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
}

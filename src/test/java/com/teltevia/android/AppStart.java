package com.teltevia.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (see README): launches the app's launcher activity under Robolectric and runs it for
 * -Dstart.seconds, printing each activity that comes up and the picker dialog with the texts they
 * show. -Dstart.pick=NAME[,SUB] taps the sport (then the sub-sport) of that name in the picker, as a
 * person would.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a common phone's screen
public class AppStart {
    @Test
    public void start() throws Exception {
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 60);
        java.util.Deque<String> picks = new java.util.ArrayDeque<>();
        for (String name : System.getProperty("start.pick", "").split(",")) if (!name.isEmpty()) picks.add(name);
        try (AppHost host = new AppHost()) {
            host.launch();
            int shown = 0;
            List<String> last = new ArrayList<>();
            while (System.currentTimeMillis() < end) {
                host.run(1000);
                for (; shown < host.started.size(); shown++) {
                    System.out.println("== activity " + host.started.get(shown).getClass().getName());
                }
                Activity top = host.top();
                Dialog dialog = ShadowDialog.getLatestDialog();
                View shownView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                        : top != null ? top.getWindow().getDecorView() : null;
                List<String> texts = shownView == null ? new ArrayList<>() : AppHost.texts(shownView);
                if (!texts.equals(last)) {
                    System.out.println("== " + (shownView == null ? "nothing" : dialog != null && dialog.isShowing()
                            ? "dialog" : top.getClass().getSimpleName()) + " shows: " + texts);
                    last = texts;
                }
                String pick = picks.peek();
                if (pick != null && shownView != null && texts.contains(pick)) {
                    System.out.println("== tap " + picks.remove());
                    AppHost.tap(shownView, pick);
                }
            }
        }
    }
}

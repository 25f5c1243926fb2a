/*
 * Shows a floating score view above other apps and keeps it current. onCreate inflates the bubble
 * and adds it as a non-focusable overlay window pinned to the top-left corner. It then registers
 * for the live feed's broadcast and fills the bubble once. Each broadcast reruns show(). show()
 * reads the id saved under "overlayId" and the saved score, then copies the matching live match's
 * texts into the bubble's views. onDestroy unregisters the receiver and removes the view.
 */
package com.teltevia.android.helperclass;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltevia.android.Constants;
import com.teltevia.android.R;
import com.teltevia.android.Utils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The score bubble: a small view over other apps with the live match saved under "overlayId",
 * refreshed on the live feed's broadcast. A tap removes it and stops the service.
 */
public class OverlayShowingService extends Service {
    private WindowManager windowManager;
    private View bubble;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        bubble = LayoutInflater.from(this).inflate(R.layout.overlay_bubble, null, false);
        // From Android O, windows over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the service leads to onDestroy, which is where the bubble is actually
                // removed from the window.
                stopSelf();
            }
        });
        windowManager.addView(bubble, params);
        // The receiver stays registered until onDestroy, so every feed broadcast refreshes the
        // bubble.
        registerReceiver(broadcastReceiver, new IntentFilter("com.demo.apps.cricinformation.displayevent"));
        show();
    }

    /** Fills the bubble from the saved today.live match whose url carries the saved id. */
    private void show() {
        String id = Utils.savetoShared(this).getString("overlayId", "");
        JSONObject score = Utils.jsonobject(Utils.getSavedContent(this, Constants.SCORE));
        JSONObject today = score == null ? null : score.optJSONObject("today");
        JSONObject live = today == null ? null : today.optJSONObject("live");
        // A missing level (no saved score, no "today" or no "live") leaves the bubble showing
        // whatever it had before.
        if (live == null) return;
        Iterator<String> keys = live.keys();
        while (keys.hasNext()) {
            JSONObject match = live.optJSONObject(keys.next());
            // Matches are found by the url's id query parameter. For example, url "...?id=2001"
            // matches a saved id "2001". A url with no id gives null, which never equals the saved
            // string.
            if (match != null && id.equals(Uri.parse(Utils.getText(match, "url")).getQueryParameter("id"))) {
                ((TextView) bubble.findViewById(R.id.teamA)).setText(Utils.getText(match, "teama"));
                ((TextView) bubble.findViewById(R.id.teamas)).setText(Utils.getText(match, "teamas"));
                ((TextView) bubble.findViewById(R.id.teamB)).setText(Utils.getText(match, "teamb"));
                ((TextView) bubble.findViewById(R.id.teambs)).setText(Utils.getText(match, "teambs"));
                ((TextView) bubble.findViewById(R.id.status)).setText(Utils.getText(match, "status"));
                // The first matching match wins; later ones are not checked.
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate; without removeView the bubble would stay on
        // screen after the service ends.
        unregisterReceiver(broadcastReceiver);
        windowManager.removeView(bubble);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Starts OverlayShowingService to show a floating bubble for a tapped view, checking the
 * draw-over-other-apps permission first on API 23 and above. addBubble is the entry point: on
 * those versions it calls askPermissions and then checkPermissionOverlay, which either opens the
 * overlay settings screen or calls startOverlay; on older versions it calls startOverlay directly.
 * The static stop field records that the service has been started, so later starts stop it first.
 */
package com.teltevia.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltevia.android.helperclass.OverlayShowingService;

public class OverlayClass {
    public static final int OVERLAY_PERMISSION_REQ_CODE = 123;
    public static int stop =0;

    public static void addBubble(View v, Activity activity) {
        if (shouldAskPermissions()) {
            askPermissions(activity);
            OverlayClass.checkPermissionOverlay(v,activity);
        }
        else {
            startOverlay(v,activity);
        }
    }

    public static void startOverlay(View v, Context context) {
        // v must be an ImageView, or this cast throws ClassCastException.
        ImageView imageView = (ImageView) v;

        Intent intent = new Intent(context, OverlayShowingService.class);
        // A view with no tag is stored as the text "null".
        String matchno = String.valueOf(v.getTag());
        // The view's tag (the card's list position) is kept under "matchId"; the service finds the
        // match by the id that the caller saved under "overlayId".
        Utils.savetoShared(context).edit().putString("matchId",matchno).apply();
        intent.putExtra("matchno", "hello");
        if(OverlayClass.stop == 1){
            // Once the service has been started, it is stopped and started again so the bubble is
            // rebuilt for the new view.
            context.stopService(intent);
            context.startService(intent);
            OverlayClass.stop = 1;
        }
        else {
            OverlayClass.stop = 1;
            context.startService(intent);
        }


    }
    public static void checkPermissionOverlay(View v,Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(activity)) {

                // send user to the device settings
                Toast.makeText(activity, "Allow to Draw Overlay", Toast.LENGTH_LONG).show();
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                // The overlay is not started on this path; the result returns to the activity
                // under request code 123.
                activity.startActivityForResult(myIntent, OVERLAY_PERMISSION_REQ_CODE);
            }
            else {

                startOverlay(v,activity);
            }

        }
        else {

            startOverlay(v,activity);
        }
    }

    public static boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void askPermissions(Activity activity) {
        activity.requestPermissions(new String[]{"android.permission.ACTION_MANAGE_OVERLAY_PERMISSION"}, 200);

    }
}

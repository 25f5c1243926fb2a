/*
 * Start-up screen. It initialises the ad and image libraries, subscribes to the "news" push topic,
 * stores the MQTT login that Utils.getClientConnection later reads, and starts the MQTT service.
 * If no sport code is saved under "base_url", it opens the sport picker; otherwise it builds
 * Constants.base_url from that code and opens MainActivity.
 */
package com.teltevia.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.messaging.FirebaseMessaging;
import com.teltevia.android.helperclass.MqttMessageService;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AudienceNetworkAds.initialize(this);
       Fresco.initialize(this);

        setContentView(R.layout.activity_splash);

        FirebaseMessaging.getInstance().subscribeToTopic("news");

        Utils.savetoShared(this).edit().putString("UID", Constants.MQTT_USER).apply();
        Utils.savetoShared(this).edit().putString("pass", Constants.MQTT_PASSWORD).apply();
        startService(new Intent(this, MqttMessageService.class));

        // "false" is only the default and means no sport has been picked yet. With a saved code
        // "x", the base URL becomes base_url1 + "x/".
        String base_url_code = Utils.savetoShared(this).getString("base_url", "false");
        if (base_url_code.equals("false"))
            Utils.selecSportGame(this, null, true);
        else {
            findViewById(R.id.progress_splash).setVisibility(View.VISIBLE);
            Constants.mytopic = Utils.getSavedContent(this, Constants.MYTOPIC);

            Constants.base_url = Constants.base_url1 + base_url_code + "/";
            startActivity(new Intent(this, MainActivity.class));
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack once another screen covers it.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

/*
 * Connects the app's shared MQTT client to saved storage and the screens. On create it builds the
 * client only if none exists, then installs one callback. That callback subscribes to the sport
 * topic on every connect. It saves each incoming payload and broadcasts the topic name. Messages
 * on Constants.mytopic replace the saved score text. Any other topic is merged into the saved
 * scorecard JSON object, keyed by topic.
 */
package com.teltevia.android.helperclass;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.teltevia.android.Constants;
import com.teltevia.android.Utils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the live feed: saves the sport topic's messages as "score" and each match topic's message
 * in the "scorecard" object under the match id, then tells the live screens to reload.
 */
public class MqttMessageService extends Service {
    private static final String TAG = "MqttMessageService";

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is a static on Constants, so it outlives this service; a later onCreate
        // reuses it and only swaps the callback.
        if (Constants.GeneralpahoMqttClient == null)
            Constants.GeneralpahoMqttClient = Utils.getClientConnection(getApplicationContext());
        Constants.GeneralpahoMqttClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // Subscribing here rather than once renews the subscription after each automatic
                // reconnect as well.
                Utils.subscribe(Constants.mytopic);
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.d(TAG, "connectionLost: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws JSONException {
                // Decoded with the platform's default charset.
                String text = new String(message.getPayload());
                if (topic.equals(Constants.mytopic)) {
                    Utils.saveContent(MqttMessageService.this, Constants.SCORE, text);
                } else {
                    JSONObject cards = Utils.jsonobject(Utils.getSavedContent(MqttMessageService.this, Constants.SCORECARD));
                    // Nothing saved, or text that does not parse, starts an empty object.
                    if (cards == null) cards = new JSONObject();
                    // put replaces any earlier card for the same topic, so the object holds one
                    // entry per match. For example, topic "2001" yields {"2001": "<payload>"}.
                    Utils.saveContent(MqttMessageService.this, Constants.SCORECARD, cards.put(topic, text).toString());
                }
                Intent intent = new Intent("com.demo.apps.cricinformation.displayevent");
                // The topic in the extra lets receivers tell a score update (the sport topic) from
                // a match id.
                intent.putExtra("datafromService", topic);
                sendBroadcast(intent);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed, so the callback is installed
        // again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

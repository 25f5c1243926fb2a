/*
 * Wraps Paho's Android client. One method builds a client with a fixed client id and starts an
 * authenticated, asynchronous connection that reconnects automatically. Two pass-through methods
 * subscribe and unsubscribe. All three report outcomes only through one shared listener that logs
 * them. Callers therefore see failures only in the log or as a thrown MqttException.
 */
package com.teltevia.android.helperclass;

import android.content.Context;
import android.util.Log;

import com.teltevia.android.Constants;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Creates the app's MQTT client and subscribes or unsubscribes its topics.
 */
public class PahoMqttClient {
    private static final String TAG = "PahoMqttClient";

    /**
     * Shared by connect, subscribe and unsubscribe; it only logs, so nothing in this class waits
     * on an action's result.
     */
    private final IMqttActionListener logger = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Log.d(TAG, "onSuccess: " + java.util.Arrays.toString(asyncActionToken.getTopics()));
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Log.e(TAG, "onFailure: " + exception);
        }
    };

    /**
     * Returns a client, with id Constants.clientId, that is connecting to brokerUrl with the given
     * credentials; it reconnects by itself.
     */
    public MqttAndroidClient getMqttClientAuthenticate(Context context, String brokerUrl, String user, String password) {
        MqttAndroidClient client = new MqttAndroidClient(context, brokerUrl, Constants.clientId);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(user);
        // password must not be null, or toCharArray throws here.
        options.setPassword(password.toCharArray());
        options.setAutomaticReconnect(true);
        try {
            // connect returns at once; the caller gets the client before the connection is up, so
            // subscribing belongs in connectComplete.
            client.connect(options, null, logger);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Returned even when connect threw, so the caller may hold a client that never connected.
        return client;
    }

    public void subscribe(MqttAndroidClient client, String topic, int qos) throws MqttException {
        client.subscribe(topic, qos, null, logger);
    }

    public void unSubscribe(MqttAndroidClient client, String topic) throws MqttException {
        client.unsubscribe(topic, null, logger);
    }
}

/*
 * Holds the app's shared key strings, its server and MQTT broker settings, and process-wide MQTT
 * client state. Several keys, such as SCORE, NEWS and BASE_URL, name shared-preferences or
 * saved-content entries read elsewhere. The addresses come from system properties, with fixed
 * defaults when a property is unset.
 */
package com.teltevia.android;

import java.util.UUID;

import org.eclipse.paho.android.service.MqttAndroidClient;

public class Constants {
    public final static   String LIVESCORE = "lives_core",NEWS = "news",POINTSCAPS  = "points_table",POLLS = "polls",
            SCHEDULES = "schedules",PLAYERINFO = "Players_info" ,PLAYERLIST = "Players_list",TEAMS = "teams",LIVELINE = "liveline",
            SPORTSJSON = "sportsjson",SCORE = "score",BASE_URL = "base_url"  ;
    // the server's address is a setting: -Dteltevia.base_url1 and -Dteltevia.mqtt_broker_url
    public static String base_url1 = System.getProperty("teltevia.base_url1", "http://203.0.113.10/");
    /**
     * Has no initial value here, so it is null until it is assigned.
     */
    public static  String base_url ;
    public final static   String MQTT_BROKER_URL = System.getProperty("teltevia.mqtt_broker_url", "tcp://203.0.113.10:1883");
    // the broker's credentials are settings, not part of the app: -Dteltevia.mqtt_user and
    // -Dteltevia.mqtt_password (unset, none are saved and the client sends "0")
    public final static   String MQTT_USER = System.getProperty("teltevia.mqtt_user"),
            MQTT_PASSWORD = System.getProperty("teltevia.mqtt_password");
    public static  MqttAndroidClient GeneralpahoMqttClient;
    /**
     * A new random UUID is generated each time this class is loaded, so the MQTT client id differs
     * per process.
     */
    public static final String clientId = UUID.randomUUID().toString();
    public static String MYTOPIC = "mytopic";
    public  static String CURRENTTOPIC;
    /**
     * Starts as the SCORE key string "score".
     */
    public static String mytopic = SCORE;
    public static final String MAINACTIVITY = "main";
    public static final String USER_ID = "UID" ;
    public static final String PASSWORD = "pass" ;
    static final String SHARED_PREFERENCES_NAME = "teltevia";
    /**
     * The marker that getSavedContent callers compare against to mean nothing is saved.
     */
    public static final String SAVEDVALUE = "NA";
    public static final String SCORECARD = "scorecard";

}

/*
 * Static helpers shared by the screens: one Volley queue, a SharedPreferences text cache, JSON
 * accessors that return null, "" or "error" instead of throwing, MQTT helpers and banner-ad setup.
 * The central flow is getVolley. A screen first draws its cached text from getSavedContent, then
 * calls getVolley, whose listener saves the reply with saveContent and passes it to the
 * loadContent chosen by the savefor key. selecSportGame follows the same fetch, cache and render
 * pattern for the sport picker dialog. A missing cache entry reads back as "NA".
 */
package com.teltevia.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.teltevia.android.adapters.sportAdapter;
import com.teltevia.android.helperclass.PahoMqttClient;

import java.util.ArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    // One queue for the whole app: every new queue starts threads of its own that nothing stops.
    static RequestQueue requestQueue;

    /**
     * Built lazily from the application context, so the shared queue does not keep the first
     * calling activity alive. The null check is not synchronized; every caller shown runs on the
     * main thread.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isDataAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Every cache entry, the MQTT login and the chosen sport code live in this one private
     * preferences file named "teltevia".
     */
    public static SharedPreferences savetoShared(Context context) {
        return context.getSharedPreferences("teltevia", Context.MODE_PRIVATE);

    }

    /**
     * Returns the value under key_val as a string, or "" when the key is missing. getString also
     * converts numbers, so 5 comes back as "5".
     */
    public static String getText(JSONObject response, String key_val) {
        String val = "";
        try {
            val = response.getString(key_val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * savefor picks both the cache key and the screen whose loadContent gets the reply. "news" and
     * "polls" go to News, "teams" to Teams or playerList, "points_table" to PointsCaps,
     * "Players_list" to playerList, "schedules" to Schedules and "main" to MainActivity. context
     * must be an instance of the matching class, or the cast inside the listener throws
     * ClassCastException. The return value is always false.
     */
    public static Boolean getVolley(String session_url, final Activity context, final String savefor) {


        // The reply comes after this returns and reaches the screen's loadContent, so nothing has
        // arrived yet when this returns.
        RequestQueue queue = getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, session_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "main" content is cached under the "news" key
                        String path = savefor.equals("main") ? "news" : savefor;

                        // Saving before dispatch matters: playerList.loadContent reads the cache,
                        // not the reply, so the cache must already hold the new text.
                        Utils.saveContent(context, path, response);
                        switch (savefor) {
                            case "polls":
                            case "news":
                                ((News) context).loadContent(response);
                                break;
                            case "teams":
                                // playerList asks for the same file when nothing is saved yet
                                if (context instanceof playerList)
                                    ((playerList) context).loadContent(context.getIntent().getStringExtra("teams"));
                                else ((Teams) context).loadContent(response);
                                break;


                            case "points_table":
                                ((PointsCaps) context).loadContent(response);
                                break;


                            case "Players_list":
                                ((playerList) context).loadContent(response);
                                break;

                            case "schedules":
                                ((Schedules) context).loadContent(response);
                                break;

                            case "main":
                                ((MainActivity) context).loadContent(response);
                                break;


                        }
                        // An unknown savefor still saves the reply and shows this toast, but no
                        // screen is refreshed.
                        Toast.makeText(context, "Updated", Toast.LENGTH_SHORT).show();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Unable to load data.", Toast.LENGTH_LONG).show();
            }

        }) {

        };

        // Each attempt may wait 50000 ms. Because retry rethrows, Volley gives up after the first
        // failure and the error listener runs, whatever getCurrentRetryCount returns.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        queue.add(stringRequest);
        return false;
    }

    /**
     * Same result as getText: the value as a string, or "" when the key is absent.
     */
    public static String jsonread(JSONObject response, String key) {

        String val = "";
        try {
            val = response.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            val = "";
        }
        return val;
    }

    /**
     * Parses the whole response on every call and returns the value under key through toString;
     * for example, {"n":3} with key "n" gives "3". A parse failure or a missing key returns the
     * literal "error", not an empty string.
     */
    public static String jsonObjectreader(String response, String key) {
        JSONObject jsonObj = null;
        String val = "";
        try {
            jsonObj = new JSONObject(response);
            val = jsonObj.get(key).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }
        return val;
    }

    /**
     * Returns null when the text is not a JSON object, so callers must check the result before
     * using it.
     */
    public static JSONObject jsonobject(String response) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("contsnt", "jsonobject: " + e.getMessage());
        }
        return jsonObj;
    }

    /**
     * Returns null when index is out of range or that element is not an object; selecSportGame
     * adds such nulls to its list as they are.
     */
    public static JSONObject jsonArrayToObject(JSONArray jsonArray, int index) {
        JSONObject jsonObject = null;
        try {
            jsonObject = jsonArray.getJSONObject(index);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null when the key is missing or holds something other than an array.
     */
    public static JSONArray getJsonArray(JSONObject response, String key_val) {
        JSONArray val = null;
        try {
            val = response.getJSONArray(key_val);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(VolleyLog.TAG, "getJsonArray: " + e.getMessage());
        }
        return val;
    }

    /**
     * Returns null when the key is missing or holds something other than an object.
     */
    public static JSONObject getJsonObject(JSONObject response, String key_val) {
        JSONObject val = null;
        try {
            val = response.getJSONObject(key_val);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(VolleyLog.TAG, "getJsonArray: " + e.getMessage());
        }
        return val;
    }

    /**
     * Returns null when json is not a JSON array.
     */
    public static JSONArray jsonStringToArray(String json) {
        JSONArray jsonA = null;
        try {
            jsonA = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonA;
    }

    /**
     * Only GONE counts as hidden. A GONE view becomes VISIBLE and the method returns true; a
     * VISIBLE or INVISIBLE view becomes GONE and it returns false.
     */
    public static boolean toggleVisibility(final View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            return true;
        } else {
            view.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Uses the login SplashActivity saved under "UID" and "pass"; if that has not run yet, both
     * fall back to "0".
     */
    public static MqttAndroidClient getClientConnection(Context context) {
        String user = savetoShared(context).getString("UID", "0");
        String password = savetoShared(context).getString("pass", "0");

        PahoMqttClient pahoMqttClient = new PahoMqttClient();
        return pahoMqttClient.getMqttClientAuthenticate(context, Constants.MQTT_BROKER_URL, user, password);


    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not a decodable image.
     */
    public static Bitmap setImageViewWithByteArray(String image) {
        final byte[] decodedBytes = Base64.decode(image, Base64.DEFAULT);

        Bitmap st = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        Log.d(VolleyLog.TAG, decodedBytes.length + " setImageViewWithByteArray: " + image);

        return st;
    }

    /**
     * Shows the full-screen sport picker over context, which must contain a progress_splash view.
     * With sports_array null, the list is downloaded, cached under "sportsjson" and shown when the
     * reply arrives; otherwise the given array is shown at once. finishit decides whether Back
     * also finishes the calling activity.
     */
    public static void selecSportGame(final Activity context, JSONArray sports_array, final boolean finishit) {
        context.findViewById(R.id.progress_splash).setVisibility(View.VISIBLE);

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Back closes the dialog and, if requested, the calling activity
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (finishit)
                        context.finish();
                }
                // Returning true for every key, not only Back, means the dialog consumes all key
                // events.
                return true;
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_sport, null, false);
        dialog.setContentView(view);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        final AutofitRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        // Final so the response listener can fill it after this method has returned.
        final ArrayList<JSONObject> sportArray = new ArrayList<>();

        if (!sportArray.isEmpty()) {
            sportArray.clear();
        }
        RequestQueue queue = getRequestQueue(context);

        if (sports_array == null) {

            // At the splash this runs before base_url has been built from a chosen sport, so the
            // address is based on base_url1.
            String url = Constants.base_url1 + "sports_22_5_19.json";

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            // Hidden before parsing, so the spinner goes away even when the body
                            // is not valid JSON.
                            context.findViewById(R.id.progress_splash).setVisibility(View.GONE);

                            try {
                                JSONArray SportsArray = new JSONArray(response);

                                for (int j = 0; j < SportsArray.length(); j++) {
                                    sportArray.add(SportsArray.getJSONObject(j));
                                }
                                // Reached only when every element parsed, so a malformed reply is
                                // not cached.
                                Utils.saveContent(context, "sportsjson", response);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Set even after a parse failure, showing whatever entries were read
                            // before it.
                            recyclerView.setAdapter(new sportAdapter(context, sportArray, dialog));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    context.findViewById(R.id.progress_splash).setVisibility(View.GONE);
                    Toast.makeText(context, "Unable to load data.", Toast.LENGTH_LONG).show();
                }

            }) {

            };


            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            queue.add(stringRequest);

        } else {
            context.findViewById(R.id.progress_splash).setVisibility(View.GONE);
            for (int j = 0; j < sports_array.length(); j++) {
                sportArray.add(Utils.jsonArrayToObject(sports_array, j));
            }
            recyclerView.setAdapter(new sportAdapter(context, sportArray, dialog));
        }


        // Shown before any download finishes; the grid fills in when the listener sets the
        // adapter.
        dialog.show();

    }

    public static void saveContent(Context context, String tag, String response) {

        // apply() writes to disk in the background, but a later read through the same
        // SharedPreferences sees the new value at once.
        savetoShared(context).edit().putString(tag, response).apply();
    }

    /**
     * "NA" marks a missing entry, and the screens compare against it before using the text.
     */
    public static String getSavedContent(Context context, String tag) {

        return savetoShared(context).getString(tag, "NA");
    }

    /**
     * getVolley returns false, so this returns "" at once; the fresh content reaches the screen
     * later through loadContent and the cache.
     */
    public static String refresh(String url, Activity context, String savedfor) {
        if (Utils.getVolley(url, context, savedfor)) {
            return Utils.getSavedContent(context, savedfor);

        }
        return "";
    }

    /**
     * Works on the shared client in Constants.GeneralpahoMqttClient. An MqttException is only
     * logged, so callers cannot tell whether the change took effect.
     */
    public static void unsubscribe(String topic) {
        try {
            new PahoMqttClient().unSubscribe(Constants.GeneralpahoMqttClient, topic);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes at QoS 0, MQTT's at-most-once delivery; errors are only logged, as in
     * unsubscribe.
     */
    public static void subscribe(String topic) {
        try {
            new PahoMqttClient().subscribe(Constants.GeneralpahoMqttClient, topic, 0);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the layout has no adView, nothing happens beyond SDK initialisation. Otherwise the ad
     * keeps its layout visibility until onAdLoaded makes it visible.
     */
    public static void loadAdmobBannar(final Activity context) {

        MobileAds.initialize(context,
                "YOUR_ADMOB_APP_ID");
        final AdView mAdView = context.findViewById(R.id.adView);
        if (mAdView != null) {

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * The layout must contain a LinearLayout with id adView, or addView throws
     * NullPointerException. The caller owns the returned view and must destroy it, as Schedules,
     * Teams and playerList do in onDestroy.
     */
    public static com.facebook.ads.AdView loadfaceBookBannar(Activity context) {
        // Instantiate an AdView object.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
// Find the Ad Container
        LinearLayout adContainer = context.findViewById(R.id.adView);
// Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
        return adView;
    }

}

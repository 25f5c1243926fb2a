/*
 * Shows a list of schedule entries. onCreate first draws whatever JSON array was cached under
 * "schedules", then asks Utils.getVolley for the same file. When that reply arrives, getVolley
 * caches it and calls loadContent again, so the list can be drawn twice. loadContent turns the
 * array into JSONObjects and gives the RecyclerView a fresh sedulesAdapter. The banner ad created
 * in onCreate is destroyed in onDestroy.
 */
package com.teltevia.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdView;
import com.teltevia.android.adapters.sedulesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedules extends AppCompatActivity {


    RequestQueue queue;
    static SharedPreferences prefs;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private sedulesAdapter mAdapter;
    /**
     * Rebuilt on every loadContent call; each element is one object from the top-level JSON array.
     */
    private ArrayList<JSONObject> sedu;
    private ProgressBar progressBar;
    AdView adView;


    private String TAG = "Schedules";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedules);

        progressBar = findViewById(R.id.progressBar);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Use a LinearLayoutManager for the list
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        setTitle("Schedules");

        // Show cached schedules first, then refresh from the server
        String temp = Utils.getSavedContent(this, "schedules");
        // "NA" is what getSavedContent returns when nothing has been saved, so on a first launch
        // the list stays empty until the network reply arrives.
        if (!temp.equals("NA"))
            loadContent(temp);

        // The reply is saved under "schedules" before loadContent runs, and that saved copy is
        // what the cached read above finds on the next launch.
        Utils.getVolley(Constants.base_url + "schedules.json", this, "schedules");

        adView = Utils.loadfaceBookBannar(this);


    }

    @Override
    protected void onDestroy() {
        // The banner from loadfaceBookBannar belongs to this activity and is released here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void getScdules() {
        progressBar.setVisibility(View.VISIBLE);
        String url = Constants.base_url + "schedules.json";

        if (queue == null)
            queue = Utils.getRequestQueue(this);


        StringRequest stringRequest = new StringRequest
                (Request.Method.GET, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        loadContent(response);


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse: " + error.getMessage());
                        Toast.makeText(Schedules.this, "Unable to load data.", Toast.LENGTH_LONG).show();
                    }

                }) {

        };


        // Volley timeouts are in milliseconds, so an attempt may wait up to 50 s. retry rethrows,
        // so a failed request goes straight to the error listener with no second attempt, whatever
        // the retry count says.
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


    }

    public void loadContent(String response) {


        sedu = new ArrayList<>();

        if (!sedu.isEmpty()) {
            sedu.clear();
        }
        try {
            // A reply that is not a JSON array throws here. An element that is not an object
            // throws from getJSONObject, and the entries read before it stay in the list.
            JSONArray schedules_array = new JSONArray(response);
            for (int j = 0; j < schedules_array.length(); j++) {
                sedu.add(schedules_array.getJSONObject(j));
                Log.d("schedules", "onResponse: " + schedules_array.getJSONObject(j).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to Retrieve Data", Toast.LENGTH_SHORT).show();
        }

        // The adapter is set even after a parse failure, so a bad reply shows a partial or empty
        // list along with the toast.
        mAdapter = new sedulesAdapter(Schedules.this, sedu);
        mRecyclerView.setAdapter(mAdapter);

        // Runs on success and on failure alike, because the catch block does not return.
        progressBar.setVisibility(View.GONE);


    }


}

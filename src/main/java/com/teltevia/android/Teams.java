/*
 * Shows teams in a two-column grid. onCreate draws the cached "teams" JSON, then Utils.getVolley
 * fetches players.json, saves it under the same key and calls loadContent again. loadContent uses
 * only the top-level keys of that object as team names. playerList later reads the player arrays
 * under each key from the same cache.
 */
package com.teltevia.android;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.RequestQueue;
import com.facebook.ads.AdView;
import com.teltevia.android.adapters.teamAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Teams extends AppCompatActivity {

    RequestQueue queue;
    AutofitRecyclerView recyclerView;
    ArrayList<JSONObject> teamArray;
    private GridLayoutManager layoutManager;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);
        setTitle("Teams");
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        String temp = Utils.getSavedContent(this, "teams");
        if (!temp.equals("NA"))
            loadContent(temp);

        // Teams and playerList share the "teams" cache key, so this download also feeds
        // playerList.
        Utils.getVolley(Constants.base_url + "players.json", this, "teams");

        adView = Utils.loadfaceBookBannar(this);


    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void loadContent(String response) {
        teamArray = new ArrayList<>();

        if (queue == null)
            queue = Utils.getRequestQueue(this);
        try {
            JSONObject jo = new JSONObject(response);
            Iterator<String> iter = jo.keys();

            // Each top-level key is a team name
            while (iter.hasNext()) {
                String key = iter.next();
                // Each row gets a one-field object; for example, key "A" becomes
                // {"team_name":"A"}. The value stored under the key is not read here.
                JSONObject ja = new JSONObject();

                ja.put("team_name", key);
                teamArray.add(ja);

            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to Retrieve Data", Toast.LENGTH_SHORT).show();
        }
        // Set even after a parse error; in that case teamArray is empty and the grid shows
        // nothing.
        recyclerView.setAdapter(new teamAdapter(this, teamArray));
    }
}

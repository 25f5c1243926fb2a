/*
 * Lists the players of one team, named by the "teams" intent extra. loadContent looks that name up
 * as a key in the cached players.json object and shows its string array. When nothing is cached,
 * it asks Utils.getVolley for the file. getVolley's listener saves the file and calls loadContent
 * again with the same extra, and that call then finds the cache. intentStart lets other code start
 * activities through this screen.
 */
package com.teltevia.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.teltevia.android.adapters.PlayerListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class playerList extends AppCompatActivity {

    /**
     * loadContent appends to this list and never clears it.
     */
    ArrayList<String> arrayList;
    RecyclerView recyclerView;
    String color;
    AdView adView;
    private String TAG = "playerlist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_list);
        arrayList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerPlayerList);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(playerList.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        String teams = getIntent().getStringExtra("teams");
        loadContent(teams);

        // The extra must be present here. Underscores become spaces; for example, "Team_A" gives
        // "Team A - Player List".
        setTitle(teams.replace("_", " ") + " - Player List");
        adView = Utils.loadfaceBookBannar(this);

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    public void loadContent(String teams) {
        String temp = Utils.getSavedContent(this, "teams");
        if (!temp.equals("NA")) {

            try {

                // Throws, so nothing is shown, when the team key is missing or its value is not an
                // array.
                JSONArray playersArray = new JSONObject(temp).getJSONArray(teams);

                for (int j = 0; j < playersArray.length(); j++) {
                    arrayList.add(playersArray.getString(j));
                }
                PlayerListAdapter adapter = new PlayerListAdapter(this, arrayList, teams);
                recyclerView.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else Utils.getVolley(Constants.base_url + "players.json", this, "teams");

    }


    /**
     * Checks the substrings in a fixed order and returns the code of the first match, or "" when
     * none of them appears.
     */
    private String teamshortform(String val) {

        String temp = "";
        if (val.contains("Chennai")) {
            temp = "csk";
        } else if (val.contains("Delhi")) {
            temp = "dd";
        } else if (val.contains("Kolkata")) {
            temp = "kkr";
        } else if (val.contains("Mumbai")) {
            temp = "mi";
        } else if (val.contains("Bangalore")) {
            temp = "rcb";
        } else if (val.contains("Rajasthan")) {
            temp = "rr";
        } else if (val.contains("Hyderabad")) {
            temp = "srh";
        } else if (val.contains("Punjab")) {
            temp = "kxi";
        }
        return temp;
    }

    public void intentStart(Intent intent) {
        startActivity(intent);
    }
}

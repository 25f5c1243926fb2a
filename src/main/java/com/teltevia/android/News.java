/*
 * Shows a vertical list of news items parsed from a JSON array. onCreate draws any copy saved
 * under key at once, then starts a fetch of base_url + key + ".json" through Utils.getVolley with
 * that key, and the refresh menu item starts the same fetch again. loadContent rebuilds the info
 * list from a reply string and installs a new adapter on each call, so each call replaces what was
 * shown.
 */
package com.teltevia.android;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.teltevia.android.adapters.NewsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends AppCompatActivity {
    RecyclerView NewsrecyclerView;
    RequestQueue queue;
    private ArrayList<JSONObject> info;
    private ProgressBar progressBar;
    // the saved key, which is also the file name, and the title; polls shows its own
    String key = Constants.NEWS, title = "News";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle(title);
        NewsrecyclerView = findViewById(R.id.newsRecycler);

        NewsrecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        info = new ArrayList<>();
        String cache = Utils.getSavedContent(this, key);
        // The saved copy under the key is drawn before any network reply, so the list appears at
        // once; "NA" is treated as nothing saved.
        if (!cache.equals("NA")) {
            loadContent(cache);
        }
        // Passes the same key that is read above.
        Utils.getVolley(Constants.base_url + key + ".json", this, key);
        Utils.loadAdmobBannar(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void loadContent(String loaded_rsponse) {
        Log.d("loadContent: ", loaded_rsponse);
        // Emptying info first makes a second call, such as one after the saved copy was drawn,
        // replace the list instead of appending to it.
        if (!info.isEmpty()) {
            info.clear();
        }

        JSONArray jsonArray = null;
        try {
            // A string that is not a JSON array throws here and leaves info empty; the code below
            // still runs and shows an empty list.
            jsonArray = new JSONArray(loaded_rsponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Elements that are not objects are skipped one at a time, so "[{..},5,{..}]"
                    // yields two items.
                    info.add(jsonArray.getJSONObject(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The progress bar is hidden whether or not parsing worked.
        findViewById(R.id.progress_info_bar).setVisibility(View.GONE);
        NewsAdapter newsAdapter = new NewsAdapter(News.this, info, "#81c784");
        NewsrecyclerView.setAdapter(newsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh) {
            // Refresh reuses the key from onCreate.
            Utils.getVolley(Constants.base_url + key + ".json", this, key);
        }

        // On refresh this falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }
}

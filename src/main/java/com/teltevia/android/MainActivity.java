/*
 * Home screen: shows a horizontal list of live matches, built from the score JSON saved in shared
 * preferences, and a vertical list of up to five news items. onCreate runs initScore, which calls
 * getScdules, and then loadnews, which first shows cached news and then asks Utils.getVolley for
 * fresh news tagged MAINACTIVITY. While the activity is resumed, a broadcast receiver calls
 * getScdules again so the live list is rebuilt from the latest saved feed. Buttons open the other
 * screens, and the menu offers share, update and rate actions.
 */
package com.teltevia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.teltevia.android.adapters.NewsAdapter;
import com.teltevia.android.adapters.TodayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * The "datafromService" extra is only logged; getScdules rereads the feed from shared
     * preferences.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String dataFromService = intent.getStringExtra("datafromService");
            Log.d(getClass().getName(), "onReceive: "+dataFromService);
            getScdules();
        }
    };
    ArrayList<JSONObject> news = new ArrayList<>();
    private  String TAG = getClass().getName();
    private ArrayList<JSONObject> info;
    private ProgressBar progressBar;
    private TodayAdapter todayAdapter;
    private int REQUEST_INVITE = 155;
    RecyclerView NewsrecyclerView;
    LinearLayoutManager mLayoutManager;
    private int position;
    private RecyclerView recyclerView;
    RequestQueue queue;
    AdView adView;

    /**
     * Recreated in initScore, cleared and refilled by getScdules, then handed to TodayAdapter.
     */
    public static ArrayList<JSONObject> today ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        TextView currentSpport = findViewById(R.id.currentSport);
        // The BASE_URL preference holds the text shown as the current sport; it is empty when
        // unset.
        String sportname = Utils.savetoShared(MainActivity.this).getString(Constants.BASE_URL, "");
        currentSpport.setText(sportname);
        currentSpport.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {  Utils.selecSportGame(MainActivity.this, null,false); }
        });
        initScore();
        loadnews();

        adView =  Utils.loadfaceBookBannar(MainActivity.this);
    }
    @Override

    protected void onDestroy() {
        // Releases the banner ad, which may be null if it did not load.
        if (adView!=null)adView.destroy();
        super.onDestroy();
    }
    private void initScore() {
        recyclerView = findViewById(R.id.recycler_today);//Recycler view
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        today = new ArrayList<>();
        getScdules();
    }
    /**
     * With no saved feed, the default "0" is not a JSON object, so parsing throws; the exception
     * is logged and no adapter is set. A feed without "today", or whose "today" has no "live"
     * object, likewise sets none.
     */
    public void getScdules() {
        String  feed = Utils.savetoShared (getBaseContext ()).getString (Constants.SCORE, "0");
        if (!today.isEmpty ()){today.clear ();}
        JSONObject live = null;
        Log.d(TAG, "getScdules:1 "+feed);
        try {
            JSONObject object = new JSONObject(feed);
            if (object.has ("today")){
                JSONObject todayObject = object.getJSONObject("today");
                try {

                    // A missing or non-object "live" leaves live null, and the block below is
                    // skipped.
                    live =  todayObject.getJSONObject("live");
                }catch(Exception e){}
                if (live!=null) {
                    Iterator<String> iterator  =  live.keys();
                    while(iterator.hasNext()){
                        String s = iterator.next ();
                        Log.d(TAG, "getScdules:2 "+s );
                        JSONObject game = live.getJSONObject (s);
                        // matches that have reached stumps are not shown as live
                        String status = Utils.jsonread(game,"status").toLowerCase();
                        if(!status.contains("stumps")) today.add (game);
                    }
                    // position is private and never assigned in this class, so this scrolls to the
                    // first item.
                    mLayoutManager.scrollToPosition (position);
                    // A new adapter is built on each call, so the list always reflects the current
                    // contents of today.
                    todayAdapter = new TodayAdapter(this, today, "live");
                    recyclerView.setAdapter(todayAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "getScdules:3 "+e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void news(View view) {
        Intent intent = new Intent(this, News.class);
        startActivity(intent);
    }
    public void poll(View view) {
        Intent intent = new Intent(this, polls.class);
        startActivity(intent);

    }

    public void points_table(View view) {
        Intent intent = new Intent(this, PointsCaps.class);
        startActivity(intent);
    }
    public void teams(View view) {
        Intent intent = new Intent(this, Teams.class);
        startActivity(intent);
    }
    public void schedules(View view) {
        Intent intent = new Intent(this, Schedules.class);
        startActivity(intent);
    }
    public void live_score(View view) {
        Intent intent = new Intent(this, tabbedLiveScore.class);
        startActivity(intent);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request 123 starts the overlay bubble
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OverlayClass.OVERLAY_PERMISSION_REQ_CODE){
            OverlayClass.startOverlay(findViewById(R.id.addBubbleCard),this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: unregisterReceiver");
        // Registration here pairs with unregistration in onPause. Unregistering a receiver that is
        // not registered throws IllegalArgumentException, so the two calls must stay in matching
        // lifecycle methods.
        registerReceiver(broadcastReceiver, new IntentFilter("com.demo.apps.cricinformation.displayevent"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: unregisterReceiver");
        unregisterReceiver(broadcastReceiver);
    }


    private void loadnews() {
        NewsrecyclerView = findViewById(R.id.newsRecycler);
       NewsrecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The progress bar stays visible until loadContent runs.
        findViewById(R.id.progress_info_bar).setVisibility(View.VISIBLE);

        String savedNews =   Utils.getSavedContent(this, Constants.NEWS);

        // Cached news is shown at once when something was saved, while the network request below
        // runs.
        if (!savedNews.equals(Constants.SAVEDVALUE))loadContent(savedNews);
        Utils.getVolley(Constants.base_url+"news.json",this,Constants.MAINACTIVITY);

    }

    /**
     * If the text is not a JSON array, news stays empty, the progress bar is still hidden, and an
     * adapter with an empty list is set.
     */
    public void loadContent(String result){
        if (!news.isEmpty())news.clear();
        try {
            JSONArray info = new JSONArray(result);

            // only the first five news items are shown
            for(int i =0 ; i < info.length() ;i++){
                try {
                    JSONObject object = info.getJSONObject(i);
                    news.add(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The break comes after the item at index 4 has been handled, so five are taken.
                // An entry that fails to parse is skipped but still counts toward the five.
                if (i==4)break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.progress_info_bar).setVisibility(View.GONE);

        NewsAdapter newsAdapter = new NewsAdapter(this, news,"#4481eb");
        NewsrecyclerView.setAdapter(newsAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.share) {
            //start share intent
            share();
            return true;
        }else if (id == R.id.update){
            // Update and rate both open this app's store page. Unlike share, they fall through to
            // the superclass return value.
            String url = "details?id=" + getPackageName();
            launch(url);
        }else if(id ==R.id.rate){
            String url = "details?id=" + getPackageName();
            launch(url);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Tries the market: scheme first. If no app handles it, ActivityNotFoundException triggers the
     * web store address instead.
     */
    public void launch(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + url)));

        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + url)));

        }
    }


    private void share() {

        String url = getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + url);
        sendIntent.setType("text/plain");
        // Started with request code 155. onActivityResult acts only on the overlay code, so a
        // result from this share is ignored.
        startActivityForResult (sendIntent, REQUEST_INVITE);
    }
}

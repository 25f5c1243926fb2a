/*
 * Shows one match's score card: a header, then one collapsible section per innings with batting
 * and bowling rows, each of which can open in a full-screen dialog. The card is first taken from
 * content saved under the match id, or else fetched by a Volley GET from the url extra. Each card
 * is saved, split into score, inning and match_details parts stored under id-prefixed keys, and
 * drawn back from those saved parts. While the screen is resumed it subscribes to the match topic
 * and listens for a broadcast that rereads the saved "scorecard" content. A 30-second timer thread
 * and swipe-to-refresh both call time_diff, which fetches again when the card's time is a minute
 * or more away, the match is live and no fetch is pending.
 */
package com.teltevia.android;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdView;
import com.teltevia.android.helperclass.PahoMqttClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class tabbedScoreCard extends AppCompatActivity {
    /**
     * Taken from the intent extras in onCreate. Being static, these values are shared by every
     * instance, and the last created screen sets them.
     */
    static String url;
    static String id;
    static boolean stopt = true;
    private ViewPager mViewPager;
    private ProgressBar progressBar;
    ArrayList<JSONObject> InningsNamesArray;
    LinearLayout scoreCardHolder;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * "NA" until loadmatch overwrites them with the fields of the card.
     */
    String match_details="NA",score = "NA", inning = "NA";
    public static String recievedScorCard;
    String TAG="tabbedScoreCard";
    AdView adView;
    /**
     * The card's "time" field, parsed as minutes and seconds in time_diff. It is null until the
     * first card is drawn.
     */
    String time1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);
        // Must run before the load below, because scoreCard_volley shows progressBar.
        initView();
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");

        scoreCardHolder = findViewById(R.id.scoreCardHolder);

        // A saved value of "NA" means no card is stored for this id yet, so the card is fetched
        // from the network instead.
        String score_card=Utils.getSavedContent(this,id);
        Log.d(TAG, "onCreate: "+score_card);
        if(!score_card.equals("NA")){
            loadmatch(score_card);
            refresh=true;
        } else {
            scoreCard_volley();
        }

        // The match topic is subscribed and the timer started in onResume, which follows.
        initView();
        setT("Score Card");
        adView= Utils.loadfaceBookBannar(this);

    }

    @Override
    protected void onDestroy() {
        if(adView!=null)
            adView.destroy();
        super.onDestroy();
    }

    private void initView() {
        //SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swipete);
        // The spinner stops at once. A new fetch starts only when refresh is true, which
        // scoreCard_volley sets to false until its request ends.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if(refresh)
                    time_diff();
            }
        });
        // ProgressBar
        progressBar = findViewById(R.id.progressBar);
    }

    public void setT(String SubTitle){
        this.setTitle(SubTitle);
    }

    @Override
    protected void onPause() {
        unsuscribe();
        // Matches the registerReceiver call in onResume.
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Listens for the same action as the live-score pages and rebuilds this card from the saved
     * content.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String value=intent.getStringExtra("datafromService");
            Log.d(getClass().getName(), "onReceive: "+value);
            getScoreCard();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        registerReceiver(broadcastReceiver, new IntentFilter("com.demo.apps.cricinformation.displayevent"));
        // Subscribes the match topic (QoS 0) and starts the timer; onPause unsubscribes the topic
        // and onStop ends the timer, so both start again here.
        Utils.subscribe(id);
        timer();


    }


    /**
     * Reads the saved "scorecard" content as a JSON object keyed by match id. If it has this id,
     * that entry is saved under the id and drawn; otherwise the card is fetched. For example, with
     * id "123", a "scorecard" of {"123":...} draws its entry, while {"456":...} triggers a network
     * request.
     */
    public void getScoreCard(){
        JSONObject Scorecard;
        String score = Utils.getSavedContent(this, "scorecard");
        Scorecard = Utils.jsonobject(score);
        if (Scorecard != null && Scorecard.has(id)) {
            Log.d("hello", "getScoreCard: " + Scorecard.toString());
            recievedScorCard = Utils.jsonread(Scorecard, id);
            Utils.saveContent(this, id, recievedScorCard);
            loadmatch(recievedScorCard);
        } else {
            scoreCard_volley();
        }

    }

    /**
     * Splits the card into its fields and saves three of them under id-prefixed keys. For example,
     * id "123" gives the keys "123score", "123inning" and "123match_details". score() and
     * innings() read those keys back, so the saves must come before those calls.
     */
    private void loadmatch(String score_card) {


        JSONObject scoreCardjsonObject = Utils.jsonobject(score_card);
        Log.d(TAG, "loadmatch: ");
        time1 = Utils.jsonread(scoreCardjsonObject, "time");
        score = Utils.jsonread(scoreCardjsonObject, "score");
        inning = Utils.jsonread(scoreCardjsonObject, "inning");
        match_details = Utils.jsonread(scoreCardjsonObject, "match_details");

        Utils.saveContent(this.getBaseContext(), id+"score",score);
        Utils.saveContent(getBaseContext(),id+"inning",inning);
        Utils.saveContent(getBaseContext(),id+"match_details",match_details);

        score();
        innings();

    }

    /**
     * Clears the holder and builds one section per element of the saved inning array, each showing
     * the element's "innings" name.
     */
    private void innings() {
        String inning = Utils.getSavedContent(this,id + "inning");
        Log.d(TAG, "inningst: "+inning);
        InningsNamesArray = new ArrayList<>();
        scoreCardHolder.removeAllViews();
        JSONArray jsonArray = Utils.jsonStringToArray(inning);
        Log.d(TAG, "innings:2 "+jsonArray.toString());
        for (int i = 0; i < jsonArray.length(); i++) {
            Log.d(TAG,Utils.jsonread(Utils.jsonArrayToObject(jsonArray,i),"innings") + " innings:2 "+jsonArray.toString());
            String InnigsName = Utils.jsonread(Utils.jsonArrayToObject(jsonArray, i), "innings");

            final View inningView = LayoutInflater.from(this).inflate(R.layout.inning_names, null, false);
            TextView nameView = inningView.findViewById(R.id.name);


            final LinearLayout scorecards =inningView.findViewById(R.id.scorecards);
            final LinearLayout layout = inningView.findViewById(R.id.inningsLayout);
            layout.setBackgroundColor(getResources().getColor(R.color.liveScore));

            ImageView requestButton = inningView.findViewById(R.id.fullScreen);
            final ImageView drop = inningView.findViewById(R.id.drop);

            nameView.setText(InnigsName);


            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag returned by toggleVisibility picks between the down arrow and the
                    // up arrow.
                    if(Utils.toggleVisibility(scorecards)){
                        drop.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
                    } else {
                        drop.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
                    }
                }
            });


            // A copy is captured so the click listener shows this innings and not the last loop
            // value.
            final int finalI = i;
            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScoreCard(Utils.jsonArrayToObject(jsonArray, finalI), v,InnigsName);
                }
            });
            // Fills the inline section now. The full-screen button builds its rows again from the
            // same innings object.
            loadInnings(Utils.jsonArrayToObject(jsonArray, i),scorecards);


            scoreCardHolder.addView(inningView);
        }
    }


    /**
     * Adds one row per player to the holder. Batting and bowling rows reuse the same row layout.
     * In bowling mode the columns carry over, run, wicket, wide, no_ball and economic, and the
     * status text shows maidens.
     */
    private void populateBowlingBatting(JSONArray batsmen, boolean batting, LinearLayout holder) {
        Log.d(TAG, "populateBowlingBatting: "+batsmen.toString());
        for (int i = 0; i < batsmen.length(); i++) {
            JSONObject player = Utils.jsonArrayToObject(batsmen, i);
            View scoreCard = LayoutInflater.from(this).inflate(R.layout.bastman, null, false);
            TextView player_name = scoreCard.findViewById(R.id.bats);
            TextView player_status = scoreCard.findViewById(R.id.balling);
            TextView run = scoreCard.findViewById(R.id.bats2);
            TextView ball = scoreCard.findViewById(R.id.bats3);
            TextView four = scoreCard.findViewById(R.id.bats4);
            TextView six = scoreCard.findViewById(R.id.bats5);
            TextView strike_rate = scoreCard.findViewById(R.id.bats6);
            TextView over = scoreCard.findViewById(R.id.bats1);

            if (batting) {
                // The header is added only with the first player, so an empty array adds neither a
                // header nor any rows.
                if (i == 0) {
                    View menuScoreCard = LayoutInflater.from(this).inflate(R.layout.batting_menu, null, false);
                    holder.addView(menuScoreCard);
                }

                // Removes the "&dagger;" entity text. out_by also has "&amp;" turned back into
                // "&".
                player_name.setText(Utils.jsonread(player, "player").replace("&dagger;", ""));
                player_status.setText(Utils.jsonread(player, "out_by").replace("&dagger;", "").replace("&amp;","&"));
                run.setText(Utils.jsonread(player, "run"));
                ball.setText(Utils.jsonread(player, "ball"));
                four.setText(Utils.jsonread(player, "fours"));
                six.setText(Utils.jsonread(player, "sixes"));
                strike_rate.setText(Utils.jsonread(player, "strike_rate"));
            } else {

                if (i == 0) {
                    View menuScoreCard = LayoutInflater.from(this).inflate(R.layout.bowling_menu, null, false);
                    holder.addView(menuScoreCard);
                }
                Log.d("velo",player.toString());
                player_name.setText(Utils.jsonread(player, "player"));
                over.setText(Utils.jsonread(player, "over"));
                run.setText(Utils.jsonread(player, "run"));
                ball.setText(Utils.jsonread(player, "wicket"));
                four.setText(Utils.jsonread(player, "wide"));
                six.setText(Utils.jsonread(player, "no_ball"));
                strike_rate.setText(Utils.jsonread(player, "economic"));
                player_status.setText("Maiden " + Utils.jsonread(player, "maiden"));
            }

            holder.addView(scoreCard);
        }
    }

    /**
     * Empties the holder, then adds batting rows before bowling rows. A missing array is skipped.
     */
    private void loadInnings(JSONObject innings, LinearLayout holder) {
        holder.removeAllViews();
        Log.d(TAG, "loadInnings: "+innings.toString());
        JSONArray batsmen = Utils.getJsonArray(innings, "batsmen");
        JSONArray bowling = Utils.getJsonArray(innings, "bowling");
        if (batsmen != null) {
            populateBowlingBatting(batsmen, true, holder);
        }
        if (bowling != null) {
            populateBowlingBatting(bowling, false, holder);
        }
    }




    /**
     * Fills the header from the saved id+"score" string. A status containing "live", "break" or
     * "drinks" in any case leaves live as it is. For example, "Innings Break" keeps it true, while
     * "Stumps" sets it false and hides the loading gif. Once false, live returns to true only in
     * onStop.
     */
    private void score() {
        String score= Utils.getSavedContent(this,id+"score");
        GifImageView loadGif=findViewById(R.id.loadGif);

        TextView status_match_number = findViewById(R.id.status);
        TextView match_name = findViewById(R.id.match_name);
        TextView time = findViewById(R.id.date_match_no);
        TextView teama = findViewById(R.id.teamA);
        TextView teamas = findViewById(R.id.teamas);
        TextView teamb = findViewById(R.id.teamB);
        TextView teambs = findViewById(R.id.teambs);
        TextView mstatin = findViewById(R.id.mstatin);

        String teaman, teambn, teamasn, teambsn, tstatus, matchnamen, timen;
        teaman = Utils.jsonObjectreader(score, "teama");
        teambn = Utils.jsonObjectreader(score, "teamb");
        teamasn = Utils.jsonObjectreader(score, "teamas");
        teambsn = Utils.jsonObjectreader(score, "teambs");
        tstatus = Utils.jsonObjectreader(score, "status");
        if(!(tstatus.trim().toLowerCase().contains("live") || tstatus.trim().toLowerCase().contains("break") || tstatus.trim().toLowerCase().contains("drinks"))){
            live=false;
            loadGif.setVisibility(View.GONE);
        }
        matchnamen = Utils.jsonObjectreader(score, "title");

        String dateofMatch;
        dateofMatch = Utils.jsonObjectreader(score, "date");
        status_match_number.setText(tstatus);
        match_name.setText(matchnamen);
        time.setText(dateofMatch);
        teama.setText(teaman);
        teamas.setText(teamasn);
        teamb.setText(teambn);
        teambs.setText(teambsn);
        mstatin.setText(Utils.jsonObjectreader(score, "mstatin"));

    }


    /**
     * Unsubscribes this match id on the shared Constants.GeneralpahoMqttClient. An MqttException
     * is only printed.
     */
    public void unsuscribe() {
        //Unsubscribe to topic
        PahoMqttClient mqqtClient;
        try {
            mqqtClient = new PahoMqttClient();
            mqqtClient.unSubscribe(Constants.GeneralpahoMqttClient,id);
        }catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a translucent full-screen dialog rebuilt from the given innings. On Lollipop and later
     * it reveals from v when shown and runs the reverse reveal on close or back. Below Lollipop,
     * the close button dismisses the dialog directly. Back key events are always consumed.
     */
    private void showScoreCard(JSONObject innings, View v,String title) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        final Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_full_screen_image, null, false);
        dialog.setContentView(view);

        LinearLayout holder = view.findViewById(R.id.dialogscoreCardHolder);
        JSONArray batsmen = Utils.getJsonArray(innings, "batsmen");
        JSONArray bowling = Utils.getJsonArray(innings, "bowling");
        if (batsmen != null) {
            populateBowlingBatting(batsmen, true, holder);
        }
        if (bowling != null) {
            populateBowlingBatting(bowling, false, holder);
        }

        ((TextView)view.findViewById(R.id.title)).setText(title);
        ImageView close = view.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vic) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DialogAnimation.revealShow(view, false, dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DialogAnimation.revealShow(view, true, null,v);
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        DialogAnimation.revealShow(view, false, dialog, v);
                    }
                    return true;
                }
                return false;
            }

        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * refresh stays false while the request is pending, and both the success and error listeners
     * set it back to true. A successful response is saved under the id before it is drawn, so the
     * next onCreate finds it.
     */
    private void scoreCard_volley() {
        refresh=false;
        progressBar.setVisibility(View.VISIBLE);

        Log.d("hey","hey"+url);
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("hey",response);
                progressBar.setVisibility(View.GONE);
                Utils.saveContent(tabbedScoreCard.this, id, response);
                loadmatch(response);

                refresh=true;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("hey",error.toString());
                progressBar.setVisibility(View.GONE);
                refresh=true;
            }
        });

        requestQueue.add(stringRequest);

    }

    /**
     * Static, so every instance shares the pending-fetch guard and the live flag.
     */
    static boolean refresh = true;
    static boolean live =true;
    public void time_diff() {
        // Only minutes and seconds are kept, so the comparison works within the hour. For example,
        // time1 "1215" and now "1330" give 75 s, which triggers a fetch. Time1 "5930" and now
        // "0010" give -3560 s, which also triggers one.
        SimpleDateFormat format = new SimpleDateFormat("mmss");
        String s = format.format(new Date());
        Date d1 = null;
        Date d2 = null;
        long diff = 0;

        // No card yet (time1 is null): there is no time to compare, so it counts as stale.
        if (time1 == null) {
            if (refresh && live)
                scoreCard_volley();
            return;
        }
        try {
            d1 = format.parse(time1);
            d2 = format.parse(s);

            //in milliseconds
            diff = d2.getTime() - d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d(TAG + "s", s + " - " + time1 + " = " + diff / 1000);
        long diffSeconds = diff / 1000;
        // A gap from -60 up to 59 seconds counts as fresh, so no request is made.
        if (diffSeconds < 60 && diffSeconds >= -60) {
            return;
        }
        
        if (refresh && live) {
            scoreCard_volley();
            Log.d(TAG + "s", "calling");
        }

    }
    /**
     * Static, so only one timer thread runs across instances. onStop interrupts it and resets the
     * flag, which lets the next onResume create a new one.
     */
    static Thread timerThread;
    static boolean timerStopped = true;
    /**
     * The timerStopped flag lets only one thread start until onStop resets it. The thread sleeps
     * 30 s, then posts time_diff to the UI thread, and repeats. An interrupt during the sleep
     * throws InterruptedException, which ends the loop.
     */
    public void timer(){
        if(timerStopped){
            Log.d(TAG+"et","started");
            timerStopped=false;
        }else{
            return;
        }

        Log.d(TAG + "e", "started");
        timerThread = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(30000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG + "e", "called");
                                time_diff();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        timerThread.start();
    }

    @Override
    protected void onStop() {
        unsuscribe();
        // Ends the timer thread's sleep and resets the flag, so the next onResume starts a new
        // timer. live is reset so the next card starts out as live.
        timerThread.interrupt();
        timerStopped=true;
        live=true;
        Log.d("Stopped","Call Stopped");
        super.onStop();
    }
}

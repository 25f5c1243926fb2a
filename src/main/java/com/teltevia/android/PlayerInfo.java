/*
 * Shows one player's profile, fetched as a JSON object from the url passed in the intent. The
 * "pinfo" object becomes a personal details card, and every other top-level key except "pinfo" and
 * "Upadate" becomes a collapsible table section appended below it. For each section,
 * carrier_details sets rowCount and columnCount, then makelist fills the shared fields items, key
 * and value and inflates the rows, so these fields hold only the section being built.
 * MyPlayerHolder rebinds Item1 to Item5 to each new row before getView writes into them.
 */
package com.teltevia.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerInfo extends AppCompatActivity {
    AdView adView;

    private String TAG = "PlayerInfo";
    int rowCount;
    int columnCount;

    ArrayList<String> arrays;
    TextView Item1,Item2,Item3,Item4,Item5;
    String teamName;
    LinearLayout infoHolder;

    String items[][];
    String key[],value[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_info2);
        infoHolder = findViewById(R.id.infoHolder);
        // Player id, team and name come from intent extras; the request below is built from url.
        String id = getIntent().getStringExtra("playerid");
        teamName = getIntent().getStringExtra("team");
        String name = getIntent().getStringExtra("playername");
        String url = getIntent().getStringExtra("url");
        Log.d(TAG, url+" onCreate: "+ id);
        getPlayer(url,id);
        // teamName must be non-null; "Team_A" is shown as "Team A".
        setTitle(name+" - "+teamName.replace("_"," "));
        adView = Utils.loadfaceBookBannar(this);
    }
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    private void getPlayer(final String url, final String playerId) {
        Log.d("hey",url);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("hey", response);
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            // pinfo runs first so the personal card sits above the sections; a
                            // missing "pinfo" throws and no section is drawn.
                            pinfo(object.getJSONObject("pinfo"));
                            Iterator<String> stringIterator = object.keys();

                            while (stringIterator.hasNext()){
                                String key = stringIterator.next();
                                if(!key.equals("pinfo")  && !key.equals("Upadate")) {
                                    // Each other value must be an object: a non-object throws
                                    // JSONException and the remaining keys are skipped, since the
                                    // try wraps the whole loop.
                                    carrier_details(key,object.getJSONObject(key));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("hey", error.toString());
            }
        });
        // Add the request to the RequestQueue.
        Utils.getRequestQueue(this).add(stringRequest);
    }
    private void pinfo(JSONObject reference) {
        // The personal card is built detached and added to infoHolder only after all entries are
        // placed.
        View v = LayoutInflater.from(this).inflate(R.layout.personal_info_holder,null,false);
        LinearLayout holder = v.findViewById(R.id.scorecards);
        LinearLayout holder2 = v.findViewById(R.id.scorecards2);
        ImageView Playerimage = v.findViewById(R.id.image);
        ImageView Teamimage = v.findViewById(R.id.teamImage);
        // Team logos load from base_url + "Teamslogo/", with spaces in the team name turned to
        // underscores.
        Glide.with(this).load(Constants.base_url+"Teamslogo/"+teamName.trim().replace(" ","_")+".jpg").into(Teamimage);

        String uri = Utils.jsonread(reference,"a_Name");
        // Values carry two leading characters that are dropped; "01Ann Lee" gives the image name
        // "Ann_Lee", and a value under two characters throws.
        String player = uri.substring(2).trim().replace(" ","_");
        Glide.with(this).load(Constants.base_url+"playerLogo/"+player+".jpg").into(Playerimage);





        LinearLayout inningsLyt = v.findViewById(R.id.inningsLayout);
        inningsLyt.setBackgroundColor(getResources().getColor(R.color.teams));
        final ImageView drop = v.findViewById(R.id.drop);
        Iterator<String> keys = reference.keys();
        int count=0;
        while (keys.hasNext()){
            View v1 = LayoutInflater.from(this).inflate(R.layout.personal_info_item,null,false);
            String key = keys.next();
            TextView key_view = v1.findViewById(R.id.pinfo_key);
            TextView value_view = v1.findViewById(R.id.pinfo_value);

            key_view.setText(key.substring(2));
            value_view.setText(Utils.jsonread(reference,key).substring(2));


            // The first three entries go to holder and the rest to holder2, so five keys split 3
            // and 2.
            if(count < 3){
                holder.addView(v1);
            }else {
                holder2.addView(v1);
            }
            count++;
        }
        infoHolder.addView(v);
    }

    /**
     * rowCount is the number of entries in "reference" (one table row each). columnCount is the
     * number of keys in the section, "reference" included. If "reference" is missing, rowCount
     * keeps its previous value.
     */
    private void carrier_details(String key, JSONObject object) {
        arrays = new ArrayList<>();
        try {
            rowCount = object.getJSONObject("reference").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        columnCount = object.length();

        makelist(object,key);
    }
    private void makelist(JSONObject items, String key) {
        boolean isReference = false;
        // Rows are sized from rowCount and columns from columnCount, each plus one. For example, a
        // 4-entry "reference" in a section of 4 keys gives items[5][5].
        int row = rowCount+1;
        int col = columnCount+1;
        this.items = new String[row][col];
        // key and value hold one label per "reference" entry; every other sub-object must hold at
        // most rowCount + 1 entries, one per items row.
        this.key = new String[rowCount];
        this.value = new String[rowCount];

        Iterator<String> keys = items.keys();
        int i = 0;
        while (keys.hasNext()) {

            String cKey = keys.next();
            // Keys containing "First" or "List" are skipped and take no column, so columnCount
            // drops by one and i does not advance.
            if(cKey.contains("First") || cKey.contains("List")){
                columnCount--;
            }
            else {
                // i counts every kept key, "reference" included, so if keys come as "reference",
                // "Runs", "Avg" the stats land in columns 1 and 2 and column 0 stays null.
                isReference = cKey.contains("reference");
                JSONObject object = null;
                try {
                    object = items.getJSONObject(cKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Iterator<String> stringIterator = object.keys();
                int count =0;

                while (stringIterator.hasNext()){
                    String objT = stringIterator.next();
                    Log.d(TAG, "makelist: "+objT);
                    if(isReference){
                       this.key[count] = objT.substring(2);
                       this.value[count] = Utils.jsonread(object,objT).trim().substring(2);
                    }
                    else {
                        String value = Utils.jsonread(object,objT).trim().substring(2);
                        try {
                            // A value whose second character is a digit is parsed and truncated:
                            // "12.75" becomes "12". "5.5" is kept since its second character is a
                            // dot, and one-character or non-numeric values are kept by the catch.
                            if(Character.isDigit(value.charAt(1))){
                                value = String.valueOf((int) Float.parseFloat(value));
                            }

                        }catch (Exception ex){
                        }
                        Log.d(TAG, ""+i+" "+count+" makelist: "+value);
                        // Rows are entry positions and columns are sub-objects, so each stat
                        // sub-object fills one column of the table.
                        this.items[count][i] = value;
                    }
                    count++;
                }

                i++;
            }
        }


        View v = LayoutInflater.from(this).inflate(R.layout.player_info_holder,null,false);

        final LinearLayout   holder = v.findViewById(R.id.scorecards);

        final LinearLayout inningsLyt = v.findViewById(R.id.inningsLayout);
        inningsLyt.setBackgroundColor(getResources().getColor(R.color.teams));
        final ImageView drop = v.findViewById(R.id.drop);
        final TextView name = inningsLyt.findViewById(R.id.name);

        name.setText(key);

        inningsLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon follows the boolean that Utils.toggleVisibility returns for the
                // rows holder.
                if(Utils.toggleVisibility(holder)){
                    drop.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
                }
                else {
                    drop.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
                }
            }
        });

        // This section's texts: the fields are replaced by the next section's.
        final String[] values = this.value;
        // One row per "reference" entry; getView fills only positions 0 to 3, so columns past the
        // fourth are not shown.
        for(int j=0;j<this.rowCount;j++) {
            Log.d("hey1", "onBindViewHolder: *");
            View v1 = LayoutInflater.from(this).inflate(R.layout.batting_bowling_item, null, false);
            // Rebinds Item1 to Item5 to this row's views; getView and the label below write into
            // whatever row was bound last.
            MyPlayerHolder(v1);
            for (int k = 0; k < this.columnCount; k++) {
                getView(v1, this.items[j][k], k);
               Item1.setText(this.key[j]);

            }
            holder.addView(v1);
            final int finalJ = j;
            // The toast shows the value paired with this row's label, read from the values array
            // captured above.
            Item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(PlayerInfo.this, values[finalJ],Toast.LENGTH_SHORT).show();
                }
            });
        }
        infoHolder.addView(v);
    }

    private void getView(View v, String s, int position) {
        Log.d("hey1", position + "onBindViewHolder: " + s);
        // Positions 0 to 3 map to Item2 to Item5, leaving Item1 for the row label; other positions
        // are ignored.
        switch (position) {
            case 0:

                Item2.setText(s);
                break;
            case 1:
                Item3.setText(s);
                break;
            case 2:
                Item4.setText(s);
                break;
            case 3:
                Item5.setText(s);
                break;
        }
    }
    /**
     * Called once per row before any Item field is written, since the fields are shared across
     * rows.
     */
    public void MyPlayerHolder(View itemView) {
        Item1 = itemView.findViewById(R.id.item1);
        Item2 = itemView.findViewById(R.id.item2);
        Item3 = itemView.findViewById(R.id.item3);
        Item4 = itemView.findViewById(R.id.item4);
        Item5 = itemView.findViewById(R.id.item5);
    }
}

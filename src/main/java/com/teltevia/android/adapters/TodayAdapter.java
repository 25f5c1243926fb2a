/*
 * Shows match cards, one per JSONObject, with the status, a title line, and each team's logo, name
 * and score. Tapping a card opens the tabbedScoreCard screen for the match id taken from the
 * item's "url" query, but only when "show" is "1". On tabs whose name contains "live", a bubble
 * button also appears that stores that id and hands the view to OverlayClass. Logo URLs get one of
 * two prefixes, depending on Constants.mytopic. request fetches an image string through the app's
 * request queue and fills a holder later, and shortForm cuts long team names to initials.
 */
package com.teltevia.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teltevia.android.Constants;
import com.teltevia.android.OverlayClass;
import com.teltevia.android.R;
import com.teltevia.android.Utils;
import com.teltevia.android.tabbedLiveScore;
import com.teltevia.android.tabbedScoreCard;

import java.util.ArrayList;

import org.json.JSONObject;

public class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.MyViewHolder> {

    /**
     * Static, so every TodayAdapter instance and every pending request share this one value.
     */
    static String imgString;
    private String currentTab;
    ArrayList<JSONObject> list;
    /**
     * Holds the position of the most recent bind, which need not be a visible or tapped row.
     */
    int pos;
    Activity context;
    String base_url5 = "http://scores.example/json_cric_score/";

    /**
     * The list is held by reference; currentTab is only tested with contains("live").
     */
    public TodayAdapter(Activity context, ArrayList<JSONObject> list, String currentTab) {
        this.context = context;
        this.list = list;
        this.currentTab = currentTab;
    }

    @Override
    public TodayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.score_match_card, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        pos = position;
        final JSONObject jsonObject = list.get(position);

        Utils.getText(jsonObject, "status");

        holder.status.setText(Utils.getText(jsonObject, "status"));

        holder.match_name.setText(Utils.getText(jsonObject, "date") + " : " +
                Utils.getText(jsonObject, "match_no") + " " + Utils.getText(jsonObject, "title"));

        // When mytopic is "score", the logo path is appended to base_url5; otherwise it is
        // appended to Constants.base_url. Team B's logo below makes the same choice.
        String teamai = Utils.getText(jsonObject, "teamai");
        if (Constants.mytopic.equals("score")) {
            holder.teamAimg.setImageURI(base_url5 + teamai);
        } else {
            holder.teamAimg.setImageURI(Constants.base_url + teamai);
        }
        // Team names go through shortForm, so a name of four or more words is shown as its
        // initials.
        holder.teamA.setText(shortForm(Utils.getText(jsonObject, "teama")));
        String teamas = Utils.getText(jsonObject, "teamas");
        // A score that mentions "target" gets a line break before every "(", so "150/4 (target
        // 200)" becomes "150/4 \n(target 200)".
        if (teamas.contains("target")) {
            teamas = teamas.replace("(", "\n(");
        }
        holder.teamas.setText(teamas);


        String teambi = Utils.getText(jsonObject, "teambi");
        if (Constants.mytopic.equals("score")) {
            holder.teamBimg.setImageURI(base_url5 + teambi);
        } else {
            holder.teamBimg.setImageURI(Constants.base_url + teambi);
        }
        holder.teamB.setText(shortForm(Utils.getText(jsonObject, "teamb")));
        String teambs = Utils.getText(jsonObject, "teambs");
        if (teambs.contains("target")) {
            teambs = teambs.replace("(", "\n(");
        }
        holder.teambs.setText(teambs);

        holder.mstatin.setText(Utils.getText(jsonObject, "mstatin"));
        holder.mstatin.setSelected(true);


        final String url = Utils.getText(jsonObject, "url");

        // The bubble button is set visible on any tab whose name contains "live".
        if (currentTab.contains("live")) {
            holder.addBubbleCard.setVisibility(View.VISIBLE);
        }


        holder.addBubbleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match id is the url's "id" query parameter, and Uri.getQueryParameter gives
                // null when there is none. It is saved under "overlayId", and the row position is
                // set as the view's tag, before the view is handed to OverlayClass.addBubble.
                Uri uri = Uri.parse(url);
                String queryParameter = uri.getQueryParameter("id");
                Utils.savetoShared(context).edit().putString("overlayId", queryParameter).apply();
                Log.d(tabbedLiveScore.TAG, Utils.savetoShared(context).getString("matchId", "0") + "Overlay123");
                v.setTag(position);
                OverlayClass.addBubble(v, context);
            }
        });

        holder.match_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extracts the id the same way as the bubble; the intent carries both the id and
                // the full url.
                Uri uri = Uri.parse(url);
                String queryParameter = uri.getQueryParameter("id");

                Intent intent = new Intent(context, tabbedScoreCard.class);
                intent.putExtra("id", queryParameter);
                intent.putExtra("url", url);
                // "show" must equal exactly "1" for the screen to open; any other value shows a
                // toast instead.
                if (Utils.getText(jsonObject, "show").equals("1")) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Data Not Available", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView status, match_name, date_match_no, teamA, teamas, teamB, teambs, mstatin;
        SimpleDraweeView teamAimg, teamBimg;
        CardView match_card;
        ImageView addBubbleCard;

        public MyViewHolder(View view) {
            super(view);
            status = view.findViewById(R.id.status);
            match_name = view.findViewById(R.id.match_name);
            date_match_no = view.findViewById(R.id.date_match_no);
            teamA = view.findViewById(R.id.teamA);
            teamAimg = view.findViewById(R.id.teamAimg);
            teamas = view.findViewById(R.id.teamas);
            teamB = view.findViewById(R.id.teamB);
            teamBimg = view.findViewById(R.id.teamBimg);
            teambs = view.findViewById(R.id.teambs);
            mstatin = view.findViewById(R.id.mstatin);
            match_card = view.findViewById(R.id.match_card);
            addBubbleCard = view.findViewById(R.id.addBubbleCard);
        }
    }

    /**
     * Uses the app's request queue and returns at once, before any response arrives.
     * The response is stored in shared preferences under img_url and decoded into teamAimg (type
     * 1) or teamBimg (type 2). Any other type is only stored.
     */
    public String request(final String img_url, final MyViewHolder holder, final int type) {
        // Reset on each call, before the request is queued.
        imgString = "hello";
        RequestQueue requestQueue = Utils.getRequestQueue(context);
        // Unlike the logos in onBindViewHolder, this address does not depend on Constants.mytopic.
        String url1 = "http://scores.example/json_cric_score/" + img_url;

        StringRequest request = new StringRequest(Request.Method.GET, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                imgString = response;
                Utils.savetoShared(context).edit().putString(img_url, imgString).apply();
                // The holder's image is replaced only when the response arrives, on whatever match
                // that holder shows at that moment.
                switch (type) {
                    case 1:
                        holder.teamAimg.setImageBitmap(Utils.setImageViewWithByteArray(response));
                        break;
                    case 2:
                        holder.teamBimg.setImageBitmap(Utils.setImageViewWithByteArray(response));
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; imgString and the stored preferences keep their earlier
                // values.
                Log.d("Error.Response", error.toString());
            }
        });
        requestQueue.add(request);
        return imgString;
    }

    /**
     * A name with more than three words becomes its initials, so "Ab Cd Ef Gh" becomes "ACEG".
     * Three words or fewer come back unchanged. Leading, trailing and doubled spaces make no word.
     */
    public String shortForm(String s) {
        String[] split = s.trim().split(" +");
        // The unshortened result is the original s, untrimmed, so "Ab Cd " comes back with its
        // trailing space.
        String result = s;
        if (split.length > 3) {
            result = "";
            for (String s1 : split) {
                // Every word has a first character, because splitting a trimmed string on " +"
                // leaves no empty parts. An all-space string gives a single empty word and never
                // reaches this branch.
                result += s1.charAt(0);
            }
        }
        return result;
    }
}

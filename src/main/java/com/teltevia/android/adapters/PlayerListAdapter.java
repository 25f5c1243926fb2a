/*
 * Shows a roster of players parsed from strings made of a name, "(", a role, ")(" and an id, with
 * each photo fetched by name through Glide. Tapping a card opens the PlayerInfo screen for that
 * player. It passes the name, the team given to the constructor and a URL built from the id, while
 * an id of "0" only shows a toast. Every shown field comes from splitting one string, so entries
 * must keep that shape.
 */
package com.teltevia.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.teltevia.android.Constants;
import com.teltevia.android.PlayerInfo;
import com.teltevia.android.R;
import com.teltevia.android.playerList;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.MyPlayerHolder> {


    Context context;

    ArrayList<String> objects;
    String team;

    /**
     * Only a playerList can be passed, but it is stored as a plain Context. It is later used both
     * for Glide and to start activities. The list is held by reference.
     */
    public PlayerListAdapter(playerList context, ArrayList<String> p, String team) {
        this.context = context;
        this.objects = p;
        this.team = team;
    }

    @NonNull
    @Override
    public MyPlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_item, parent, false);

        return new MyPlayerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlayerHolder holder, int position) {
        final String obj = objects.get(position);

        // Splitting on "(" gives three parts for an entry like "Ab Cd (Batter)(12": "Ab Cd ",
        // "Batter)" and "12". The role drops its ")", the name keeps its trailing space, and the
        // third part becomes the id. Each entry therefore needs at least two "(" characters.
        String[] name = obj.split("\\(");
        holder.playername.setText(name[0]);
        holder.role.setText(name[1].replace(")", ""));

        holder.setImage(name[0], context);

        // The listener captures name and id. It is replaced on every bind, so a recycled card
        // opens the player it currently shows.
        final String id = name[2];
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of "0" marks a player with no detail page.
                if (!id.equals("0")) {

                    Intent intent = new Intent(context, PlayerInfo.class);
                    intent.putExtra("playername", name[0]);
                    intent.putExtra("team", team);
                    intent.putExtra("playerid", id);
                    // The URL is base_url plus "playerInfo.php?p=" plus the id, so id 12 gives
                    // base_url + "playerInfo.php?p=12". The name extra is passed untrimmed.
                    intent.putExtra("url", Constants.base_url + "playerInfo.php?p=" + id);

                    Log.d(VolleyLog.TAG, "onClick: cc " + Constants.base_url + "playerInfo.php?p=" + id);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Will be Available Soon", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Looks up a color resource id by field name in R.color through reflection. An unknown name
     * prints the stack trace and returns 0.
     */
    public int getColorByName(String name) {

        int id = 0;
        try {
            Field field = R.color.class.getField(name);
            id = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * The "" + h concatenation shows a null argument as "null".
     */
    public void toasty(String h) {
        Toast.makeText(context, "" + h, Toast.LENGTH_SHORT).show();
    }

    public class MyPlayerHolder extends RecyclerView.ViewHolder {
        TextView playername, role, sold, bottom_line;
        ImageView playerImg;
        CardView card;

        public MyPlayerHolder(@NonNull View v) {
            super(v);
            playername = v.findViewById(R.id.playername);
            role = v.findViewById(R.id.role);
            playerImg = v.findViewById(R.id.playerImg);
            card = v.findViewById(R.id.card);


        }

        /**
         * Turns the display name into a file name. "Ab Cd " is trimmed to "Ab Cd", its spaces
         * become underscores, and the image is loaded from base_url + "playerLogo/Ab_Cd.jpg".
         * Glide loads it asynchronously into playerImg, using the given context.
         */
        public void setImage(String name, Context context) {
            name = name.trim();
            name = name.replace(" ", "_");
            String url = Constants.base_url + "playerLogo/" + name + ".jpg";

            Glide.with(context).load(url).into(playerImg);
        }
    }

    /**
     * A missing key yields an empty string after the stack trace is printed.
     */
    private String jsonread(JSONObject obj, String key) {
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}

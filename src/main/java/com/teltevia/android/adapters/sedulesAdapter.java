/*
 * Binds a list of match JSON objects to match_card rows in a RecyclerView. Each row shows the
 * status, a date, number and title heading, both teams' logos, names and scores, and a scrolling
 * status line. shortForm reduces team names of more than three words to initials before they are
 * shown. Tapping a team's area opens playerList with that team's full name in the "teams" extra.
 * Tapping the add-bubble image stores the match URL's id under "overlayId". Logo paths are
 * appended to the static Constants.base_url, so they follow whichever sport sportAdapter last
 * selected.
 */
package com.teltevia.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltevia.android.Constants;
import com.teltevia.android.R;
import com.teltevia.android.Utils;
import com.teltevia.android.playerList;

import java.util.ArrayList;

import org.json.JSONObject;

public class sedulesAdapter extends RecyclerView.Adapter<sedulesAdapter.MyViewHolder>{
    Context context;
    /**
     * Backing rows. The adapter keeps the caller's list reference, so after changing that list the
     * caller must call one of RecyclerView's notify methods; getItemCount reads its size on each
     * call.
     */
    ArrayList<JSONObject> list;
    static String imgString;
    private String currentTab;
    int pos;
    public sedulesAdapter(Context con, ArrayList<JSONObject> list) {
        this.context = con;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's root params resolve against it.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.match_card,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        this.pos= position;
    // ds is final so the listeners below capture this row's object. Each bind installs new
    // listeners, which replace those left from the view's previous row.
    final JSONObject ds=list.get(position);
        final String status= Utils.getText(ds,"status");// Match Status
        holder.status.setText(Utils.getText(ds,"status"));
        holder.match_name.setText(Utils.getText(ds,"date")+" : "+Utils.getText(ds,"match_no")+" "+Utils.getText(ds,"title"));
        String teamai=Utils.getText(ds,"teamai");
        // The logo value is appended with no separator, so the base must end with a slash, which
        // sportAdapter's assignment of base_url provides.
        holder.teamAimg.setImageURI(Constants.base_url+teamai);
        holder.teamA.setText(shortForm(Utils.getText(ds,"teama")));
        String teamas=Utils.getText(ds,"teamas");
        // Every "(" gets a line break in front of it, so "150/3 (18.2) target 170" shows its
        // bracketed part on a second line. Scores without "target" stay on one line.
        if(teamas.contains("target")){
            holder.teamas.setText(teamas.replace("(","\n("));
        }
        else {
            holder.teamas.setText(teamas);

        }

        String teambi=Utils.getText(ds,"teambi");
        holder.teamBimg.setImageURI(Constants.base_url+teambi);
        holder.teamB.setText(shortForm(Utils.getText(ds,"teamb")));
        String teambs=Utils.getText(ds,"teambs");
        if(teambs.contains("target")){
            holder.teambs.setText(teambs.replace("(","\n("));
        }
        else {
            holder.teambs.setText(teambs);

        }
        holder.mstatin.setText(Utils.getText(ds,"mstatin"));
        // A TextView only marquee-scrolls while selected, if its layout sets ellipsize to marquee;
        // without this, long text stays cut off.
        holder.mstatin.setSelected(true);
        final String url=Utils.getText(ds,"url");
        holder.addBubbleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri=Uri.parse(url);
                // getQueryParameter returns null when the URL has no id parameter, and putString
                // then receives that null.
                final String queryParameter = uri.getQueryParameter("id");
                Utils.savetoShared(context).edit().putString("overlayId",queryParameter).apply();
            }
        });
        holder.match_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.teamALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, playerList.class);
                // Trimmed, with spaces turned into underscores: "New Zealand " becomes
                // "New_Zealand". The full feed name is used here, not shortForm's display form.
                i.putExtra("teams",Utils.getText(ds,"teama").trim().replace(" ","_"));
                context.startActivity(i);
            }
        });
        holder.teamBLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, playerList.class);
                i.putExtra("teams",Utils.getText(ds,"teamb").trim().replace(" ","_"));
                context.startActivity(i);
            }
        });



    }

    public String request(String url, final MyViewHolder holder, final int position) {
            return imgString;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. Each child view
     * is looked up once per inflated row and reused on later binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView match_name,date_match_no,teamA,teamas,teamB,teambs,status,mstatin;
        SimpleDraweeView teamAimg, teamBimg;
        ImageView addBubbleCard;
        CardView match_card;
        LinearLayout teamALL,teamBLL;
        public MyViewHolder( @NonNull View itemView) {
            super(itemView);
            status=itemView.findViewById(R.id.status);
            match_name=itemView.findViewById(R.id.match_name);
            date_match_no=itemView.findViewById(R.id.date_match_no);
            teamA=itemView.findViewById(R.id.teamA);
            teamAimg=itemView.findViewById(R.id.teamAimg);
            teamas=itemView.findViewById(R.id.teamas);
            teamB=itemView.findViewById(R.id.teamB);
            teamBimg=itemView.findViewById(R.id.teamBimg);
            teambs=itemView.findViewById(R.id.teambs);
            mstatin=itemView.findViewById(R.id.mstatin);
            match_card=itemView.findViewById(R.id.match_card);
            addBubbleCard=itemView.findViewById(R.id.addBubbleCard);
            teamALL=itemView.findViewById(R.id.teamALL);
            teamBLL=itemView.findViewById(R.id.teamBLL);



        }
    }
    // Names with more than three words are shortened to their initials
    public String shortForm(String Str) {
        String[] Arr = Str.trim().split(" +");
        // Runs of spaces count as one and edge spaces make no word; letter case is kept. "United
        // States of America" (4 words) becomes "USoA", while "Papua New Guinea" (3 words) is left
        // whole.
        if (Arr.length>3) {
            // Rebuilt from nothing, keeping only the first character of each word.
            Str = "";


            // After trim, split(" +") yields no empty pieces for a non-blank name, so charAt(0)
            // cannot go out of range.
            for (String Arr1 : Arr)
                Str += Arr1.charAt(0);
        }
        // Names of three words or fewer come back exactly as passed in, without the trim.
        return Str;
    }




}

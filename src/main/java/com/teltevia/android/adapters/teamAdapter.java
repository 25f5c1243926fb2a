/*
 * Shows teams as cards with a name and a logo and opens playerList for the tapped team. The
 * displayed name turns underscores into spaces, while the logo path and the "teams" extra turn
 * spaces into underscores, so feed names in either form map to the same key. Logos are loaded from
 * Constants.base_url plus "Teamslogo/", that key and ".jpg", following the sport last chosen in
 * sportAdapter.
 */
package com.teltevia.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltevia.android.Constants;
import com.teltevia.android.R;
import com.teltevia.android.Utils;
import com.teltevia.android.playerList;

import java.util.ArrayList;

import org.json.JSONObject;

public class teamAdapter extends RecyclerView.Adapter<teamAdapter.teamholder>{
    Context context;
    ArrayList<JSONObject> teamArray;
    public teamAdapter(Context con, ArrayList<JSONObject> teamArray) {
        this.context = con;
        this.teamArray = teamArray;
    }

    @NonNull
    @Override
    public teamholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.teams_cardview,parent,false);
        return new teamholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull teamholder holder, int position) {
    final JSONObject ds=teamArray.get(position);
        // "New_Zealand" and " New Zealand" both display as "New Zealand".
        holder.teamName.setText(Utils.getText(ds,"team_name").trim().replace("_"," "));
        holder.setImage(Utils.getText(ds,"team_name") ,context);
        holder.teamc_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, playerList.class);
                // The same key form that sedulesAdapter sends for a team, so both lists open
                // playerList with matching extras.
                i.putExtra("teams",Utils.getText(ds,"team_name").trim().replace(" ","_"));
                context.startActivity(i);
            }
        });
    }
    @Override
    public int getItemCount() {
        return teamArray.size();
    }
    static class teamholder extends RecyclerView.ViewHolder {
        TextView teamName;
        SimpleDraweeView img1;
    LinearLayout teamc_ln;
        teamholder(@NonNull View itemView) {
            super(itemView);
            teamName=itemView.findViewById(R.id.team_name);
            img1=itemView.findViewById(R.id.imgteam);
            teamc_ln=itemView.findViewById(R.id.teamc_ln);
        }
        public void setImage(String team , Context context){
            String name=team.trim().replace(" ","_");
            // With base_url ending "abc/" and team "New Zealand", this loads base_url1 +
            // "abc/Teamslogo/New_Zealand.jpg".
            img1.setImageURI(Constants.base_url+"Teamslogo/"+name+".jpg");

        }
    }
}

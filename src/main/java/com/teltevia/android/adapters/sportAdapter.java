/*
 * Lists sports as cards inside a dialog owned by the caller and switches the app to the sport the
 * user picks. A card whose "sub" array has one entry switches at once. With more entries, a second
 * dialog shows one card per sub-sport, and the switch happens when one of those is tapped.
 * Switching sets the static Constants.base_url to base_url1 plus the sub-sport's short_form and a
 * slash, and saves short_form and its "score" topic. It moves the topic subscription if the topic
 * changed, then starts MainActivity and finishes the host activity. Cards whose "enable" flag is
 * false are disabled, so they ignore taps.
 */
package com.teltevia.android.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teltevia.android.Constants;
import com.teltevia.android.MainActivity;
import com.teltevia.android.R;
import com.teltevia.android.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sportAdapter extends RecyclerView.Adapter<sportAdapter.teamholder>{
    /**
     * An Activity rather than a plain Context, because switching calls findViewById and finish on
     * it.
     */
    Activity context;
    ArrayList<JSONObject> teamArray;
     /**
      * The dialog that hosts this list; both switch paths dismiss it before finishing the
      * activity.
      */
     Dialog dilog;
    public sportAdapter(Activity context, ArrayList<JSONObject> teamArray, Dialog dilog) {
        this.context = context;
        this.teamArray = teamArray;
        this.dilog=dilog;
    }

    @NonNull
    @Override
    public teamholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.sport_item,parent,false);
        return new teamholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull teamholder holder, int position) {
    final JSONObject ds=teamArray.get(position);
        // getBoolean accepts true, false or those words as strings, and throws otherwise,
        // including when the key is absent. The catch only logs, so the card keeps whatever
        // enabled state the holder already had.
        try {
            Boolean enable=ds.getBoolean("enable");
            holder.sportCard.setEnabled(enable);
            holder.sconst.setEnabled(enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.sportName.setText(Utils.getText(ds,"name"));
        String url=Utils.getText(ds,"img");
        // The raw img value goes to Fresco with no base_url prefix, unlike the logo paths in the
        // other adapters.
        holder.setImage(url,context);
        holder.sportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards without a "sub" key do nothing when tapped.
                if (ds.has("sub")) {
                    JSONArray subs = null;
                    try {
                        subs = ds.getJSONArray("sub");
                        // Exactly one sub-sport skips the chooser. An empty array takes the
                        // chooser path and shows a dialog with no cards.
                        if (subs.length()==1){
                                JSONObject c=subs.getJSONObject(0);
                                dilog.dismiss();
                                // Shows the host activity's progress view while MainActivity
                                // starts.
                                context.findViewById(R.id.progress_splash).setVisibility(View.VISIBLE);
                                String shortForm=Utils.getText(c,"short_form");
                                String topic=Utils.getText(c,"score");
                                // With short_form "abc", base_url becomes base_url1 + "abc/". That
                                // trailing slash lets the other adapters append image paths
                                // directly.
                                Constants.base_url=Constants.base_url1+shortForm+"/";
                                Utils.saveContent(context,"base_url",shortForm);
                                Utils.saveContent(context, Constants.MYTOPIC,topic);
                                // The old topic is dropped and the new one joined only when they
                                // differ, so picking the current sport again leaves subscriptions
                                // as they are. Constants.mytopic then records the new topic.
                                if (!Constants.mytopic.equals(topic)) {
                                    Utils.unsubscribe(Constants.mytopic);
                                    Utils.subscribe(topic);
                                    Constants.mytopic=topic;
                                }
                                Intent i=new Intent(context, MainActivity.class);
                                context.startActivity(i);
                            // Finishing removes the current activity, so Back does not return to
                            // the screen of the previous sport.
                            context.finish();
                        }else {
                            // A chooser dialog for several sub-sports, closed by a touch outside
                            // it.
                            final Dialog dilogg=new Dialog(context);
                            Window window = dilogg.getWindow();
                            dilogg.setCanceledOnTouchOutside(true);
                            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                            final View view = LayoutInflater.from(context).inflate(R.layout.dia_choose_sub_sport, null, false);
                            dilogg.setContentView(view);
                            final LinearLayout listItem=view.findViewById(R.id.list_item);
                            // in counts added cards from 1. After the 2nd, 4th and later even
                            // cards, the filled row is attached and a new one started. Five
                            // sub-sports give rows of 2, 2 and 1. A sub that fails to parse is
                            // skipped and not counted, so pairing continues over the rest.
                            int in=1;
                            int size=subs.length();
                            // Sub-sports are laid out two per row
                            LinearLayout top =new LinearLayout(context);
                            for (int i = 0; i < size; i++) {

                                try {
                                    // sub is final so each card's listener captures its own
                                    // sub-sport.
                                    final JSONObject sub=subs.getJSONObject(i);
                                    // Inflated with a null parent, so the layout_* attributes on
                                    // sport_item2's root are ignored when the card is added to the
                                    // row.
                                    View sportView = LayoutInflater.from(context).inflate(R.layout.sport_item2, null, false);
                                    final TextView sportName = sportView.findViewById(R.id.sportName);
                                    final ImageView sportPic = sportView.findViewById(R.id.sportPic);
                                    final CardView sportCard = sportView.findViewById(R.id.sportCard);
                                    // Glide loads into a plain ImageView here, while the list
                                    // cards use Fresco.
                                    Glide.with(context).load(Utils.getText(sub,"img")).into(sportPic);
                                    sportName.setText(Utils.getText(sub,"name"));
                                    ConstraintLayout sconst = sportView.findViewById(R.id.sconst);
                                    sportCard.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Closes both the chooser and the hosting sport list.
                                            dilogg.dismiss();
                                            dilog.dismiss();
                                            context.findViewById(R.id.progress_splash).setVisibility(View.VISIBLE);
                                            String topic=Utils.getText(sub,"score");
                                            if (!Constants.mytopic.equals(topic)) {
                                                Utils.unsubscribe(Constants.mytopic);
                                                Utils.subscribe(topic);
                                                Constants.mytopic=topic;
                                            }
                                            // The same switch as the single-sub path, except the
                                            // subscription is updated before base_url is set; the
                                            // resulting state is the same.
                                            String shortForm=Utils.getText(sub,"short_form");
                                            Constants.base_url=Constants.base_url1+shortForm+"/";
                                            Utils.saveContent(context,"base_url",shortForm);
                                            Utils.saveContent(context, Constants.MYTOPIC,topic);

                                            Intent i=new Intent(context, MainActivity.class);
                                            context.startActivity(i);
                                            context.finish();
                                        }
                                    });
                                    // A LinearLayout created in code is horizontal by default, so
                                    // the two cards of a row sit side by side.
                                    top.addView(sportView);
                                    if (in%2==0) {
                                        listItem.addView(top);
                                        top=new LinearLayout(context);
                                    }
                                    in++;
                                    } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // An odd count leaves one card in top, which is attached here. An
                            // empty top is skipped, so no blank row is added.
                            if (top.getChildCount() > 0) {
                                listItem.addView(top);
                            }
                            dilogg.show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return teamArray.size();
    }
    static class teamholder extends RecyclerView.ViewHolder {
        TextView sportName;
        SimpleDraweeView sportPic;
        ConstraintLayout sconst;
        CardView sportCard;

        teamholder(@NonNull View itemView) {
            super(itemView);
            sportName=itemView.findViewById(R.id.sportName);
            sportPic=itemView.findViewById(R.id.sportPic);
            sportCard=itemView.findViewById(R.id.sportCard);
            sconst = itemView.findViewById(R.id.sconst);
        }
        /**
         * context is not read; SimpleDraweeView takes the URL string directly.
         */
        public void setImage(String url, Context context){
            sportPic.setImageURI(url );

        }

    }
}

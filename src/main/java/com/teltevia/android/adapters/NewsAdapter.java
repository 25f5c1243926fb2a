/*
 * Shows a list of news items, each a JSONObject, as cards with a title, content and an optional
 * cover image. Tapping a card opens the item's "guid" link in a Custom Tab. The one color given to
 * the constructor tints both the title text, set once when each holder is built, and the Custom
 * Tab toolbar. Every field is read through jsonread, so a missing key gives an empty string
 * instead of an exception.
 */
package com.teltevia.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltevia.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyPlayerHolder> {


    Context context;

    ArrayList<JSONObject> objects;
    String team;
    int mycolor;

    /**
     * color must be a string that Color.parseColor accepts, such as "#1A2B3C"; any other value
     * throws from the constructor. The list is kept by reference and not copied, so the caller's
     * later changes show up after a notify call.
     */
    public NewsAdapter(Context context, ArrayList<JSONObject> p, String color) {
        this.context = context;
        this.objects = p;
        mycolor = Color.parseColor(color);
    }

    @NonNull
    @Override
    public MyPlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row, parent, false);

        return new MyPlayerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlayerHolder holder, int position) {
        final JSONObject obj = objects.get(position);

        holder.head.setText(jsonread(obj, "title"));
        holder.desc.setText(jsonread(obj, "content"));

        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // row with no "coverImages" would keep the image of the item it showed before.
        if (obj.has("coverImages")) {
            holder.coverImages.setVisibility(View.VISIBLE);
            holder.coverImages.setImageURI(jsonread(obj, "coverImages"));
        } else {
            holder.coverImages.setVisibility(View.GONE);
        }

        // Read once here so the listener captures this item's link. The listener is replaced on
        // every bind, so a recycled card always opens its current item.
        final String finalUrl = jsonread(obj, "guid");

        holder.newsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("yello", finalUrl);
                // A new Custom Tab is built on each tap, with its toolbar colored by mycolor.
                Uri uri = Uri.parse(finalUrl);
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.setToolbarColor(mycolor);
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                customTabsIntent.launchUrl(context, uri);
            }
        });


    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Looks up a color resource id by field name in R.color through reflection, so "black" gives
     * the id of R.color.black. Any lookup failure, such as an unknown name, prints the stack trace
     * and returns 0.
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
     * Concatenating with "" lets a null argument show as the text "null".
     */
    public void toasty(String h) {
        Toast.makeText(context, "" + h, Toast.LENGTH_SHORT).show();
    }

    /**
     * An inner, not static, class, so its constructor can read the adapter's mycolor; each holder
     * belongs to the adapter that made it.
     */
    public class MyPlayerHolder extends RecyclerView.ViewHolder {
        CardView newsCard;
        TextView head, desc, readmore;
        SimpleDraweeView coverImages;

        public MyPlayerHolder(@NonNull View v) {
            super(v);
            head = v.findViewById(R.id.head);
            head.setTextColor(mycolor);
            desc = v.findViewById(R.id.dest);
            readmore = v.findViewById(R.id.readmore);
            coverImages = v.findViewById(R.id.coverImages);
            newsCard = v.findViewById(R.id.newsCard);
        }


    }

    /**
     * Any JSONException, such as a missing key, is printed and turned into an empty string, so
     * callers can always pass the result to setText.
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

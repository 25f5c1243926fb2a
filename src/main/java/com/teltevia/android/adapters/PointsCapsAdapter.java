/*
 * Shows a table from a JSON array string in which each element is one row, and the row's key
 * values fill up to six columns in order. Row 0 is the header: its cells are bold and it has no
 * row number. Later rows are numbered from 1 and drawn in black. Columns are chosen by counting
 * keys during iteration, so the layout depends on the order keys() returns, which for Android's
 * JSONObject is the order of the source text. Rows holding a "PLAYER" key drop one value so the
 * six visible columns still line up.
 */
package com.teltevia.android.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsCapsAdapter extends RecyclerView.Adapter<PointsCapsAdapter.MyPlayerHolder> {


    Context context;

    ArrayList<JSONObject> objects;
    String team;

    /**
     * If the string fails to parse, or an element is not an object, the stack trace is printed and
     * filling stops. Elements read before the failure stay, so a bad string gives an empty or
     * partial table rather than an exception.
     */
    public PointsCapsAdapter(Context context, String p) {
        this.context = context;
        objects = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(p);
            for (int i = 0; i < array.length(); i++) {
                objects.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public MyPlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pointablelist, parent, false);

        return new MyPlayerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlayerHolder holder, final int position) {
        final JSONObject obj = objects.get(position);

        int column = 0;
        // The player-table skip below happens once per row.
        boolean skipPlayerValue = true;

        // The position doubles as the row number because row 0 is the header. The row at position
        // 3 shows a bold "3", and the header shows nothing.
        if (position != 0) {
            holder.no.setText(Html.fromHtml("<b>" + (position) + "</b> "));
        } else {
            holder.no.setText("");
        }

        // Each value is read as text through jsonread, so a number such as 12 is shown as "12".
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();


            Log.d("jblist", "onBindViewHolder: " + key);
            String value = jsonread(obj, key);

            // column only rises when a key is actually placed in a column.
            switch (column) {
                // Each case writes one cell: 0 goes to Lteams, 1 to lm, 2 to lw, 3 to ll, 4 to
                // lnrr and 5 to lpts. Every branch sets the text for both header and data rows,
                // but only data rows set the color.
                case 0:
                    if (position == 0) {
                        holder.Lteams.setText(Html.fromHtml("<b>" + value + "</b> "));
                    } else {
                        holder.Lteams.setText(value);
                        holder.Lteams.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    break;
                case 1:
                    // Player tables skip the first value for this column without advancing it
                    if (obj.has("PLAYER") && skipPlayerValue) {
                        skipPlayerValue = false;
                        // Skipping column++ puts the next key into column 1. For a row with
                        // "PLAYER", keys 0 and 2 to 6 fill the six columns and key 1 is dropped.
                        continue;
                    }
                    // Reached for the value after the skipped one in a "PLAYER" row, or for the
                    // second key in any other row.
                    if (position == 0) {
                        holder.lm.setText(Html.fromHtml("<b>" + value + "</b> "));
                    } else {
                        holder.lm.setText(value);
                        holder.lm.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    break;
                case 2:
                    if (position == 0) {
                        holder.lw.setText(Html.fromHtml("<b>" + value + "</b> "));
                    } else {
                        holder.lw.setText(value);
                        holder.lw.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    break;
                case 3:
                    if (position == 0) {
                        holder.ll.setText(Html.fromHtml("<b>" + value + "</b> "));
                    } else {
                        holder.ll.setText(value);
                        holder.ll.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    break;

                case 4:
                    if (position == 0) {
                        holder.lnrr.setText(Html.fromHtml("<b>" + value + "</b> "));
                    } else {
                        holder.lnrr.setText(value);
                        holder.lnrr.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    break;

                case 5:
                    if (position == 0) {
                        holder.lpts.setText(Html.fromHtml("<b>" + value + "</b> "));
                    } else {
                        holder.lpts.setText(value);
                        holder.lpts.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    break;

            }
            // Runs for every key that did not take the continue above. Keys counted past 5 reach
            // no case and are not shown.
            column++;

        }

    }


    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Looks up a color resource id by field name in R.color through reflection. An unknown name
     * prints the stack trace and gives 0.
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

    /**
     * Seven text cells are found once per holder: lno for the row number, and six for the columns
     * written in onBindViewHolder.
     */
    public class MyPlayerHolder extends RecyclerView.ViewHolder {
        TextView Lteams, lpts, lm, lw, ll, lnrr, no;
        CardView card;

        public MyPlayerHolder(@NonNull View v) {
            super(v);
            Lteams = v.findViewById(R.id.lteams);
            no = v.findViewById(R.id.lno);
            lm = v.findViewById(R.id.lm);
            lw = v.findViewById(R.id.lw);
            ll = v.findViewById(R.id.ll);
            lnrr = v.findViewById(R.id.lnrr);
            lpts = v.findViewById(R.id.pts);


        }


    }

    /**
     * A missing key becomes an empty string after the stack trace is printed. onBindViewHolder
     * only asks for keys taken from obj.keys(), so they are present.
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

/*
 * Builds a table for a RecyclerView from a JSON object whose values are themselves JSON objects,
 * with one row for each entry of the "reference" sub-object. The constructor sizes the grid from
 * the "reference" entry count and the top-level key count. makelist then walks the keys in
 * iterator order: the "reference" sub-object supplies each row's label and tap text, and every
 * other kept key fills one grid column. onBindViewHolder puts a row's label in the first text view
 * and its first four column values in the next four. Each value has its first two characters
 * dropped before use.
 */
package com.teltevia.android;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BattingBowlingAdapter extends RecyclerView.Adapter<BattingBowlingAdapter.MyPlayerHolder> {
    /**
     * Starts as the number of top-level keys; makelist subtracts one for each skipped key, and
     * onBindViewHolder loops over this many column indexes.
     */
    int columnCount;
    /**
     * Indexed [row][column] and sized before any keys are skipped; cells that makelist never
     * writes stay null.
     */
    String[][] items;
    ArrayList<String> arrays;
    JSONObject objects;
    /**
     * Number of entries in "reference"; used as both the row count and getItemCount.
     */
    int rowCount;    Context context;
    /**
     * Per-row tap text taken from the "reference" values; key holds the matching row labels shown
     * in Item1.
     */
    String[]value;
    String[]key;
    int minus = 1;

    public class MyPlayerHolder extends RecyclerView.ViewHolder{
        TextView Item1, Item2, Item3, Item4, Item5;
        LinearLayout card1;
        public MyPlayerHolder(@NonNull View itemView) {
            super(itemView);
            Item1 = itemView.findViewById(R.id.item1);
            Item2 = itemView.findViewById(R.id.item2);
            Item3 = itemView.findViewById(R.id.item3);
            Item4 = itemView.findViewById(R.id.item4);
            Item5 = itemView.findViewById(R.id.item5);
        }
    }

    /**
     * getJSONObject throws JSONException when "reference" is absent or is not an object, so
     * construction fails in that case.
     */
    public BattingBowlingAdapter(Context context, JSONObject object) throws JSONException {
        this.context = context;
        this.objects = object;
        arrays = new ArrayList<>();
        rowCount = object.getJSONObject("reference").length();
        columnCount = this.objects.length();
        makelist(this.objects);
    }

    /**
     * Fills key, value and items in one pass; it must run after rowCount and columnCount are set,
     * because the arrays are sized from them.
     */
    private void makelist(JSONObject object) {
        int row = 0, col;
        String value = "";
        boolean isReference = false;
        // One spare row and one spare column beyond the counted sizes.
        row = rowCount + 1;
        col = columnCount + 1;
        items = new String[row][col];
        this.key = new String[rowCount];
        this.value = new String[rowCount];
        col = 0;
        Iterator<String> iterator = object.keys();

        while (iterator.hasNext()) {
            String k = iterator.next();
            // "First" and "List" entries are not table columns
            if (k.contains("First")||k.contains("List")){
                columnCount--;
                continue;
            }
            // Uses contains, so any key that includes "reference" is read as the label source.
            isReference = k.contains("reference");

            JSONObject object2 = null;
            try {
                object2 = object.getJSONObject(k);
            } catch (JSONException e) {
                e.printStackTrace();
            }
             Iterator<String> iterator1 = object2.keys();
             // Row restarts at zero for each sub-object, so the n-th key of every sub-object lands
             // in row n.
             row=0;
            while (iterator1.hasNext()) {
                String s = iterator1.next();
                if (isReference) {
                    // Drops the first two characters, for example "xyName" becomes "Name".
                    this.key[row] = s.substring(2);
                    this.value[row] = jsonread(object2,s).trim ().substring(2) ;
                } else {
                    value = jsonread(object2,s).trim().substring(2);
                    try {
                        // A value that starts with a digit is parsed and truncated: raw "ab12.75"
                        // gives "12.75", then 12.75f, then "12". If parsing throws, as for "3/20",
                        // or the value is empty, the exception is swallowed and the string is
                        // stored as it is.
                        if (Character.isDigit(value.charAt(0))) {
                            value = String.valueOf((int) Float.parseFloat(value));
                        }
                    }catch(Exception e){}
                    items[row][col] = value;
                }
                row++;
            }
            // The column advances after every kept key, including the reference key, which writes
            // no cells.
            col++;
        }
    }

    @NonNull
    @Override
    public BattingBowlingAdapter.MyPlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.batting_bowling_item, parent, false);

        return new BattingBowlingAdapter.MyPlayerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BattingBowlingAdapter.MyPlayerHolder holder, final int position) {
        Log.d("hey1", "onBindViewHolder: *");
        // getView only handles indexes 0 to 3, so any further columns are ignored. Row 0 is
        // coloured white in all five views, as a header. Other rows get offwhite2 only in the
        // value views.
        for (int i =  0 ; i < columnCount ; i++){
            getView(holder,items[position][i], i);
            holder.Item1.setText(this.key[position]);
            if(position==0) {
                holder.Item1.setTextColor(context.getResources().getColor(R.color.white));
                holder.Item2.setTextColor(context.getResources().getColor(R.color.white));
                holder.Item3.setTextColor(context.getResources().getColor(R.color.white));
                holder.Item4.setTextColor(context.getResources().getColor(R.color.white));
                holder.Item5.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                holder.Item2.setTextColor(context.getResources().getColor(R.color.offwhite2));
                holder.Item3.setTextColor(context.getResources().getColor(R.color.offwhite2));
                holder.Item4.setTextColor(context.getResources().getColor(R.color.offwhite2));
                holder.Item5.setTextColor(context.getResources().getColor(R.color.offwhite2));
            }
        }
        // Tapping the label shows that row's "reference" value as a toast.
        holder.Item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, value[position], Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Maps a column index to a view: 0 to Item2 through 3 to Item5. Any other index changes
     * nothing.
     */
    private void getView(MyPlayerHolder mh, String player, int position) {
        Log.d("hey1", position + "onBindViewHolder: " + player);
        switch (position) {
            case 0:
                mh.Item2.setText(player);
                break;
            case 1:
                mh.Item3.setText(player);
                break;
            case 2:
                mh.Item4.setText(player);
                break;
            case 3:
                mh.Item5.setText(player);
                break;
        }
    }

    /**
     * Returns "" when the key is missing or has no string value, after printing the stack trace.
     */
    private String jsonread(JSONObject object,String match) {
        String back = "";
        try {
            back = object.getString(match);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return back;
    }

    @Override
    public int getItemCount() {
        return this.rowCount;
    }


}

/*
 * Turns one JSONObject of player details into rows, one per top-level key, and shows each as a key
 * label beside its value. The constructor does the flattening up front into small objects holding
 * "key" and "value", which binding then reads back through jsonread. The class is package-private,
 * so only code in this package can create it.
 */
package com.teltevia.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerInfoAdapter extends RecyclerView.Adapter<PlayerInfoAdapter.MyPlayerHolder> {


    Context context;

    ArrayList<JSONObject> objects;
    String team;

    /**
     * Rows follow the order keys() yields, which for Android's JSONObject is the order of the
     * source text. Each value is stored as the text getString returns, so a number arrives as its
     * string form. The catch drops a pair without logging anything.
     */
    public PlayerInfoAdapter(Context context, JSONObject p) {
        this.context = context;

        objects = new ArrayList<>();

        Iterator<String> iterator = p.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                String value = p.getString(key);
                JSONObject obj = new JSONObject();
                obj.put("key", key);
                obj.put("value", value);
                objects.add(obj);
            } catch (JSONException e) {
            }

        }
    }

    @NonNull
    @Override
    public MyPlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_info_item, parent, false);

        return new MyPlayerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlayerHolder holder, int position) {
        final JSONObject object = objects.get(position);

        Log.d("lll", "onBindViewHolder: " + object.toString());
        holder.key.setText(jsonread(object, "key"));
        // The value is shown without its first two characters, so a stored "xy42" appears as "42".
        holder.value.setText(jsonread(object, "value").substring(2));

    }


    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Looks up a color resource id by field name in R.color through reflection, and logs every
     * name asked for. An unknown name prints the stack trace and returns 0.
     */
    public int getColorByName(String name) {
        Log.d("PLadapt", "getColorByName: "+name);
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
     * Only key and value are looked up from the inflated row.
     */
    public class MyPlayerHolder extends RecyclerView.ViewHolder {
        TextView key, value;
        LinearLayout card;
        ImageView retained, overseas;

        public MyPlayerHolder(@NonNull View v) {
            super(v);
            key = v.findViewById(R.id.pinfo_key);
            value = v.findViewById(R.id.pinfo_value);


        }


    }

    /**
     * Returns the value as text, or an empty string after printing the stack trace when the key is
     * missing.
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

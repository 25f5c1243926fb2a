/*
 * Shows a points table split into tabs, one per top-level key of a JSON object. onCreate draws any
 * copy saved as "points_table" at once, then starts a fetch of base_url + "points.json" through
 * Utils.getVolley with the same key; the refresh item starts it again, and loadPoints is a second
 * fetch path that saves and draws the reply itself. loadContent rebuilds the tabs, the static
 * pointsItems list and tabcount, then reattaches the pager adapter. Each page is a
 * PlaceholderFragment that reads pointsItems by its section number, so the list must be filled
 * before pages are built.
 */
package com.teltevia.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.teltevia.android.adapters.PointsCapsAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsCaps extends AppCompatActivity {
    static private String loaded_rsponse;
    RecyclerView NewsrecyclerView;
    RequestQueue queue;
    int tabcount = 0;
    TabLayout tabLayout;
    AdView adView;
    private ArrayList<JSONObject> info;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    static ArrayList<String> pointsItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_caps);
        // pointsItems is static so the static fragment class can read it; each onCreate starts it
        // empty.
        pointsItems = new ArrayList<>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Points Table");
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        // The pager and tabs are found before the saved copy is drawn because loadContent writes
        // to both.
        String cache = Utils.getSavedContent(this, "points_table");
        if (!cache.equals("NA")) {
            loadContent(cache);
        }
        Utils.getVolley(Constants.base_url + "points.json", this, "points_table");

        // The two listeners keep tab selection and page swipes in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        adView = Utils.loadfaceBookBannar(this);
    }
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position);
        }

        /**
         * tabcount is 0 until loadContent has parsed a reply, so no pages exist before then.
         */
        @Override
        public int getCount() {
            // One page per tab.
            return tabcount;
        }
    }

    private void loadPoints() {
        // The bar is hidden again by loadContent on success or by the error listener on failure.
        findViewById(R.id.progress_info_bar).setVisibility(View.VISIBLE);
        String url = Constants.base_url + "points.json";

        // The queue is fetched once and kept for later calls.
        if (queue == null) {
            queue = Utils.getRequestQueue(this); // this = context
        }

        // prepare the Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is saved under the same "points_table" key that onCreate
                        // reads, before it is drawn.
                        Utils.savetoShared(PointsCaps.this).edit().putString("points_table", response).apply();

                        loadContent(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PointsCaps.this, "Unable to load data.", Toast.LENGTH_LONG).show();
                findViewById(R.id.progress_info_bar).setVisibility(View.GONE);
            }
        }) {

        };
        // Each attempt may take 50000 ms; retry rethrows the error, so Volley makes no second
        // attempt and the error listener runs.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        queue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh) {
            Utils.getVolley(Constants.base_url + "points.json", this, "points_table");

            // Returning true consumes the refresh click.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadContent(String loaded_rsponse) {
        // tabcount is counted again from zero so it matches the number of tabs added below.
        tabcount = 0;
        try {
            if (!pointsItems.isEmpty()) {
                pointsItems.clear();
            }
            // Old items and tabs are removed first so a second call replaces rather than appends.
            if (tabLayout.getTabAt(0) != null) {
                tabLayout.removeAllTabs();
            }
            tabLayout.removeAllTabs();
            // A reply that is not a JSON object throws here and leaves no tabs and a tabcount of
            // 0.
            JSONObject points = new JSONObject(loaded_rsponse);
            Iterator<String> keys = points.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Log.d("hey", "onResponse: " + points.get(key));
                pointsItems.add(points.get(key).toString());
                // Example: {"Group-A":[..],"Group-B":[..]} gives tabs "Group A" and "Group B",
                // pointsItems holding the two arrays as text, and a tabcount of 2.
                tabLayout.addTab(tabLayout.newTab().setText(key.replace("-", " ")));
                tabcount++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PointsCaps.loaded_rsponse = loaded_rsponse;

        findViewById(R.id.progress_info_bar).setVisibility(View.GONE);

        // Setting the adapter again makes the pager rebuild its pages with the new tabcount.
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_points_caps, container, false);
            // The section number indexes pointsItems, so the list must hold an entry for this page
            // when it is built.
            Log.d("ccc", "onCreateView: " + pointsItems.get(getArguments().getInt(ARG_SECTION_NUMBER)));
            RecyclerView NewsrecyclerView = rootView.findViewById(R.id.recyclerPontsCaps);
            NewsrecyclerView.setHasFixedSize(true);
            NewsrecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            PointsCapsAdapter pointsCapsAdapter;

            // The adapter receives that tab's value as JSON text.
            pointsCapsAdapter = new PointsCapsAdapter(getContext(), pointsItems.get(getArguments().getInt(ARG_SECTION_NUMBER)));

            NewsrecyclerView.setAdapter(pointsCapsAdapter);
            return rootView;
        }
    }
}

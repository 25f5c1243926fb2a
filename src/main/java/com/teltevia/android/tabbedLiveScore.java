/*
 * Shows scores on three swipeable pages. Each page is a list built from the saved "score" JSON
 * under "today", read with the key "live", "next" or "over". The activity links the pager and the
 * tab strip so that swiping and tapping stay in step. It also loads a banner ad and keeps a static
 * reference to itself. Each page fragment rebuilds its list from saved content when its view is
 * created. The "live" page also reloads when a matching broadcast arrives while it is resumed.
 */
package com.teltevia.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.teltevia.android.adapters.TodayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class tabbedLiveScore extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Also used as the log tag by PlaceholderFragment, which reaches it as a static field of the
     * enclosing class.
     */
    public static String TAG = "LiveScore";
    AdView adView;
    public static Activity myActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_live_score);
        setTitle("Scores");
        // Static, so it points at the most recently created instance of this screen until that one
        // is destroyed.
        myActivity = this;

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager =  findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // These two listeners link the views in both directions: a page change selects the
        // matching tab, and a tab selection moves the pager to that page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Kept so that onDestroy can destroy the same banner.
        adView=Utils.loadfaceBookBannar(this);

    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        // The field is cleared only if it still points at this instance, so a newer instance that
        // was created before this one is destroyed keeps its reference.
        if (myActivity == this)
            myActivity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Public wrapper around startActivity, for code that holds a reference to this activity.
     */
    public void intentStart(Intent intent){
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the overlay permission request are handled. They pass the addBubbleCard
        // view and this activity to OverlayClass.startOverlay.
        if (requestCode == OverlayClass.OVERLAY_PERMISSION_REQ_CODE) {
            OverlayClass.startOverlay(findViewById(R.id.addBubbleCard), this);
        }
    }
    /**
     * One page of the pager. The section number put into its arguments by newInstance picks which
     * tab key the page reads. It is a static nested class with a no-argument constructor, so the
     * framework can recreate it from its arguments.
     */
    public static class PlaceholderFragment extends Fragment {

        private RecyclerView recyclerView;
        private RecyclerView.LayoutManager mLayoutManager;
        /**
         * This page's list; each onCreateView replaces it, and each getScdules clears it.
         */
        public ArrayList<JSONObject> today;
        /**
         * Argument key holding the page index, 0 to 2, given by SectionsPagerAdapter.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private TodayAdapter todayAdapter;
        private int position;
        private TabLayout tabLayout;
        private ProgressBar progressBar;
        /**
         * Starts as "live" and is replaced by any non-empty tab passed to getScdules. It decides
         * whether onResume and onPause register and unregister the broadcast receiver.
         */
        private String currentTab="live";
        public PlaceholderFragment() {
        }

        /**
         * The section number goes into the arguments bundle rather than a field, so it survives
         * when the framework recreates the fragment.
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
            View rootView = inflater.inflate(R.layout.fragment_tabbed_live_score, container, false);
            progressBar = rootView.findViewById(R.id.progressBar);
            recyclerView = rootView.findViewById(R.id.recycler_today);
            recyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

            today = new ArrayList<>();

            String[] tab = {"live","next","over"};


            // Sections 0, 1 and 2 map to "live", "next" and "over". Any other number loads nothing
            // and leaves currentTab as "live".
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case 0:
                    getScdules(tab[0]);
                    break;
                case 1:
                    getScdules(tab[1]);
                    break;
                case 2:
                    getScdules(tab[2]);
                    break;
            }
            Log.d(TAG, "onCreateView: current TabgetScdules: tab");
            return rootView;
        }

        /**
         * Passes an empty tab so that getScdules keeps currentTab and rebuilds the same page from
         * the newly saved content. Only the "live" page reacts.
         */
        public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String value=intent.getStringExtra("datafromService");
                Log.d(getClass().getName(), "onReceive: "+value);
                if(currentTab.equals("live")) {
                    // Reload the current tab from saved content
                    getScdules("");
                }

                Log.d(TAG, "onCreateView: current TabgetScdules:");
            }
        };

        @Override
        public void onResume() {
            super.onResume();
            Log.d(TAG, "onResume: unregisterReceiver");
            // Only the "live" page listens for the broadcast. onPause checks the same condition
            // before unregistering.
            if(currentTab.equals("live"))
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("com.demo.apps.cricinformation.displayevent"));
        }

        @Override
        public void onPause() {
            super.onPause();
            Log.d(TAG, "onPause: unregisterReceiver");
            if(currentTab.equals("live"))
                getContext().unregisterReceiver(broadcastReceiver);
        }

        /**
         * Reads the saved "score" string, empties the list, then adds each object found under
         * today.<currentTab>. An empty tab keeps the current one. For example,
         * {"today":{"live":{"m1":{},"m2":{}}}} on the live page gives two rows, in the order the
         * keys iterator returns them.
         */
        public void getScdules(String tab){
            if(!tab.equals(""))
                currentTab=tab;
            Log.d(TAG, "current TabgetScdules: "+currentTab);
            String score=Utils.getSavedContent(getContext(),"score");
            // Rows are only added in the loop below, together with creating todayAdapter, so a
            // non-empty list means the adapter already exists.
            if (!today.isEmpty())
            {
                today.clear();
                // the list is todayAdapter's: without this it keeps showing the cleared rows
                todayAdapter.notifyDataSetChanged();
            }
            // Hidden before parsing, so the progress bar is gone whether parsing succeeds or
            // fails.
            progressBar.setVisibility(View.GONE);
            Log.d(TAG, "getScdules:1 "+score);
            try {

                // A saved string that is not JSON throws JSONException, which is caught below, and
                // the list stays empty.
                JSONObject allScores= new JSONObject(score);
                if(allScores.has("today")){

                    JSONObject todayObject=allScores.getJSONObject("today");
                    JSONObject matches=null;
                    // Throws when the tab key is missing or is not an object. matches then stays
                    // null and the list stays empty.
                    try {
                        matches=todayObject.getJSONObject(currentTab);
                    }catch (Exception e){

                    }

                    if(matches!=null){

                        Iterator<String> iter = matches.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            Log.d(TAG, "getScdules:2 "+key);
                            // If a value under the tab is not an object, this throws and ends the
                            // loop. The rows added before it stay in the adapter that was already
                            // set.
                            today.add(matches.getJSONObject(key));
                            mLayoutManager.scrollToPosition(position);
                            // The adapter is rebuilt and set again for each key, so after the loop
                            // the view shows every added row, labelled with currentTab.
                            todayAdapter=new TodayAdapter(getActivity(),today,currentTab);
                            recyclerView.setAdapter(todayAdapter);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "getScdules:3 "+e.getMessage());
            }
        }
    }

    /**
     * Supplies the three pages; each position becomes the section number of its fragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

    }
}

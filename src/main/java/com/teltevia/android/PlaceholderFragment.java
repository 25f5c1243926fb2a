package com.teltevia.android;

import androidx.fragment.app.Fragment;

/**
 * A placeholder fragment.
 */
public class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
}

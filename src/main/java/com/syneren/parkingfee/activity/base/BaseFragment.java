package com.syneren.parkingfee.activity.base;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments (the tabs of MainActivity and the pages of the card and rule
 * screens), so they can be kept in one list of BaseFragment.
 */
public class BaseFragment extends Fragment {
}

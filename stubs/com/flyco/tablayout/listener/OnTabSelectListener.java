// Stand-in for FlycoTabLayout (its support-library flavour is not served by Maven Central): told when
// a tab of SlidingTabLayout is tapped; onTabReselect when it was already the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

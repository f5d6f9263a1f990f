/*
 * The TAG here hides the base field; BaseHomeFragment's code keeps its own.
 */
package com.valnero.lpa.ui.ui.homeui.home;

public class HomeFragment extends BaseHomeFragment {

    protected String TAG = "HomeFragmentNew";

}

/*
 * A pull-to-refresh frame from the cube-views ptr library that installs a MaterialHeader in every
 * constructor. The header is colored from the google_colors array and can be reached through
 * getHeader to customise it further.
 */
package com.valnero.lpa.ui.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.valnero.lpa.ui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class PtrMateriaFrameLayout extends PtrFrameLayout {

    private MaterialHeader mPtrClassicHeader;
    public PtrMateriaFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrMateriaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrMateriaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new MaterialHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        // Registering the header as a UI handler is what lets it receive pull and refresh state
        // changes to animate.
        addPtrUIHandler(mPtrClassicHeader);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        mPtrClassicHeader.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mPtrClassicHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrClassicHeader.setPadding(0, dp(15), 0, dp(10));
        // Gives the header a back reference to this frame, which it uses while animating.
        mPtrClassicHeader.setPtrFrameLayout(this);
    }

    public MaterialHeader getHeader() {
        return mPtrClassicHeader;
    }

    private int dp(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

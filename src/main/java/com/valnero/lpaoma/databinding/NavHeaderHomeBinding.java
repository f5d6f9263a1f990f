/*
 * View binding for the navigation header layout; it wraps only its linear-layout root and holds no
 * child views.
 */
package com.valnero.lpaoma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valnero.lpaoma.R;

import java.util.Objects;

public final class NavHeaderHomeBinding implements ViewBinding {
    private final LinearLayout rootView;

    private NavHeaderHomeBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NavHeaderHomeBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and false, so nothing is attached.
        return inflate(inflater, null, false);
    }

    public static NavHeaderHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.nav_header_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavHeaderHomeBinding bind(View rootView) {
        // A null root throws before the cast; a root that is not a LinearLayout throws
        // ClassCastException on the line below.
        Objects.requireNonNull(rootView, "rootView");
        return new NavHeaderHomeBinding((LinearLayout) rootView);
    }
}

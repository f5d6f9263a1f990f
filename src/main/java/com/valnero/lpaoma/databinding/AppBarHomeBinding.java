/*
 * View binding for the app bar layout, a coordinator layout with one required toolbar. inflate
 * builds the tree and passes it to bind, which finds the toolbar by ID. ActivityMainBinding also
 * calls bind on the app bar nested inside the main layout.
 */
package com.valnero.lpaoma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpaoma.R;

public final class AppBarHomeBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final Toolbar toolbar;

    private AppBarHomeBinding(CoordinatorLayout rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static AppBarHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppBarHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached; the root is added to parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.app_bar_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppBarHomeBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // If the toolbar is missing, id still holds its ID, and the exception names it.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // Casting the root requires it to be a CoordinatorLayout.
            return new AppBarHomeBinding((CoordinatorLayout) rootView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

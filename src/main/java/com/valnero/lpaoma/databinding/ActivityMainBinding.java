/*
 * View binding for the main layout, whose root is a drawer. inflate builds the view tree and hands
 * it to bind, which looks up the nested app bar and the navigation view by ID and wraps them. The
 * app bar is bound through AppBarHomeBinding, so its own required views are checked as well. A
 * missing view ends in a NullPointerException that names the resource.
 */
package com.valnero.lpaoma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpaoma.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final AppBarHomeBinding appBarHome;

    /**
     * The same object as rootView, exposed as a public field.
     */
    public final DrawerLayout drawerLayout;

    public final NavigationView navView;

    private ActivityMainBinding(DrawerLayout rootView, AppBarHomeBinding appBarHome,
            DrawerLayout drawerLayout, NavigationView navView) {
        this.rootView = rootView;
        this.appBarHome = appBarHome;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches directly; when attachToParent is true the root is added
        // afterwards, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // id always holds the ID that was last looked up, so breaking out of the block reports
            // exactly the view that was missing.
            id = R.id.app_bar_home;
            View appBarHome = rootView.findViewById(id);
            if (appBarHome == null) {
                break missingId;
            }
            AppBarHomeBinding binding_appBarHome = AppBarHomeBinding.bind(appBarHome);

            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.nav_view;
            NavigationView navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            return new ActivityMainBinding((DrawerLayout) rootView, binding_appBarHome, drawerLayout,
                    navView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

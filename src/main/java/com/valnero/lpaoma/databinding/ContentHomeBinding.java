/*
 * View binding for the home content layout, which exposes only its constraint-layout root and no
 * child views.
 */
package com.valnero.lpaoma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpaoma.R;

import java.util.Objects;

public final class ContentHomeBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private ContentHomeBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ContentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, the root is added to parent after inflation, so parent must
        // then be non-null.
        View root = inflater.inflate(R.layout.content_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentHomeBinding bind(View rootView) {
        // No child lookups are needed, so the only checks are a null root, which throws with the
        // message rootView, and the cast.
        Objects.requireNonNull(rootView, "rootView");
        return new ContentHomeBinding((ConstraintLayout) rootView);
    }
}

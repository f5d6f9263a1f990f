/*
 * Binds the activity_log_view layout, which exposes no child views, only its ConstraintLayout root
 * through getRoot.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;

import java.util.Objects;

public final class ActivityLogViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityLogViewBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_log_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogViewBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, a null root is rejected up front with a NullPointerException
    // whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // The cast throws ClassCastException if the root is not a ConstraintLayout.
    return new ActivityLogViewBinding((ConstraintLayout) rootView);
  }
}

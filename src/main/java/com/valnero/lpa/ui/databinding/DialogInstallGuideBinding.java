/*
 * Wraps the install guide dialog layout, whose root is itself an ImageView with no children to
 * look up. inflate creates the view and passes it to bind, which only checks it is non-null before
 * casting.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;

import java.util.Objects;

public final class DialogInstallGuideBinding implements ViewBinding {
  /**
   * The whole layout is this one image view.
   */
  @NonNull
  private final ImageView rootView;

  private DialogInstallGuideBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInstallGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstallGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the ImageView itself, not parent.
    View root = inflater.inflate(R.layout.dialog_install_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstallGuideBinding bind(@NonNull View rootView) {
    // A null view throws NullPointerException with the message "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // Any other view type throws ClassCastException, since the layout root must be an ImageView.
    return new DialogInstallGuideBinding((ImageView) rootView);
  }
}

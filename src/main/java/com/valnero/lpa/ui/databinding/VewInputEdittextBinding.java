/*
 * Binds the three child views of the vew_input_edittext layout, an edit field and two text views,
 * to typed fields under a RelativeLayout root. Both inflate overloads end in bind, which looks up
 * each child by id and fails fast if any is absent.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;

public final class VewInputEdittextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvHint;

  private VewInputEdittextBinding(@NonNull RelativeLayout rootView, @NonNull EditText etContent,
      @NonNull TextView tvError, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.tvError = tvError;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VewInputEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VewInputEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added by hand, so root is always the
    // layout's own root rather than the parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.vew_input_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VewInputEdittextBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the exception.
    int id;
    // Each break jumps past the return to the error path with id still naming the failed lookup;
    // for example, if tv_error is absent, id is R.id.tv_error when the exception is built.
    missingId: {
      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = rootView.findViewById(id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = rootView.findViewById(id);
      if (tvHint == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new VewInputEdittextBinding((RelativeLayout) rootView, etContent, tvError, tvHint);
    }
    // getResourceName yields the package:type/entry form, so the message names the view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

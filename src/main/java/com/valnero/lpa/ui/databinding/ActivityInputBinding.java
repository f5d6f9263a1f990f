/*
 * Wraps the inflated activity_input layout, holding its ConstraintLayout root and six required
 * child views as final fields so callers reach them without repeated lookups. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up each view by id and constructs
 * the binding only when all six are found, and throws otherwise.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.google.android.material.button.MaterialButton;

public final class ActivityInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSubscribe;

  @NonNull
  public final CheckBox cbConfirmCode;

  @NonNull
  public final InputEditTextView etAcFormart;

  @NonNull
  public final InputEditTextView etMatchingId;

  @NonNull
  public final InputEditTextView etSmdpAddress;

  @NonNull
  public final InputEditTextView etSmdpId;

  private ActivityInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSubscribe, @NonNull CheckBox cbConfirmCode,
      @NonNull InputEditTextView etAcFormart, @NonNull InputEditTextView etMatchingId,
      @NonNull InputEditTextView etSmdpAddress, @NonNull InputEditTextView etSmdpId) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.cbConfirmCode = cbConfirmCode;
    this.etAcFormart = etAcFormart;
    this.etMatchingId = etMatchingId;
    this.etSmdpAddress = etSmdpAddress;
    this.etSmdpId = etSmdpId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not applied and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build the root's layout params
    // from parent without adding it. The add happens below only on request, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view found
    // missing. Lookups run in field order, starting with btn_Subscribe.
    int id;
    missingId: {
      id = R.id.btn_Subscribe;
      MaterialButton btnSubscribe = rootView.findViewById(id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.cb_confirm_code;
      CheckBox cbConfirmCode = rootView.findViewById(id);
      if (cbConfirmCode == null) {
        break missingId;
      }

      id = R.id.et_ac_formart;
      InputEditTextView etAcFormart = rootView.findViewById(id);
      if (etAcFormart == null) {
        break missingId;
      }

      id = R.id.et_matching_id;
      InputEditTextView etMatchingId = rootView.findViewById(id);
      if (etMatchingId == null) {
        break missingId;
      }

      id = R.id.et_smdp_address;
      InputEditTextView etSmdpAddress = rootView.findViewById(id);
      if (etSmdpAddress == null) {
        break missingId;
      }

      id = R.id.et_smdp_id;
      InputEditTextView etSmdpId = rootView.findViewById(id);
      if (etSmdpId == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a different root type fails here
      // with ClassCastException.
      return new ActivityInputBinding((ConstraintLayout) rootView, btnSubscribe, cbConfirmCode,
          etAcFormart, etMatchingId, etSmdpAddress, etSmdpId);
    }
    // Reached only through a break; the resource name makes the exception message say which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

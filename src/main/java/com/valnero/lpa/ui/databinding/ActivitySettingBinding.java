/*
 * Holds typed references to the views of the settings screen layout, so callers reach them as
 * fields instead of looking each one up. A caller either inflates the layout through one of the
 * inflate overloads, which hand the new root to bind, or passes an existing root straight to bind.
 * bind looks up sixteen child views by id in a fixed order and throws at the first one that is
 * absent. Otherwise it builds an instance whose fields are final and never change afterwards.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * The layout's outermost view, and the same object that bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both address fields are typed as the project's InputEditTextView, so a layout that declares
   * this id on a different widget type fails with ClassCastException inside bind.
   */
  @NonNull
  public final InputEditTextView etDpAddress;

  @NonNull
  public final InputEditTextView etDsAddress;

  @NonNull
  public final EditText etSimSlot;

  @NonNull
  public final EditText etTestMode;

  @NonNull
  public final ImageView ivNotifications;

  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final RelativeLayout rlNotificaionList;

  @NonNull
  public final RelativeLayout rlTestMode;

  @NonNull
  public final Switch switchMode;

  @NonNull
  public final TextInputLayout tlSimSlot;

  @NonNull
  public final TextInputLayout tlTestMode;

  @NonNull
  public final TextView tvDevloptions;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvNotificaionTitle;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvUpdate;

  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull InputEditTextView etDpAddress, @NonNull InputEditTextView etDsAddress,
      @NonNull EditText etSimSlot, @NonNull EditText etTestMode, @NonNull ImageView ivNotifications,
      @NonNull LinearLayout llParent, @NonNull RelativeLayout rlNotificaionList,
      @NonNull RelativeLayout rlTestMode, @NonNull Switch switchMode,
      @NonNull TextInputLayout tlSimSlot, @NonNull TextInputLayout tlTestMode,
      @NonNull TextView tvDevloptions, @NonNull TextView tvLanguage,
      @NonNull TextView tvNotificaionTitle, @NonNull TextView tvReset, @NonNull TextView tvUpdate) {
    this.rootView = rootView;
    this.etDpAddress = etDpAddress;
    this.etDsAddress = etDsAddress;
    this.etSimSlot = etSimSlot;
    this.etTestMode = etTestMode;
    this.ivNotifications = ivNotifications;
    this.llParent = llParent;
    this.rlNotificaionList = rlNotificaionList;
    this.rlTestMode = rlTestMode;
    this.switchMode = switchMode;
    this.tlSimSlot = tlSimSlot;
    this.tlTestMode = tlTestMode;
    this.tvDevloptions = tvDevloptions;
    this.tvLanguage = tvLanguage;
    this.tvNotificaionTitle = tvNotificaionTitle;
    this.tvReset = tvReset;
    this.tvUpdate = tvUpdate;
  }

  /**
   * Returns the stored root unchanged; this is the view a caller attaches to a window or parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout parameters while inflate still
    // returns the layout's own root; with true it would return parent instead, and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from any source, whether fresh from inflate or already on screen; it must be a
   * LinearLayout containing all sixteen ids, or this throws.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Always set just before each lookup, so after a break it still holds the id of the first view
    // that was missing.
    int id;
    // Control leaves this labeled block only by a break from a failed lookup, because the block
    // otherwise ends in a return.
    missingId: {
      id = R.id.et_dp_address;
      InputEditTextView etDpAddress = rootView.findViewById(id);
      if (etDpAddress == null) {
        break missingId;
      }

      id = R.id.et_ds_address;
      InputEditTextView etDsAddress = rootView.findViewById(id);
      if (etDsAddress == null) {
        break missingId;
      }

      id = R.id.et_sim_slot;
      EditText etSimSlot = rootView.findViewById(id);
      if (etSimSlot == null) {
        break missingId;
      }

      id = R.id.et_test_mode;
      EditText etTestMode = rootView.findViewById(id);
      if (etTestMode == null) {
        break missingId;
      }

      id = R.id.iv_notifications;
      ImageView ivNotifications = rootView.findViewById(id);
      if (ivNotifications == null) {
        break missingId;
      }

      id = R.id.ll_parent;
      LinearLayout llParent = rootView.findViewById(id);
      if (llParent == null) {
        break missingId;
      }

      id = R.id.rl_notificaion_list;
      RelativeLayout rlNotificaionList = rootView.findViewById(id);
      if (rlNotificaionList == null) {
        break missingId;
      }

      id = R.id.rl_test_mode;
      RelativeLayout rlTestMode = rootView.findViewById(id);
      if (rlTestMode == null) {
        break missingId;
      }

      id = R.id.switch_mode;
      Switch switchMode = rootView.findViewById(id);
      if (switchMode == null) {
        break missingId;
      }

      id = R.id.tl_sim_slot;
      TextInputLayout tlSimSlot = rootView.findViewById(id);
      if (tlSimSlot == null) {
        break missingId;
      }

      id = R.id.tl_test_mode;
      TextInputLayout tlTestMode = rootView.findViewById(id);
      if (tlTestMode == null) {
        break missingId;
      }

      id = R.id.tv_devloptions;
      TextView tvDevloptions = rootView.findViewById(id);
      if (tvDevloptions == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = rootView.findViewById(id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_notificaion_title;
      TextView tvNotificaionTitle = rootView.findViewById(id);
      if (tvNotificaionTitle == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = rootView.findViewById(id);
      if (tvUpdate == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout, even when every
      // child was found.
      return new ActivitySettingBinding((LinearLayout) rootView, etDpAddress, etDsAddress,
          etSimSlot, etTestMode, ivNotifications, llParent, rlNotificaionList, rlTestMode,
          switchMode, tlSimSlot, tlTestMode, tvDevloptions, tvLanguage, tvNotificaionTitle, tvReset,
          tvUpdate);
    }
    // Turns the integer id into its package:type/entry resource name, so the message names the id
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout edit that removes any of these ids therefore fails on the first bind, not later on
    // a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

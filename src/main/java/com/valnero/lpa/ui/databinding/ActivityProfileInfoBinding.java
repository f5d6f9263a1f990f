/*
 * Binds the activity_profile_info layout, keeping its LinearLayout root plus a TextView, ten
 * InputEditTextView fields and a ScrollView, each required. Both inflate overloads produce a view
 * tree and route it through bind. bind performs the twelve lookups in field order and constructs
 * the binding only if every one succeeds. A single missing view aborts binding with a
 * NullPointerException naming that view's resource, so a caller never gets a partly filled
 * binding.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;

public final class ActivityProfileInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so callers see only TextView members even if the layout uses a subclass.
   */
  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final InputEditTextView etIccid;

  @NonNull
  public final InputEditTextView etIconData;

  @NonNull
  public final InputEditTextView etIconType;

  @NonNull
  public final InputEditTextView etNickName;

  @NonNull
  public final InputEditTextView etProfileAid;

  @NonNull
  public final InputEditTextView etProfileClass;

  @NonNull
  public final InputEditTextView etProfileName;

  @NonNull
  public final InputEditTextView etProfilePolicyRules;

  @NonNull
  public final InputEditTextView etProvide;

  @NonNull
  public final InputEditTextView etState;

  /**
   * Looked up by the id scrollView; findViewById searches rootView and its descendants.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so instances come only from bind, after all twelve views are known to be non-null.
   */
  private ActivityProfileInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDelete,
      @NonNull InputEditTextView etIccid, @NonNull InputEditTextView etIconData,
      @NonNull InputEditTextView etIconType, @NonNull InputEditTextView etNickName,
      @NonNull InputEditTextView etProfileAid, @NonNull InputEditTextView etProfileClass,
      @NonNull InputEditTextView etProfileName,
      @NonNull InputEditTextView etProfilePolicyRules, @NonNull InputEditTextView etProvide,
      @NonNull InputEditTextView etState, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.etIccid = etIccid;
    this.etIconData = etIconData;
    this.etIconType = etIconType;
    this.etNickName = etNickName;
    this.etProfileAid = etProfileAid;
    this.etProfileClass = etProfileClass;
    this.etProfileName = etProfileName;
    this.etProfilePolicyRules = etProfilePolicyRules;
    this.etProvide = etProvide;
    this.etState = etState;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from the XML are not applied and the root is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false here and handled below, so every path reaches bind with the
    // same root view. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_profile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried, so after a break it still names the failing view.
    // For example, if et_nick_name is absent, the four earlier lookups succeed and the message
    // names et_nick_name.
    int id;
    missingId: {
      id = R.id.btn_delete;
      TextView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.et_iccid;
      InputEditTextView etIccid = rootView.findViewById(id);
      if (etIccid == null) {
        break missingId;
      }

      id = R.id.et_icon_data;
      InputEditTextView etIconData = rootView.findViewById(id);
      if (etIconData == null) {
        break missingId;
      }

      id = R.id.et_icon_type;
      InputEditTextView etIconType = rootView.findViewById(id);
      if (etIconType == null) {
        break missingId;
      }

      id = R.id.et_nick_name;
      InputEditTextView etNickName = rootView.findViewById(id);
      if (etNickName == null) {
        break missingId;
      }

      id = R.id.et_profile_aid;
      InputEditTextView etProfileAid = rootView.findViewById(id);
      if (etProfileAid == null) {
        break missingId;
      }

      id = R.id.et_profile_class;
      InputEditTextView etProfileClass = rootView.findViewById(id);
      if (etProfileClass == null) {
        break missingId;
      }

      id = R.id.et_profile_name;
      InputEditTextView etProfileName = rootView.findViewById(id);
      if (etProfileName == null) {
        break missingId;
      }

      id = R.id.et_profile_policy_rules;
      InputEditTextView etProfilePolicyRules = rootView.findViewById(id);
      if (etProfilePolicyRules == null) {
        break missingId;
      }

      id = R.id.et_provide;
      InputEditTextView etProvide = rootView.findViewById(id);
      if (etProvide == null) {
        break missingId;
      }

      id = R.id.et_state;
      InputEditTextView etState = rootView.findViewById(id);
      if (etState == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityProfileInfoBinding((LinearLayout) rootView, btnDelete, etIccid, etIconData,
          etIconType, etNickName, etProfileAid, etProfileClass, etProfileName, etProfilePolicyRules,
          etProvide, etState, scrollView);
    }
    // Reached only through a break from one of the twelve checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

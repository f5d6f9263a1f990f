/*
 * Binds the subscription confirmation layout: it finds one button and five text fields, each with
 * its own TextInputLayout, and keeps them as fields. inflate creates the root and passes it to
 * bind. bind checks the eleven ids in a fixed order, throws on the first absent one, and otherwise
 * builds the instance. The root must be a ConstraintLayout.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySubscriptionConfirmationBinding implements ViewBinding {
  /**
   * Same object that bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MaterialButton, so the layout's view with this id must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton btnSubscribe;

  @NonNull
  public final EditText etIccid;

  @NonNull
  public final EditText etProfileClass;

  @NonNull
  public final EditText etProfileName;

  @NonNull
  public final EditText etProfilePolicyRules;

  @NonNull
  public final EditText etProvider;

  @NonNull
  public final TextInputLayout tlIccid;

  @NonNull
  public final TextInputLayout tlProfileClass;

  @NonNull
  public final TextInputLayout tlProfileName;

  @NonNull
  public final TextInputLayout tlProfilePolicyRules;

  @NonNull
  public final TextInputLayout tlProvider;

  /**
   * Reached only from bind, after all eleven lookups succeeded.
   */
  private ActivitySubscriptionConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSubscribe, @NonNull EditText etIccid,
      @NonNull EditText etProfileClass, @NonNull EditText etProfileName,
      @NonNull EditText etProfilePolicyRules, @NonNull EditText etProvider,
      @NonNull TextInputLayout tlIccid, @NonNull TextInputLayout tlProfileClass,
      @NonNull TextInputLayout tlProfileName, @NonNull TextInputLayout tlProfilePolicyRules,
      @NonNull TextInputLayout tlProvider) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.etIccid = etIccid;
    this.etProfileClass = etProfileClass;
    this.etProfileName = etProfileName;
    this.etProfilePolicyRules = etProfilePolicyRules;
    this.etProvider = etProvider;
    this.tlIccid = tlIccid;
    this.tlProfileClass = tlProfileClass;
    this.tlProfileName = tlProfileName;
    this.tlProfilePolicyRules = tlProfilePolicyRules;
    this.tlProvider = tlProvider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root carries no container layout parameters until the caller
   * attaches it.
   */
  @NonNull
  public static ActivitySubscriptionConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the return value; parent only supplies layout
    // parameters here.
    View root = inflater.inflate(R.layout.activity_subscription_confirmation, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionConfirmationBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup; for example, if the ICCID field is absent, id is R.id.et_iccid
    // when control reaches the throw.
    int id;
    // Any failed lookup breaks to the code after this block; the block's last statement returns,
    // so a full pass never reaches the throw.
    missingId: {
      id = R.id.btn_Subscribe;
      MaterialButton btnSubscribe = rootView.findViewById(id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.et_iccid;
      EditText etIccid = rootView.findViewById(id);
      if (etIccid == null) {
        break missingId;
      }

      id = R.id.et_profile_class;
      EditText etProfileClass = rootView.findViewById(id);
      if (etProfileClass == null) {
        break missingId;
      }

      id = R.id.et_profile_name;
      EditText etProfileName = rootView.findViewById(id);
      if (etProfileName == null) {
        break missingId;
      }

      id = R.id.et_profile_policy_rules;
      EditText etProfilePolicyRules = rootView.findViewById(id);
      if (etProfilePolicyRules == null) {
        break missingId;
      }

      id = R.id.et_provider;
      EditText etProvider = rootView.findViewById(id);
      if (etProvider == null) {
        break missingId;
      }

      id = R.id.tl_iccid;
      TextInputLayout tlIccid = rootView.findViewById(id);
      if (tlIccid == null) {
        break missingId;
      }

      id = R.id.tl_profile_class;
      TextInputLayout tlProfileClass = rootView.findViewById(id);
      if (tlProfileClass == null) {
        break missingId;
      }

      id = R.id.tl_profile_name;
      TextInputLayout tlProfileName = rootView.findViewById(id);
      if (tlProfileName == null) {
        break missingId;
      }

      id = R.id.tl_profile_policy_rules;
      TextInputLayout tlProfilePolicyRules = rootView.findViewById(id);
      if (tlProfilePolicyRules == null) {
        break missingId;
      }

      id = R.id.tl_provider;
      TextInputLayout tlProvider = rootView.findViewById(id);
      if (tlProvider == null) {
        break missingId;
      }

      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivitySubscriptionConfirmationBinding((ConstraintLayout) rootView, btnSubscribe,
          etIccid, etProfileClass, etProfileName, etProfilePolicyRules, etProvider, tlIccid,
          tlProfileClass, tlProfileName, tlProfilePolicyRules, tlProvider);
    }
    // The resource name gives a readable id in the error message instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Turns a layout that no longer matches these eleven ids into an immediate failure at bind
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

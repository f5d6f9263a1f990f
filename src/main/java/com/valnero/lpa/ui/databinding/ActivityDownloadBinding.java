/*
 * Gives the download activity typed access to the thirty-five views of the activity_download
 * layout, ranging from panels and progress spinners to the text views that show profile details
 * and error details. Callers inflate the layout through one of the two inflate methods or pass an
 * existing root to bind. Every path ends in bind, which looks up each view in one fixed sequence
 * and either builds the binding with all fields non-null or throws for the first id it cannot
 * resolve. The activity then works only with these public final fields and the root returned by
 * getRoot.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.button.MaterialButton;

/**
 * Fields are public and final, so activity code can read and change the views directly but cannot
 * swap the references once bind has set them.
 */
public final class ActivityDownloadBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same ConstraintLayout that
   * bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the Material Components MaterialButton, so the layout must declare that class at
   * btn_confirm or the lookup in bind fails with a cast error.
   */
  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final ImageView ivDownloadSuccess;

  @NonNull
  public final LinearLayout llCheckNetwork;

  @NonNull
  public final LinearLayout llCheckNetworkError;

  /**
   * Despite the ll prefix this field is a RelativeLayout, and so is llDownloadError below; the
   * types come from the lookups in bind, not from the names.
   */
  @NonNull
  public final RelativeLayout llConfirmDownload;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final RelativeLayout llDownloadError;

  @NonNull
  public final LinearLayout llDownloadSuccess;

  /**
   * Field and id keep the spelling llSubscripthon and ll_Subscripthon; both must change together
   * in any rename.
   */
  @NonNull
  public final LinearLayout llSubscripthon;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Both spinner fields use the SpinKitView class from the com.github.ybq.android.spinkit library,
   * so the layout must declare that class at their ids.
   */
  @NonNull
  public final SpinKitView spinkitCheckNetwork;

  @NonNull
  public final SpinKitView spinkitDowload;

  /**
   * This is the androidx.appcompat Toolbar, not the framework android.widget.Toolbar, and the
   * layout must use the same class for the cast in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddDone;

  @NonNull
  public final TextView tvCheckNetworkTips;

  @NonNull
  public final TextView tvCheckNetworkTipsError;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvConfirmTips;

  @NonNull
  public final TextView tvDowloadTips;

  @NonNull
  public final TextView tvDownloadSuccessTips;

  @NonNull
  public final TextView tvEid;

  @NonNull
  public final TextView tvErrorCode;

  @NonNull
  public final TextView tvErrorCodeTitle;

  @NonNull
  public final TextView tvErrorReason;

  @NonNull
  public final TextView tvErrorReasonTitle;

  @NonNull
  public final TextView tvIccid;

  @NonNull
  public final TextView tvOperationTips;

  @NonNull
  public final TextView tvProfileClass;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvProfilePolicyRules;

  @NonNull
  public final TextView tvProfilePolicyRulesTitle;

  @NonNull
  public final TextView tvProvide;

  @NonNull
  public final TextView tvTaketimeTips;

  @NonNull
  public final TextView tvTips;

  /**
   * Declared only as View, so code using it has access to the base View methods alone; any View
   * subclass at view_profile_policy_rules satisfies the lookup.
   */
  @NonNull
  public final View viewProfilePolicyRules;

  /**
   * Private, so only bind creates instances. Many parameters share the TextView type, so the
   * argument order in bind must match this list exactly: a swapped pair would compile yet wire the
   * wrong text view.
   */
  private ActivityDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull ImageView ivDownloadSuccess,
      @NonNull LinearLayout llCheckNetwork, @NonNull LinearLayout llCheckNetworkError,
      @NonNull RelativeLayout llConfirmDownload, @NonNull LinearLayout llDownload,
      @NonNull RelativeLayout llDownloadError, @NonNull LinearLayout llDownloadSuccess,
      @NonNull LinearLayout llSubscripthon, @NonNull ScrollView scrollView,
      @NonNull SpinKitView spinkitCheckNetwork, @NonNull SpinKitView spinkitDowload,
      @NonNull Toolbar toolbar, @NonNull TextView tvAddDone,
      @NonNull TextView tvCheckNetworkTips, @NonNull TextView tvCheckNetworkTipsError,
      @NonNull TextView tvConfirm, @NonNull TextView tvConfirmTips,
      @NonNull TextView tvDowloadTips, @NonNull TextView tvDownloadSuccessTips,
      @NonNull TextView tvEid, @NonNull TextView tvErrorCode,
      @NonNull TextView tvErrorCodeTitle, @NonNull TextView tvErrorReason,
      @NonNull TextView tvErrorReasonTitle, @NonNull TextView tvIccid,
      @NonNull TextView tvOperationTips, @NonNull TextView tvProfileClass,
      @NonNull TextView tvProfileName, @NonNull TextView tvProfilePolicyRules,
      @NonNull TextView tvProfilePolicyRulesTitle, @NonNull TextView tvProvide,
      @NonNull TextView tvTaketimeTips, @NonNull TextView tvTips,
      @NonNull View viewProfilePolicyRules) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivDownloadSuccess = ivDownloadSuccess;
    this.llCheckNetwork = llCheckNetwork;
    this.llCheckNetworkError = llCheckNetworkError;
    this.llConfirmDownload = llConfirmDownload;
    this.llDownload = llDownload;
    this.llDownloadError = llDownloadError;
    this.llDownloadSuccess = llDownloadSuccess;
    this.llSubscripthon = llSubscripthon;
    this.scrollView = scrollView;
    this.spinkitCheckNetwork = spinkitCheckNetwork;
    this.spinkitDowload = spinkitDowload;
    this.toolbar = toolbar;
    this.tvAddDone = tvAddDone;
    this.tvCheckNetworkTips = tvCheckNetworkTips;
    this.tvCheckNetworkTipsError = tvCheckNetworkTipsError;
    this.tvConfirm = tvConfirm;
    this.tvConfirmTips = tvConfirmTips;
    this.tvDowloadTips = tvDowloadTips;
    this.tvDownloadSuccessTips = tvDownloadSuccessTips;
    this.tvEid = tvEid;
    this.tvErrorCode = tvErrorCode;
    this.tvErrorCodeTitle = tvErrorCodeTitle;
    this.tvErrorReason = tvErrorReason;
    this.tvErrorReasonTitle = tvErrorReasonTitle;
    this.tvIccid = tvIccid;
    this.tvOperationTips = tvOperationTips;
    this.tvProfileClass = tvProfileClass;
    this.tvProfileName = tvProfileName;
    this.tvProfilePolicyRules = tvProfilePolicyRules;
    this.tvProfilePolicyRulesTitle = tvProfilePolicyRulesTitle;
    this.tvProvide = tvProvide;
    this.tvTaketimeTips = tvTaketimeTips;
    this.tvTips = tvTips;
    this.viewProfilePolicyRules = viewProfilePolicyRules;
  }

  /**
   * Returns the root with its concrete ConstraintLayout type, which the ViewBinding interface
   * allows as a narrower return type than View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a root with no parent; it passes attachToParent false, so the null parent
   * is never used.
   */
  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates then binds, so a layout missing any required id fails here too, through the exception
   * thrown in bind.
   */
  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view and makes it return the layout's own root,
    // while a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_download, parent, false);
    // When true, the view is added after inflation, so parent must be non-null in that case or
    // addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts either a freshly inflated root or one inflated elsewhere, and does the same checks for
   * both.
   */
  @NonNull
  public static ActivityDownloadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each check breaks out of this labeled block on a null lookup, skipping the return and
    // falling through to the exception below with id naming that view.
    missingId: {
      // Lookups run in alphabetical order of field name, so when several views are missing the
      // message reports the first one in this sequence.
      id = R.id.btn_confirm;
      // findViewById searches the whole tree under rootView and casts to the declared type, so a
      // view of the wrong class at this id throws ClassCastException instead of returning null.
      MaterialButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_download_success;
      ImageView ivDownloadSuccess = rootView.findViewById(id);
      if (ivDownloadSuccess == null) {
        break missingId;
      }

      id = R.id.ll_check_network;
      LinearLayout llCheckNetwork = rootView.findViewById(id);
      if (llCheckNetwork == null) {
        break missingId;
      }

      id = R.id.ll_check_network_error;
      LinearLayout llCheckNetworkError = rootView.findViewById(id);
      if (llCheckNetworkError == null) {
        break missingId;
      }

      id = R.id.ll_confirm_download;
      RelativeLayout llConfirmDownload = rootView.findViewById(id);
      if (llConfirmDownload == null) {
        break missingId;
      }

      id = R.id.ll_download;
      LinearLayout llDownload = rootView.findViewById(id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.ll_download_error;
      RelativeLayout llDownloadError = rootView.findViewById(id);
      if (llDownloadError == null) {
        break missingId;
      }

      id = R.id.ll_download_success;
      LinearLayout llDownloadSuccess = rootView.findViewById(id);
      if (llDownloadSuccess == null) {
        break missingId;
      }

      id = R.id.ll_Subscripthon;
      LinearLayout llSubscripthon = rootView.findViewById(id);
      if (llSubscripthon == null) {
        break missingId;
      }

      // Nested views are found as well, so views inside this scroll view still resolve from the
      // root.
      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinkit_check_network;
      SpinKitView spinkitCheckNetwork = rootView.findViewById(id);
      if (spinkitCheckNetwork == null) {
        break missingId;
      }

      // Field and id keep the spelling spinkitDowload and spinkit_dowload; tvDowloadTips below is
      // spelled the same way.
      id = R.id.spinkit_dowload;
      SpinKitView spinkitDowload = rootView.findViewById(id);
      if (spinkitDowload == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_add_done;
      TextView tvAddDone = rootView.findViewById(id);
      if (tvAddDone == null) {
        break missingId;
      }

      id = R.id.tv_check_network_tips;
      TextView tvCheckNetworkTips = rootView.findViewById(id);
      if (tvCheckNetworkTips == null) {
        break missingId;
      }

      id = R.id.tv_check_network_tips_error;
      TextView tvCheckNetworkTipsError = rootView.findViewById(id);
      if (tvCheckNetworkTipsError == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_confirm_tips;
      TextView tvConfirmTips = rootView.findViewById(id);
      if (tvConfirmTips == null) {
        break missingId;
      }

      id = R.id.tv_dowload_tips;
      TextView tvDowloadTips = rootView.findViewById(id);
      if (tvDowloadTips == null) {
        break missingId;
      }

      id = R.id.tv_download_success_tips;
      TextView tvDownloadSuccessTips = rootView.findViewById(id);
      if (tvDownloadSuccessTips == null) {
        break missingId;
      }

      id = R.id.tv_eid;
      TextView tvEid = rootView.findViewById(id);
      if (tvEid == null) {
        break missingId;
      }

      id = R.id.tv_error_code;
      TextView tvErrorCode = rootView.findViewById(id);
      if (tvErrorCode == null) {
        break missingId;
      }

      id = R.id.tv_error_code_title;
      TextView tvErrorCodeTitle = rootView.findViewById(id);
      if (tvErrorCodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_error_reason;
      TextView tvErrorReason = rootView.findViewById(id);
      if (tvErrorReason == null) {
        break missingId;
      }

      id = R.id.tv_error_reason_title;
      TextView tvErrorReasonTitle = rootView.findViewById(id);
      if (tvErrorReasonTitle == null) {
        break missingId;
      }

      id = R.id.tv_iccid;
      TextView tvIccid = rootView.findViewById(id);
      if (tvIccid == null) {
        break missingId;
      }

      id = R.id.tv_operation_tips;
      TextView tvOperationTips = rootView.findViewById(id);
      if (tvOperationTips == null) {
        break missingId;
      }

      id = R.id.tv_profile_class;
      TextView tvProfileClass = rootView.findViewById(id);
      if (tvProfileClass == null) {
        break missingId;
      }

      id = R.id.tv_profile_name;
      TextView tvProfileName = rootView.findViewById(id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tv_profile_policy_rules;
      TextView tvProfilePolicyRules = rootView.findViewById(id);
      if (tvProfilePolicyRules == null) {
        break missingId;
      }

      id = R.id.tv_profile_policy_rules_title;
      TextView tvProfilePolicyRulesTitle = rootView.findViewById(id);
      if (tvProfilePolicyRulesTitle == null) {
        break missingId;
      }

      id = R.id.tv_provide;
      TextView tvProvide = rootView.findViewById(id);
      if (tvProvide == null) {
        break missingId;
      }

      id = R.id.tv_taketime_tips;
      TextView tvTaketimeTips = rootView.findViewById(id);
      if (tvTaketimeTips == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // Last required lookup; reaching the constructor call means all thirty-five views were
      // found.
      id = R.id.view_profile_policy_rules;
      View viewProfilePolicyRules = rootView.findViewById(id);
      if (viewProfilePolicyRules == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException even
      // though every child lookup succeeded.
      return new ActivityDownloadBinding((ConstraintLayout) rootView, btnConfirm,
          ivDownloadSuccess, llCheckNetwork, llCheckNetworkError, llConfirmDownload, llDownload,
          llDownloadError, llDownloadSuccess, llSubscripthon, scrollView, spinkitCheckNetwork,
          spinkitDowload, toolbar, tvAddDone, tvCheckNetworkTips, tvCheckNetworkTipsError,
          tvConfirm, tvConfirmTips, tvDowloadTips, tvDownloadSuccessTips, tvEid, tvErrorCode,
          tvErrorCodeTitle, tvErrorReason, tvErrorReasonTitle, tvIccid, tvOperationTips,
          tvProfileClass, tvProfileName, tvProfilePolicyRules, tvProfilePolicyRulesTitle,
          tvProvide, tvTaketimeTips, tvTips, viewProfilePolicyRules);
    }
    // getResourceName turns the stored integer back into package:id/name form, so a missing
    // tv_tips shows up as com.valnero.lpa.ui:id/tv_tips in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here ensures that no binding is ever returned with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout with seven buttons and three text inputs, keeping each as a final field.
 * inflate produces the root and delegates to bind, which resolves the ten ids in order and throws
 * on the first one not present. The root view must be a ConstraintLayout.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;

public final class ActivityTestGetBppBinding implements ViewBinding {
  /**
   * The root exactly as passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnDisable;

  @NonNull
  public final Button btnDownloadNotify;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final Button btnGetbpp;

  @NonNull
  public final Button btnImei;

  @NonNull
  public final Button btnNotify;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etIccid;

  @NonNull
  public final EditText etImei;

  /**
   * Only bind calls this, with every argument already checked non-null.
   */
  private ActivityTestGetBppBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDelete,
      @NonNull Button btnDisable, @NonNull Button btnDownloadNotify, @NonNull Button btnEnable,
      @NonNull Button btnGetbpp, @NonNull Button btnImei, @NonNull Button btnNotify,
      @NonNull EditText etAddress, @NonNull EditText etIccid, @NonNull EditText etImei) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnDisable = btnDisable;
    this.btnDownloadNotify = btnDownloadNotify;
    this.btnEnable = btnEnable;
    this.btnGetbpp = btnGetbpp;
    this.btnImei = btnImei;
    this.btnNotify = btnNotify;
    this.etAddress = etAddress;
    this.etIccid = etIccid;
    this.etImei = etImei;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the returned root has no container layout parameters and is detached.
   */
  @NonNull
  public static ActivityTestGetBppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestGetBppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root rather than
    // parent.
    View root = inflater.inflate(R.layout.activity_test_get_bpp, parent, false);
    // Needs a non-null parent when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestGetBppBinding bind(@NonNull View rootView) {
    // Last id tried; after a break it identifies the missing view.
    int id;
    // A failed lookup breaks out here to the throw; success falls through to the return at the
    // block's end.
    missingId: {
      id = R.id.btn_delete;
      Button btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_disable;
      Button btnDisable = rootView.findViewById(id);
      if (btnDisable == null) {
        break missingId;
      }

      id = R.id.btn_download_notify;
      Button btnDownloadNotify = rootView.findViewById(id);
      if (btnDownloadNotify == null) {
        break missingId;
      }

      id = R.id.btn_enable;
      Button btnEnable = rootView.findViewById(id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.btn_getbpp;
      Button btnGetbpp = rootView.findViewById(id);
      if (btnGetbpp == null) {
        break missingId;
      }

      id = R.id.btn_imei;
      Button btnImei = rootView.findViewById(id);
      if (btnImei == null) {
        break missingId;
      }

      id = R.id.btn_notify;
      Button btnNotify = rootView.findViewById(id);
      if (btnNotify == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = rootView.findViewById(id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_iccid;
      EditText etIccid = rootView.findViewById(id);
      if (etIccid == null) {
        break missingId;
      }

      id = R.id.et_imei;
      EditText etImei = rootView.findViewById(id);
      if (etImei == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityTestGetBppBinding((ConstraintLayout) rootView, btnDelete, btnDisable,
          btnDownloadNotify, btnEnable, btnGetbpp, btnImei, btnNotify, etAddress, etIccid, etImei);
    }
    // Converts the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

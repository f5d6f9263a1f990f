/*
 * Binds the eUICC reset dialog layout: a RadioGroup and three RadioButtons under a LinearLayout
 * root. inflate creates the root and passes it to bind, which checks the four ids in order and
 * throws on the first missing one. Each button is found from the root, not from the group, so bind
 * succeeds even if a button sits outside the group.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;

public final class DialogEuiccResetBinding implements ViewBinding {
  /**
   * Same view that bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Exposed separately from radioGroup, so callers can test or set one option directly instead of
   * going through the group's checked id.
   */
  @NonNull
  public final RadioButton rdDeleteFieldLoadedTestProfiles;

  @NonNull
  public final RadioButton rdDeleteOperationalProfiles;

  @NonNull
  public final RadioButton rdResetDefaultSmdpAddress;

  /**
   * Only bind calls this, after all four views are found.
   */
  private DialogEuiccResetBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton rdDeleteFieldLoadedTestProfiles,
      @NonNull RadioButton rdDeleteOperationalProfiles,
      @NonNull RadioButton rdResetDefaultSmdpAddress) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.rdDeleteFieldLoadedTestProfiles = rdDeleteFieldLoadedTestProfiles;
    this.rdDeleteOperationalProfiles = rdDeleteOperationalProfiles;
    this.rdResetDefaultSmdpAddress = rdResetDefaultSmdpAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEuiccResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEuiccResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than parent.
    View root = inflater.inflate(R.layout.dialog_euicc_reset, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEuiccResetBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a break leaves the id of the first absent view.
    int id;
    // Any failed lookup jumps past the return to the throw.
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rd_deleteFieldLoadedTestProfiles;
      RadioButton rdDeleteFieldLoadedTestProfiles = rootView.findViewById(id);
      if (rdDeleteFieldLoadedTestProfiles == null) {
        break missingId;
      }

      id = R.id.rd_deleteOperationalProfiles;
      RadioButton rdDeleteOperationalProfiles = rootView.findViewById(id);
      if (rdDeleteOperationalProfiles == null) {
        break missingId;
      }

      id = R.id.rd_resetDefaultSmdpAddress;
      RadioButton rdResetDefaultSmdpAddress = rootView.findViewById(id);
      if (rdResetDefaultSmdpAddress == null) {
        break missingId;
      }

      // ClassCastException if the root is not a LinearLayout.
      return new DialogEuiccResetBinding((LinearLayout) rootView, radioGroup,
          rdDeleteFieldLoadedTestProfiles, rdDeleteOperationalProfiles, rdResetDefaultSmdpAddress);
    }
    // The resource name makes the exception name the missing view, for example the group's id when
    // it is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

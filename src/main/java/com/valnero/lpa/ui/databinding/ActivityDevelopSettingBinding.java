/*
 * Gives activity code typed access to the rows and switches of the activity_develop_setting
 * layout: three RelativeLayout containers and four Switch widgets. inflate creates the layout and
 * forwards to bind, and bind is also used directly when a root already exists. bind looks up all
 * seven views in a fixed order and either returns a binding with every field set or throws for the
 * first view it cannot find. The root is a LinearLayout, unlike the ConstraintLayout roots of the
 * other bindings.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;

/**
 * Every public field is final and is filled once by bind, so a binding instance keeps the same
 * view references for its whole life.
 */
public final class ActivityDevelopSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three RelativeLayout fields are plain containers, so only ViewGroup methods are available
   * on them without a cast.
   */
  @NonNull
  public final RelativeLayout rlGetSessionKey;

  @NonNull
  public final RelativeLayout rlOutputLog;

  @NonNull
  public final RelativeLayout rlTestMode;

  /**
   * The four Switch fields are the framework android.widget.Switch, so the layout must declare
   * that class or a subclass of it at each of these ids.
   */
  @NonNull
  public final Switch switchDownloadRestrict;

  @NonNull
  public final Switch switchGetSessionKey;

  @NonNull
  public final Switch switchNotActivieAfterDownload;

  @NonNull
  public final Switch switchOutputLog;

  /**
   * Parameter order must match the argument order of the call in bind; all parameters share types
   * in two groups, so a swapped pair would still compile but wire the wrong view.
   */
  private ActivityDevelopSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlGetSessionKey, @NonNull RelativeLayout rlOutputLog,
      @NonNull RelativeLayout rlTestMode, @NonNull Switch switchDownloadRestrict,
      @NonNull Switch switchGetSessionKey, @NonNull Switch switchNotActivieAfterDownload,
      @NonNull Switch switchOutputLog) {
    this.rootView = rootView;
    this.rlGetSessionKey = rlGetSessionKey;
    this.rlOutputLog = rlOutputLog;
    this.rlTestMode = rlTestMode;
    this.switchDownloadRestrict = switchDownloadRestrict;
    this.switchGetSessionKey = switchGetSessionKey;
    this.switchNotActivieAfterDownload = switchNotActivieAfterDownload;
    this.switchOutputLog = switchOutputLog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevelopSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, which the three-argument form allows because
    // attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevelopSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // which is what bind expects to receive.
    View root = inflater.inflate(R.layout.activity_develop_setting, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and parent must then be non-null or addView
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevelopSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup below assigns id before searching, so when the block is left early id identifies
    // the failing view.
    missingId: {
      // Lookups run in alphabetical order of field name, so with several views missing the error
      // reports the earliest one in this order.
      id = R.id.rl_get_session_key;
      RelativeLayout rlGetSessionKey = rootView.findViewById(id);
      if (rlGetSessionKey == null) {
        break missingId;
      }

      id = R.id.rl_output_log;
      RelativeLayout rlOutputLog = rootView.findViewById(id);
      if (rlOutputLog == null) {
        break missingId;
      }

      id = R.id.rl_test_mode;
      RelativeLayout rlTestMode = rootView.findViewById(id);
      if (rlTestMode == null) {
        break missingId;
      }

      id = R.id.switch_download_restrict;
      // findViewById is generic and casts to the declared type, so a view of another class at this
      // id throws ClassCastException here rather than being skipped.
      Switch switchDownloadRestrict = rootView.findViewById(id);
      if (switchDownloadRestrict == null) {
        break missingId;
      }

      id = R.id.switch_get_session_key;
      Switch switchGetSessionKey = rootView.findViewById(id);
      if (switchGetSessionKey == null) {
        break missingId;
      }

      // The id and field keep the spelling switch_not_activie_after_download; renaming one in the
      // layout without the other makes this lookup fail.
      id = R.id.switch_not_activie_after_download;
      Switch switchNotActivieAfterDownload = rootView.findViewById(id);
      if (switchNotActivieAfterDownload == null) {
        break missingId;
      }

      id = R.id.switch_output_log;
      Switch switchOutputLog = rootView.findViewById(id);
      if (switchOutputLog == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityDevelopSettingBinding((LinearLayout) rootView, rlGetSessionKey,
          rlOutputLog, rlTestMode, switchDownloadRestrict, switchGetSessionKey,
          switchNotActivieAfterDownload, switchOutputLog);
    }
    // Resolves the stored integer id back to its readable name, so the exception message shows the
    // layout id instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

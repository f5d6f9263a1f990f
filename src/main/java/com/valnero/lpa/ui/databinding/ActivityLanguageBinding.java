/*
 * Binds the activity_language layout: a LinearLayout root with an image view and a list view, both
 * required. The inflate overloads build the tree and pass it to bind, which checks iv_nodata and
 * then lv_language by id and throws, naming the first one absent.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpa.ui.R;

public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNodata;

  @NonNull
  public final ListView lvLanguage;

  private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNodata,
      @NonNull ListView lvLanguage) {
    this.rootView = rootView;
    this.ivNodata = ivNodata;
    this.lvLanguage = lvLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done separately so it
    // can be skipped, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_nodata;
      ImageView ivNodata = rootView.findViewById(id);
      if (ivNodata == null) {
        break missingId;
      }

      id = R.id.lv_language;
      ListView lvLanguage = rootView.findViewById(id);
      if (lvLanguage == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a LinearLayout.
      return new ActivityLanguageBinding((LinearLayout) rootView, ivNodata, lvLanguage);
    }
    // id still holds the id of the failed lookup here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_notificaion layout: a LinearLayout root holding an image view, a list view
 * and a PtrMateriaFrameLayout, all required. The inflate overloads build the view tree and pass it
 * to bind. bind looks up iv_nodata, lv_notifycaion and refresh_layout in that order and stops at
 * the first one absent.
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
import com.valnero.lpa.ui.ui.customui.PtrMateriaFrameLayout;

public final class ActivityNotificaionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNodata;

  @NonNull
  public final ListView lvNotifycaion;

  @NonNull
  public final PtrMateriaFrameLayout refreshLayout;

  private ActivityNotificaionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNodata,
      @NonNull ListView lvNotifycaion, @NonNull PtrMateriaFrameLayout refreshLayout) {
    this.rootView = rootView;
    this.ivNodata = ivNodata;
    this.lvNotifycaion = lvNotifycaion;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificaionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificaionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent without attaching lets layout params come from parent; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_notificaion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificaionBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the thrown message names the first missing view rather than a
    // later one.
    int id;
    missingId: {
      id = R.id.iv_nodata;
      ImageView ivNodata = rootView.findViewById(id);
      if (ivNodata == null) {
        break missingId;
      }

      id = R.id.lv_notifycaion;
      ListView lvNotifycaion = rootView.findViewById(id);
      if (lvNotifycaion == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      PtrMateriaFrameLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root of activity_notificaion is not a
      // LinearLayout.
      return new ActivityNotificaionBinding((LinearLayout) rootView, ivNodata, lvNotifycaion,
          refreshLayout);
    }
    // Only reached by a break; converts the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

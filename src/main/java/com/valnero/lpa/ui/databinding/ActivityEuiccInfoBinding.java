/*
 * Gives activity code typed access to the tab strip and the pager in the activity_euicc_info
 * layout. inflate creates the layout and hands its root to bind, which also accepts a root
 * inflated elsewhere. bind finds the TabLayout first and then the ViewPager, and either returns a
 * binding holding both or throws for the first one missing. Linking the tabs to the pager is left
 * to the calling activity.
 */
package com.valnero.lpa.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.valnero.lpa.ui.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityEuiccInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Material Components TabLayout; the layout must declare this class at the tabs id for the cast
   * in bind to succeed.
   */
  @NonNull
  public final TabLayout tabs;

  /**
   * androidx ViewPager, not ViewPager2, so code using this field must give it the matching adapter
   * type.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Private; bind calls it only after both lookups have returned non-null views.
   */
  private ActivityEuiccInfoBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabs,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEuiccInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root has no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEuiccInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root and leaves attachment to addView below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_euicc_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEuiccInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so leaving this block early keeps the id of the view that
    // was not found.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityEuiccInfoBinding((LinearLayout) rootView, tabs, viewPager);
    }
    // The message names the resource in package:id/name form, for example ending in id/view_pager
    // when the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the video pager layout: a FrameLayout root holding a
 * ViewPager2 and a ProgressBar. Both inflate overloads end in bind, and bind also accepts a view
 * inflated elsewhere. bind resolves each child through required and then casts the root, so the
 * layout's root has to be a FrameLayout.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.zendevia.player.pager.R;

/**
 * The player pager `fw_player_pager__widget_video_pager.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerPagerWidgetVideoPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ProgressBar progress;

  private FwPlayerPagerWidgetVideoPagerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 pager, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.pager = pager;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerWidgetVideoPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerWidgetVideoPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, because attaching here would make it return the parent
    // instead of the layout root that bind expects. When attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.fw_player_pager__widget_video_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerWidgetVideoPagerBinding bind(@NonNull View rootView) {
    // The lookups run in this order, so if both views are missing the exception names pager.
    ViewPager2 pager = required(rootView, R.id.pager);
    ProgressBar progress = required(rootView, R.id.progress);
    return new FwPlayerPagerWidgetVideoPagerBinding((FrameLayout) rootView, pager, progress);
  }

  /**
   * A view of the wrong class is not caught here; it fails with a ClassCastException at the
   * caller's assignment to its declared type.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}

/*
 * Holds the views of the full-screen player activity: a FrameLayout root, the container frame and
 * a loader ProgressBar. Both inflate overloads end in bind, which resolves each child by id
 * through required before building the instance, so a binding never exists with a field unset.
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
import com.zendevia.player.pager.R;

/**
 * The full-screen player activity `fw_player_pager__activity_player.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerPagerActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar loader;

  private FwPlayerPagerActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull ProgressBar loader) {
    this.rootView = rootView;
    this.container = container;
    this.loader = loader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerPagerActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerPagerActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching, so the inflater returns this
    // layout's own root rather than the parent. The root is then added by hand, and attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerPagerActivityPlayerBinding bind(@NonNull View rootView) {
    FrameLayout container = required(rootView, R.id.container);
    ProgressBar loader = required(rootView, R.id.loader);
    // The root itself is cast to FrameLayout, so a layout whose root is another view type fails
    // here with ClassCastException.
    return new FwPlayerPagerActivityPlayerBinding((FrameLayout) rootView, container, loader);
  }

  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}

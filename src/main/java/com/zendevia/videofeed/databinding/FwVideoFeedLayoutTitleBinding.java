/*
 * Wraps the title layout, whose root view is itself a TextView, so `rootView` and `title` always
 * point to the same view. Both inflate overloads end in `bind`, and the list item bindings also
 * call `bind` directly on their included title views.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zendevia.videofeed.R;

public final class FwVideoFeedLayoutTitleBinding implements ViewBinding {
  @NonNull
  private final android.widget.TextView rootView;

  @NonNull
  public final android.widget.TextView title;

  @NonNull
  public static FwVideoFeedLayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with no attachment means the inflated root gets no layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwVideoFeedLayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so the returned root is the title
    // view itself and not the parent. With `attachToParent` true and a null parent, `addView`
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fw_video_feed__layout_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @Override
  public android.widget.TextView getRoot() {
    return rootView;
  }

  private FwVideoFeedLayoutTitleBinding(@NonNull android.widget.TextView rootView,
      @NonNull android.widget.TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public static FwVideoFeedLayoutTitleBinding bind(@NonNull View rootView) {
    // The explicit check still catches a null passed in from callers that ignore the `@NonNull`
    // annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the title. A root that is not a TextView fails
    // here with a ClassCastException rather than a missing-id error.
    android.widget.TextView title = (android.widget.TextView) rootView;

    return new FwVideoFeedLayoutTitleBinding((android.widget.TextView) rootView, title);
  }
}

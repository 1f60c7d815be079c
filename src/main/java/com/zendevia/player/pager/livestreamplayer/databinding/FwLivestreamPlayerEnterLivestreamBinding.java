/*
 * Binds a layout made of a single TextView, so the root is also the only field and there are no
 * child lookups or missing-view checks. The only factory is the three-argument inflate; this
 * binding has no bind method for an existing view.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of fw_livestream_player__enter_livestream: its root is the tapToEnter label. */
public final class FwLivestreamPlayerEnterLivestreamBinding implements ViewBinding {
  @NonNull
  public final TextView tapToEnter;

  private FwLivestreamPlayerEnterLivestreamBinding(@NonNull TextView tapToEnter) {
    this.tapToEnter = tapToEnter;
  }

  @NonNull
  @Override
  public TextView getRoot() {
    return tapToEnter;
  }

  @NonNull
  public static FwLivestreamPlayerEnterLivestreamBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so root is the TextView itself; the cast below depends on
    // the layout's root being a TextView.
    View root = inflater.inflate(R.layout.fw_livestream_player__enter_livestream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FwLivestreamPlayerEnterLivestreamBinding((TextView) root);
  }
}

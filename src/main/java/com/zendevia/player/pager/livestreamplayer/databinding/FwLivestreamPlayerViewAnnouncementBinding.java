/*
 * Binds the announcement layout: a FrameLayout root, a LinearLayout row inside it and one TextView
 * label. The root is stored as announcementContainer and returned by getRoot. The two children are
 * found with findViewById at inflate time.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.zendevia.player.pager.livestreamplayer.R;

/** Binding of fw_livestream_player__view_announcement: the container, the moving row and its label. */
public final class FwLivestreamPlayerViewAnnouncementBinding implements ViewBinding {
  @NonNull
  public final FrameLayout announcementContainer;

  @NonNull
  public final LinearLayout announcements;

  @NonNull
  public final TextView lblAnnouncement1;

  private FwLivestreamPlayerViewAnnouncementBinding(@NonNull FrameLayout announcementContainer,
      @NonNull LinearLayout announcements, @NonNull TextView lblAnnouncement1) {
    this.announcementContainer = announcementContainer;
    this.announcements = announcements;
    this.lblAnnouncement1 = lblAnnouncement1;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return announcementContainer;
  }

  @NonNull
  public static FwLivestreamPlayerViewAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_livestream_player__view_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The children are searched for in root's own subtree, not in parent's, so same-id views
    // elsewhere in the parent are never picked up. The root must be a FrameLayout for the cast to
    // succeed.
    return new FwLivestreamPlayerViewAnnouncementBinding((FrameLayout) root,
        root.findViewById(R.id.announcements), root.findViewById(R.id.lblAnnouncement1));
  }
}

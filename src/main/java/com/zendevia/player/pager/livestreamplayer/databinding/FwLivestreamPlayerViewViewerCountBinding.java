/*
 * Wraps the fw_livestream_player__view_viewer_count layout, whose root is a single
 * AppCompatTextView. bind casts that root and stores the same view both as the root and as count,
 * so both refer to one object. No child lookup happens.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerViewViewerCountBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    @NonNull
    public final AppCompatTextView count;

    @NonNull
    public static FwLivestreamPlayerViewViewerCountBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwLivestreamPlayerViewViewerCountBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the inflated view is returned rather than parent.
        // Attachment is done by hand only when requested, and parent must be non-null in that
        // case.
        View root = inflater.inflate(R.layout.fw_livestream_player__view_viewer_count, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    private FwLivestreamPlayerViewViewerCountBinding(@NonNull AppCompatTextView rootView,
            @NonNull AppCompatTextView count) {
        this.rootView = rootView;
        this.count = count;
    }

    @NonNull
    public static FwLivestreamPlayerViewViewerCountBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // count is the root view itself, not a child of it. A root that is not an
        // AppCompatTextView fails here with ClassCastException.
        AppCompatTextView count = (AppCompatTextView) rootView;

        return new FwLivestreamPlayerViewViewerCountBinding((AppCompatTextView) rootView, count);
    }
}

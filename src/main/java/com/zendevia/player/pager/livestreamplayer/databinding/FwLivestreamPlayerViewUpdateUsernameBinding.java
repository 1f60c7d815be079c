/*
 * Wraps the fw_livestream_player__view_update_username layout, whose root is itself a single
 * AppCompatTextView. bind does no child lookup. It casts the root and stores that same view both
 * as the root and as lblUpdateUsername, so the two refer to one object.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zendevia.player.pager.livestreamplayer.R;

public final class FwLivestreamPlayerViewUpdateUsernameBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    @NonNull
    public final AppCompatTextView lblUpdateUsername;

    @NonNull
    public static FwLivestreamPlayerViewUpdateUsernameBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwLivestreamPlayerViewUpdateUsernameBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fw_livestream_player__view_update_username, parent, false);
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

    private FwLivestreamPlayerViewUpdateUsernameBinding(@NonNull AppCompatTextView rootView,
            @NonNull AppCompatTextView lblUpdateUsername) {
        this.rootView = rootView;
        this.lblUpdateUsername = lblUpdateUsername;
    }

    @NonNull
    public static FwLivestreamPlayerViewUpdateUsernameBinding bind(@NonNull View rootView) {
        // An explicit null check, because this bind performs no lookup that would fail on a null
        // root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout has no children to search. The label is the root view itself, and a root of
        // another class fails with ClassCastException.
        AppCompatTextView lblUpdateUsername = (AppCompatTextView) rootView;

        return new FwLivestreamPlayerViewUpdateUsernameBinding((AppCompatTextView) rootView,
                lblUpdateUsername);
    }
}

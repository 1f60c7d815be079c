/*
 * Gives typed access to the three child views of the
 * fw_livestream_player__view_trivia_giveaway_question layout. It inflates and binds the same way
 * as the other bindings here. bind looks up each id in turn and throws, naming the first missing
 * id, if any lookup fails. It returns a binding only when all three are present.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.player.pager.livestreamplayer.R;

/**
 * Each instance wraps one inflated question layout. The ConstraintLayout root and its three views
 * are fixed when the binding is built.
 */
public final class FwLivestreamPlayerViewTriviaGiveawayQuestionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView errorToProceed;

    @NonNull
    public final RecyclerView optionsRecyclerView;

    @NonNull
    public final TextView questionPromptTitle;

    @NonNull
    public static FwLivestreamPlayerViewTriviaGiveawayQuestionBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwLivestreamPlayerViewTriviaGiveawayQuestionBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater returns the inflated view rather than parent. A non-null
        // parent still supplies layout params, and the optional attachment happens on the next
        // lines.
        View root = inflater.inflate(R.layout.fw_livestream_player__view_trivia_giveaway_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private FwLivestreamPlayerViewTriviaGiveawayQuestionBinding(
            @NonNull ConstraintLayout rootView, @NonNull AppCompatTextView errorToProceed,
            @NonNull RecyclerView optionsRecyclerView, @NonNull TextView questionPromptTitle) {
        this.rootView = rootView;
        this.errorToProceed = errorToProceed;
        this.optionsRecyclerView = optionsRecyclerView;
        this.questionPromptTitle = questionPromptTitle;
    }

    @NonNull
    public static FwLivestreamPlayerViewTriviaGiveawayQuestionBinding bind(
            @NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The ids are checked in the order error_to_proceed, optionsRecyclerView,
            // question_prompt_title. If the first two are both missing, the message names
            // error_to_proceed.
            id = R.id.error_to_proceed;
            AppCompatTextView errorToProceed = ViewBindings.findChildViewById(rootView, id);
            if (errorToProceed == null) {
                break missingId;
            }

            id = R.id.optionsRecyclerView;
            RecyclerView optionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (optionsRecyclerView == null) {
                break missingId;
            }

            id = R.id.question_prompt_title;
            TextView questionPromptTitle = ViewBindings.findChildViewById(rootView, id);
            if (questionPromptTitle == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only after all three children are found. A root of
            // another class fails with ClassCastException, not with the missing-view message.
            return new FwLivestreamPlayerViewTriviaGiveawayQuestionBinding((ConstraintLayout) rootView,
                    errorToProceed, optionsRecyclerView, questionPromptTitle);
        }
        // id still holds the failing lookup, and getResourceName turns it into a readable name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

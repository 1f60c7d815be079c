/*
 * Gives typed access to the views of the fw_livestream_player__view_trivia_giveaway layout, so
 * callers need no id lookups of their own. Both inflate overloads inflate that layout and pass its
 * root to bind, which looks up 29 child views by id in a fixed order. If every lookup succeeds,
 * bind passes them to the private constructor, which stores them in final fields. If a view is
 * missing, bind throws a NullPointerException naming the id instead of returning a partial
 * binding. The binding holds no other state, so every instance is complete once created.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zendevia.player.pager.livestreamplayer.R;
import com.zendevia.player.pager.livestreamplayer.internal.widget.lottery.LotteryTextView;

/**
 * Each instance holds one inflated layout. Instances come only from bind, because the constructor
 * is private. The layout root and all 29 child views are fixed when the binding is built and never
 * reassigned.
 */
public final class FwLivestreamPlayerViewTriviaGiveawayBinding implements ViewBinding {
    /**
     * Kept private and returned through getRoot. A caller can attach the whole layout to a parent
     * or remove it, while the child views stay reachable through the public fields.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar autoPlayProgressBar;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final EditText email;

    @NonNull
    public final LinearLayout emailFillingContainer;

    @NonNull
    public final AppCompatTextView enterAs;

    @NonNull
    public final TextView enterEmail;

    @NonNull
    public final ConstraintLayout enterEmailContainer;

    @NonNull
    public final AppCompatTextView enterEmailGiveawayTitle;

    @NonNull
    public final AppCompatImageView enterEmailMinimize;

    @NonNull
    public final AppCompatImageView enteredClose;

    @NonNull
    public final ConstraintLayout enteredContainer;

    @NonNull
    public final AppCompatTextView error;

    @NonNull
    public final AppCompatTextView giveawayTitle;

    @NonNull
    public final ImageView icEntered;

    @NonNull
    public final AppCompatTextView icWined;

    @NonNull
    public final LinearLayout indicatorContainer;

    @NonNull
    public final AppCompatImageView minimize;

    /**
     * A ViewPager2 rather than a plain container. Its pages come from whatever adapter the caller
     * sets; bind only finds the pager.
     */
    @NonNull
    public final ViewPager2 questionContainer;

    @NonNull
    public final LinearLayout questionIndicatorContainer;

    @NonNull
    public final AppCompatButton submit;

    @NonNull
    public final AppCompatTextView termsAndService;

    @NonNull
    public final AppCompatTextView winComing;

    @NonNull
    public final AppCompatImageView winedClose;

    @NonNull
    public final ConstraintLayout winedContainer;

    @NonNull
    public final AppCompatTextView winedSubtitle;

    @NonNull
    public final AppCompatTextView winedTitle;

    /**
     * Typed as the library's own LotteryTextView. The layout must declare that exact class or a
     * subclass under this id, or the typed lookup in bind fails.
     */
    @NonNull
    public final LotteryTextView winner;

    @NonNull
    public final LinearLayout winnerList;

    @NonNull
    public final ScrollView winnerListContainer;

    /**
     * Inflates the layout with no parent and no attachment. The root gets no layout params from a
     * parent, so the caller must add it to a container before it is shown.
     */
    @NonNull
    public static FwLivestreamPlayerViewTriviaGiveawayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds it to parent, and then binds it. When attachToParent is
     * false, parent may be null. A non-null parent is still passed to the inflater, so the root
     * can get layout params that suit that parent type.
     */
    @NonNull
    public static FwLivestreamPlayerViewTriviaGiveawayBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passes false to the inflater even when the caller wants attachment. With true,
        // LayoutInflater.inflate returns the parent instead of the inflated view, and bind would
        // then search the wrong root. Attachment is done by hand below.
        View root = inflater.inflate(R.layout.fw_livestream_player__view_trivia_giveaway, parent, false);
        // parent must be non-null here, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so the views are found the same way whether or
        // not the root is attached.
        return bind(root);
    }

    /**
     * Narrows the ViewBinding return type to FrameLayout. This matches the cast bind applies to
     * the root.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Only stores the views it is given. bind is responsible for checking that each one exists
     * before this runs, so the NonNull annotations hold for every field.
     */
    private FwLivestreamPlayerViewTriviaGiveawayBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar autoPlayProgressBar, @NonNull ConstraintLayout container,
            @NonNull EditText email, @NonNull LinearLayout emailFillingContainer,
            @NonNull AppCompatTextView enterAs, @NonNull TextView enterEmail,
            @NonNull ConstraintLayout enterEmailContainer,
            @NonNull AppCompatTextView enterEmailGiveawayTitle,
            @NonNull AppCompatImageView enterEmailMinimize,
            @NonNull AppCompatImageView enteredClose,
            @NonNull ConstraintLayout enteredContainer, @NonNull AppCompatTextView error,
            @NonNull AppCompatTextView giveawayTitle, @NonNull ImageView icEntered,
            @NonNull AppCompatTextView icWined, @NonNull LinearLayout indicatorContainer,
            @NonNull AppCompatImageView minimize, @NonNull ViewPager2 questionContainer,
            @NonNull LinearLayout questionIndicatorContainer, @NonNull AppCompatButton submit,
            @NonNull AppCompatTextView termsAndService, @NonNull AppCompatTextView winComing,
            @NonNull AppCompatImageView winedClose, @NonNull ConstraintLayout winedContainer,
            @NonNull AppCompatTextView winedSubtitle, @NonNull AppCompatTextView winedTitle,
            @NonNull LotteryTextView winner, @NonNull LinearLayout winnerList,
            @NonNull ScrollView winnerListContainer) {
        this.rootView = rootView;
        this.autoPlayProgressBar = autoPlayProgressBar;
        this.container = container;
        this.email = email;
        this.emailFillingContainer = emailFillingContainer;
        this.enterAs = enterAs;
        this.enterEmail = enterEmail;
        this.enterEmailContainer = enterEmailContainer;
        this.enterEmailGiveawayTitle = enterEmailGiveawayTitle;
        this.enterEmailMinimize = enterEmailMinimize;
        this.enteredClose = enteredClose;
        this.enteredContainer = enteredContainer;
        this.error = error;
        this.giveawayTitle = giveawayTitle;
        this.icEntered = icEntered;
        this.icWined = icWined;
        this.indicatorContainer = indicatorContainer;
        this.minimize = minimize;
        this.questionContainer = questionContainer;
        this.questionIndicatorContainer = questionIndicatorContainer;
        this.submit = submit;
        this.termsAndService = termsAndService;
        this.winComing = winComing;
        this.winedClose = winedClose;
        this.winedContainer = winedContainer;
        this.winedSubtitle = winedSubtitle;
        this.winedTitle = winedTitle;
        this.winner = winner;
        this.winnerList = winnerList;
        this.winnerListContainer = winnerListContainer;
    }

    /**
     * Looks up each required child view by its id under rootView, in the same order as the fields.
     * The result is a complete binding or an exception; null is never returned. rootView must be
     * the root of this layout. A different view either lacks some id and throws, or fails the
     * FrameLayout cast.
     */
    @NonNull
    public static FwLivestreamPlayerViewTriviaGiveawayBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The ids are checked in a fixed order, and the first one missing ends the search. For
            // example, if both email and submit are absent, email is checked third and submit
            // twentieth, so the exception names email only.
            id = R.id.autoPlayProgressBar;
            // findChildViewById is generic, so the result is cast to the declared type when it is
            // assigned. A view with this id but another class fails with ClassCastException, not
            // the missing-view error.
            ProgressBar autoPlayProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (autoPlayProgressBar == null) {
                break missingId;
            }

            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.email;
            EditText email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.email_filling_container;
            LinearLayout emailFillingContainer = ViewBindings.findChildViewById(rootView, id);
            if (emailFillingContainer == null) {
                break missingId;
            }

            id = R.id.enter_as;
            AppCompatTextView enterAs = ViewBindings.findChildViewById(rootView, id);
            if (enterAs == null) {
                break missingId;
            }

            id = R.id.enterEmail;
            TextView enterEmail = ViewBindings.findChildViewById(rootView, id);
            if (enterEmail == null) {
                break missingId;
            }

            id = R.id.enter_email_container;
            ConstraintLayout enterEmailContainer = ViewBindings.findChildViewById(rootView, id);
            if (enterEmailContainer == null) {
                break missingId;
            }

            id = R.id.enter_email_giveaway_title;
            AppCompatTextView enterEmailGiveawayTitle = ViewBindings.findChildViewById(rootView, id);
            if (enterEmailGiveawayTitle == null) {
                break missingId;
            }

            id = R.id.enter_email_minimize;
            AppCompatImageView enterEmailMinimize = ViewBindings.findChildViewById(rootView, id);
            if (enterEmailMinimize == null) {
                break missingId;
            }

            id = R.id.entered_close;
            AppCompatImageView enteredClose = ViewBindings.findChildViewById(rootView, id);
            if (enteredClose == null) {
                break missingId;
            }

            id = R.id.enteredContainer;
            ConstraintLayout enteredContainer = ViewBindings.findChildViewById(rootView, id);
            if (enteredContainer == null) {
                break missingId;
            }

            id = R.id.error;
            AppCompatTextView error = ViewBindings.findChildViewById(rootView, id);
            if (error == null) {
                break missingId;
            }

            id = R.id.giveaway_title;
            AppCompatTextView giveawayTitle = ViewBindings.findChildViewById(rootView, id);
            if (giveawayTitle == null) {
                break missingId;
            }

            id = R.id.icEntered;
            ImageView icEntered = ViewBindings.findChildViewById(rootView, id);
            if (icEntered == null) {
                break missingId;
            }

            id = R.id.icWined;
            AppCompatTextView icWined = ViewBindings.findChildViewById(rootView, id);
            if (icWined == null) {
                break missingId;
            }

            id = R.id.indicatorContainer;
            LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (indicatorContainer == null) {
                break missingId;
            }

            id = R.id.minimize;
            AppCompatImageView minimize = ViewBindings.findChildViewById(rootView, id);
            if (minimize == null) {
                break missingId;
            }

            id = R.id.question_container;
            // The typed lookup needs the view under this id to be a ViewPager2. A different class
            // throws ClassCastException here, before the remaining ids are checked.
            ViewPager2 questionContainer = ViewBindings.findChildViewById(rootView, id);
            if (questionContainer == null) {
                break missingId;
            }

            id = R.id.question_indicator_container;
            LinearLayout questionIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (questionIndicatorContainer == null) {
                break missingId;
            }

            id = R.id.submit;
            AppCompatButton submit = ViewBindings.findChildViewById(rootView, id);
            if (submit == null) {
                break missingId;
            }

            id = R.id.terms_and_service;
            AppCompatTextView termsAndService = ViewBindings.findChildViewById(rootView, id);
            if (termsAndService == null) {
                break missingId;
            }

            id = R.id.win_coming;
            AppCompatTextView winComing = ViewBindings.findChildViewById(rootView, id);
            if (winComing == null) {
                break missingId;
            }

            id = R.id.wined_close;
            AppCompatImageView winedClose = ViewBindings.findChildViewById(rootView, id);
            if (winedClose == null) {
                break missingId;
            }

            id = R.id.wined_container;
            ConstraintLayout winedContainer = ViewBindings.findChildViewById(rootView, id);
            if (winedContainer == null) {
                break missingId;
            }

            id = R.id.wined_subtitle;
            AppCompatTextView winedSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (winedSubtitle == null) {
                break missingId;
            }

            id = R.id.wined_title;
            AppCompatTextView winedTitle = ViewBindings.findChildViewById(rootView, id);
            if (winedTitle == null) {
                break missingId;
            }

            id = R.id.winner;
            // The view under this id must be a LotteryTextView for this assignment to succeed.
            LotteryTextView winner = ViewBindings.findChildViewById(rootView, id);
            if (winner == null) {
                break missingId;
            }

            id = R.id.winner_list;
            LinearLayout winnerList = ViewBindings.findChildViewById(rootView, id);
            if (winnerList == null) {
                break missingId;
            }

            id = R.id.winner_list_container;
            // This is the last of the 29 checks. Reaching the return below means every lookup
            // found a view.
            ScrollView winnerListContainer = ViewBindings.findChildViewById(rootView, id);
            if (winnerListContainer == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all child lookups succeed. A root of
            // another class therefore fails here with ClassCastException, even when every child id
            // is present.
            return new FwLivestreamPlayerViewTriviaGiveawayBinding((FrameLayout) rootView,
                    autoPlayProgressBar, container, email, emailFillingContainer, enterAs,
                    enterEmail, enterEmailContainer, enterEmailGiveawayTitle, enterEmailMinimize,
                    enteredClose, enteredContainer, error, giveawayTitle, icEntered, icWined,
                    indicatorContainer, minimize, questionContainer, questionIndicatorContainer,
                    submit, termsAndService, winComing, winedClose, winedContainer, winedSubtitle,
                    winedTitle, winner, winnerList, winnerListContainer);
        }
        // Reached only through a break, and id still holds the failing lookup. getResourceName
        // turns it into the readable package:type/entry form, so the message names the view, not a
        // raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so a caller catching that type catches a binding against
        // an incomplete layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the views of the V2 question layout. inflate turns the layout resource
 * into a view tree and passes its root to bind. bind resolves ten child views by id through
 * required and keeps them, with the root, in final fields. The holder exposes a close image, a
 * title, an inner questionContainer, the answer and email inputs, and send and submit as plain
 * TextViews, so callers attach click handling to those TextViews.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.common.R;

/**
 * The question widget (V2) `fw_player_common__view_question_v2.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerCommonViewQuestionV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText answer;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextView enterEmail;

  @NonNull
  public final TextView prompt;

  @NonNull
  public final ConstraintLayout questionContainer;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView title;

  private FwPlayerCommonViewQuestionV2Binding(@NonNull FrameLayout rootView, @NonNull EditText answer, @NonNull ImageView close, @NonNull ConstraintLayout container, @NonNull EditText email, @NonNull TextView enterEmail, @NonNull TextView prompt, @NonNull ConstraintLayout questionContainer, @NonNull TextView send, @NonNull TextView submit, @NonNull TextView title) {
    this.rootView = rootView;
    this.answer = answer;
    this.close = close;
    this.container = container;
    this.email = email;
    this.enterEmail = enterEmail;
    this.prompt = prompt;
    this.questionContainer = questionContainer;
    this.send = send;
    this.submit = submit;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewQuestionV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerCommonViewQuestionV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so the root is added at most once, by the branch
    // below.
    View root = inflater.inflate(R.layout.fw_player_common__view_question_v2, parent, false);
    if (attachToParent) {
      // The root is added here as the last child of parent, so parent has to be non-null whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonViewQuestionV2Binding bind(@NonNull View rootView) {
    // Checks run in this order, so a layout missing both close and title throws naming close.
    EditText answer = required(rootView, R.id.answer);
    ImageView close = required(rootView, R.id.close);
    ConstraintLayout container = required(rootView, R.id.container);
    EditText email = required(rootView, R.id.email);
    TextView enterEmail = required(rootView, R.id.enterEmail);
    TextView prompt = required(rootView, R.id.prompt);
    ConstraintLayout questionContainer = required(rootView, R.id.questionContainer);
    TextView send = required(rootView, R.id.send);
    TextView submit = required(rootView, R.id.submit);
    TextView title = required(rootView, R.id.title);
    // The cast ties bind to layouts whose root is a FrameLayout; any other root throws a
    // ClassCastException after every child was found.
    return new FwPlayerCommonViewQuestionV2Binding((FrameLayout) rootView, answer, close, container, email, enterEmail, prompt, questionContainer, send, submit, title);
  }

  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the numeric id into its full resource name, so the message names the
      // missing view instead of an integer.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}

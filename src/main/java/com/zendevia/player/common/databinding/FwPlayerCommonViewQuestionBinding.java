/*
 * Binds the question widget, a FrameLayout root with eight required children: answer and email
 * fields, prompt, enterEmail and thanks texts, send and submit buttons, and a ConstraintLayout
 * container. inflate creates the root, optionally adds it to a parent, and passes it to bind. bind
 * fetches the eight children through required in the order written. Binding fails fast with a
 * NullPointerException naming the first absent view.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zendevia.player.common.R;

/**
 * The question widget `fw_player_common__view_question.xml`: every field is required, bind throws naming the first view
 * that is missing.
 */
public final class FwPlayerCommonViewQuestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText answer;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextView enterEmail;

  @NonNull
  public final TextView prompt;

  @NonNull
  public final Button send;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView thanks;

  private FwPlayerCommonViewQuestionBinding(@NonNull FrameLayout rootView, @NonNull EditText answer, @NonNull ConstraintLayout container, @NonNull EditText email, @NonNull TextView enterEmail, @NonNull TextView prompt, @NonNull Button send, @NonNull Button submit, @NonNull TextView thanks) {
    this.rootView = rootView;
    this.answer = answer;
    this.container = container;
    this.email = email;
    this.enterEmail = enterEmail;
    this.prompt = prompt;
    this.send = send;
    this.submit = submit;
    this.thanks = thanks;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent only for layout params, with attachToRoot false; adding happens
   * through addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FwPlayerCommonViewQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_common__view_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonViewQuestionBinding bind(@NonNull View rootView) {
    // required throws at the first absent id, so the order of these lines decides which view the
    // error names; with answer and thanks both missing, only answer is reported.
    EditText answer = required(rootView, R.id.answer);
    ConstraintLayout container = required(rootView, R.id.container);
    EditText email = required(rootView, R.id.email);
    TextView enterEmail = required(rootView, R.id.enterEmail);
    TextView prompt = required(rootView, R.id.prompt);
    Button send = required(rootView, R.id.send);
    Button submit = required(rootView, R.id.submit);
    TextView thanks = required(rootView, R.id.thanks);
    // The cast assumes the layout's root element is a FrameLayout; another root class fails here
    // with ClassCastException.
    return new FwPlayerCommonViewQuestionBinding((FrameLayout) rootView, answer, container, email, enterEmail, prompt, send, submit, thanks);
  }

  /**
   * The generic result is cast at each assignment in bind, so an id bound to a different view
   * class fails there rather than in this method.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}

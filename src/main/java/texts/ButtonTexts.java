package texts;

import com.evtelio.R;

/** The string resources of the payment choice buttons (ConfirmChoice). */
public final class ButtonTexts {
  public static final int inputButtonText = R.string.payment_choice_input;
  public static final int confirmationButtonText = R.string.payment_choice_confirmation;

  private ButtonTexts() {
  }
}

/*
 * Two choice options, each holding the button text id passed to its constant, and both sharing
 * ChoiceViewProvider.INSTANCE as their view provider. Button config is delegated to ChoiceOption's
 * DefaultImpls. $ENTRIES holds the constants as Kotlin EnumEntries in declaration order.
 */
package ui.choice;

import texts.ButtonTexts;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

import component.ButtonConfig;
import component.ChoiceOption;
import component.ViewProvider;

public enum ConfirmChoice implements ChoiceOption {
  INPUT(ButtonTexts.inputButtonText),
  CONFIRMATION(ButtonTexts.confirmationButtonText);

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  private final int buttonTextResId;

  @NotNull private final ViewProvider viewProvider;

  ConfirmChoice(final int buttonTextResId) {
    this.buttonTextResId = buttonTextResId;
    this.viewProvider = ChoiceViewProvider.INSTANCE;
  }

  @Override
  public int getButtonTextResId() {
    return this.buttonTextResId;
  }

  @Override
  public ViewProvider getViewProvider() {
    return this.viewProvider;
  }

  @Override
  public ButtonConfig getButtonConfig() {
    return ChoiceOption.DefaultImpls.getButtonConfig(this);
  }
}

/*
 * Two voucher kinds acting as ViewProviderOwner. The constructor gives every constant
 * VoucherViewProvider.INSTANCE, so both return the same provider. $ENTRIES keeps the constants as
 * Kotlin EnumEntries in declaration order.
 */
package voucher.type;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

import component.ViewProvider;
import component.ViewProviderOwner;

public enum VoucherType implements ViewProviderOwner {
  SIMPLE_VOUCHER,
  FULL_VOUCHER;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  @NotNull private final ViewProvider viewProvider;

  VoucherType() {
    this.viewProvider = VoucherViewProvider.INSTANCE;
  }

  @Override
  public ViewProvider getViewProvider() {
    return this.viewProvider;
  }
}

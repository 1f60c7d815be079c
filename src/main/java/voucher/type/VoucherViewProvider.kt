package voucher.type

import component.ViewProvider

/** The view provider of both VoucherType constants. */
object VoucherViewProvider : ViewProvider

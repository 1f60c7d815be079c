package voucher.type

import component.ViewProvider

/** Written for the gap (issue 21): the view provider of both VoucherType constants. */
object VoucherViewProvider : ViewProvider

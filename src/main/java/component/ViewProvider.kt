package component

/** Written for the gap (issue 21): provides the view of a payment choice or voucher. */
interface ViewProvider

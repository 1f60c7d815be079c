package component

/** Provides the view of a payment choice or voucher. */
interface ViewProvider

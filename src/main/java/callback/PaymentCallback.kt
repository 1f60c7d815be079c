package callback

/** Hears a payment that PaymentComponentHandler.startPayment started. */
interface PaymentCallback

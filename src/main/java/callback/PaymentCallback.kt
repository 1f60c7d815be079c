package callback

/** Written for the gap (issue 21): hears a payment that PaymentComponentHandler.startPayment started. */
interface PaymentCallback

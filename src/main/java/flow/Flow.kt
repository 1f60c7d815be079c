package flow

/** The state stream that PaymentComponentHandler's state getters return. */
interface Flow

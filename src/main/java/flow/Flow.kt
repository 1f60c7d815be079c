package flow

/** Written for the gap (issue 21): the state stream that PaymentComponentHandler's state getters return. */
interface Flow

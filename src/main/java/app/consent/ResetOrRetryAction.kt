package app.consent

/** What an [ExpirationTimer] does when its expiry comes due. */
fun interface ResetOrRetryAction {
    operator fun invoke()
}

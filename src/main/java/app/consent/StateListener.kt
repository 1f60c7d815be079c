package app.consent

/** Hears every state change of a [ConfigController]. */
interface StateListener {
    fun setState(sdkState: ClientFactory)
}

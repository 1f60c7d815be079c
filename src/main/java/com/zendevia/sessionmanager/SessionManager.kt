package com.zendevia.sessionmanager

interface SessionManager {
    /** The current session id; a new one starts when the app returns after the session expired. */
    val session: String

    fun registerSessionObserver(sessionObserver: SessionObserver)

    fun deregisterSessionObserver(sessionObserver: SessionObserver)
}

fun interface SessionObserver {
    fun onSessionStateChanged(state: SessionState)
}

sealed class SessionState(val sessionId: String) {
    class Created(sessionId: String) : SessionState(sessionId)
    class Resumed(sessionId: String) : SessionState(sessionId)
    class Paused(sessionId: String) : SessionState(sessionId)
}

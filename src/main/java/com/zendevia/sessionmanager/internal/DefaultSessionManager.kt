/*
 * Keeps one session id across the app's foreground and background cycles and reports its state to
 * registered observers. The id and its expiry are set at construction, and the instance then
 * attaches itself to the process lifecycle. Each process stop moves the expiry 30 minutes ahead
 * and reports Paused. Each start reports Created on the first launch, Created with a fresh id once
 * the expiry has passed, and Resumed otherwise.
 */
package com.zendevia.sessionmanager.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionObserver
import com.zendevia.sessionmanager.SessionState
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultSessionManager(private val uuidGenerator: UUIDGenerator): SessionManager, DefaultLifecycleObserver {
    
    companion object {
        /**
         * 30 * 60 * 1_000 = 1,800,000 fits in Int and is widened to Long when added to the current
         * time.
         */
        private const val SESSION_EXPIRATION_DURATION_IN_MILLIS = 30 * 60 * 1_000 // 30 minutes in ms.
        /**
         * Uses wall-clock epoch milliseconds, so changing the device clock moves the point at
         * which a session counts as expired.
         */
        private fun getNow(): Long {return Calendar.getInstance().time.time}
        private fun getNewExpirationTime(): Long {return getNow() + SESSION_EXPIRATION_DURATION_IN_MILLIS}
    }

    override var session: String = uuidGenerator.generate()
        private set
    private var expirationTime: Long = getNewExpirationTime()
    private val firstLaunch = AtomicBoolean(true)
    
    /**
     * An insertion-ordered set, so registering the same observer twice keeps one entry and
     * notifications follow registration order.
     */
    private val sessionObservers = mutableSetOf<SessionObserver>()
    init {
        // addObserver replays events up to the process's current state, so onStart can run right
        // here while sessionObservers is still empty, and that first Created then reaches no
        // observer.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun deregisterSessionObserver(sessionObserver: SessionObserver) {
        sessionObservers.remove(sessionObserver)
    }
    
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // The first start reports the id made at construction without checking expiry, and no
        // later start takes this branch.
        if (firstLaunch.get()) {
            // first app start = new session
            sessionObservers.forEach { observer -> observer.onSessionStateChanged(SessionState.Created(session)) }
            firstLaunch.set(false)
        } else if (getNow() >= expirationTime) {
            // app start after session expiration = new session
            session = uuidGenerator.generate()
            sessionObservers.forEach { observer -> observer.onSessionStateChanged(SessionState.Created(session)) }
        } else {
            // app start before session expiration = old session
            sessionObservers.forEach { observer -> observer.onSessionStateChanged(SessionState.Resumed(session)) }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // session paused with new expiration time
        expirationTime = getNewExpirationTime()
        sessionObservers.forEach { observer -> observer.onSessionStateChanged(SessionState.Paused(session)) }
    }

    override fun registerSessionObserver(sessionObserver: SessionObserver) {
        sessionObservers.add(sessionObserver)
    }
}

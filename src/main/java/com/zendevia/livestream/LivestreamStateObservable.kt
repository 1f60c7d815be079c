package com.zendevia.livestream

/** A livestream source whose state changes can be listened to. */
interface LivestreamStateObservable {
    fun addLivestreamStateListener(stateListener: LivestreamStateListener)
    fun removeLivestreamStateListener(stateListener: LivestreamStateListener)
}

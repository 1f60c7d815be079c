package com.zendevia.livestream.multihost.internal

import kotlinx.coroutines.CoroutineScope

/** Work an engine callback hands to the player's scope (launched as the coroutine's block). */
internal interface MultihostJob : suspend (CoroutineScope) -> Unit {
    suspend fun invoke()

    override suspend fun invoke(scope: CoroutineScope) = invoke()
}

/*
 * Each call of instance builds a new scope on Dispatchers.Default whose SupervisorJob stops one
 * failed child from cancelling its siblings.
 */
package com.zendevia.videofeed.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object CoroutineScopeFactory {
    val instance = {
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}

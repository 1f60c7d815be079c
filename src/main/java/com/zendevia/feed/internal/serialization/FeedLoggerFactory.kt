/*
 * Supplies the FeedLogger that FeedJsonParser reads lazily; invoking it looks up FeedLogger's key
 * with the held parameters.
 */
package com.zendevia.feed.internal.serialization

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.feed.FeedLogger

/**
 * Resolves the [FeedLogger] from the global DI scope.
 */
internal class FeedLoggerFactory(val parameters: ParametersHolder) : () -> FeedLogger {
    /**
     * Throws IllegalStateException when nothing is bound.
     */
    override fun invoke(): FeedLogger = GlobalDiScope.provide(
        createKey("", FeedLogger::class.java),
        parameters
    ) ?: throw IllegalStateException("No value found for type ${FeedLogger::class.java}")
}

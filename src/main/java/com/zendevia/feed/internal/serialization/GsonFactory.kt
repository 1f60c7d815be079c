/*
 * Supplies the Gson instance FeedJsonParser reads lazily for node deserialization; invoking it
 * looks up Gson's key with the held parameters.
 */
package com.zendevia.feed.internal.serialization

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.google.gson.Gson

/**
 * Resolves the [Gson] instance from the global DI scope.
 */
internal class GsonFactory(val parameters: ParametersHolder) : () -> Gson {
    /**
     * Throws IllegalStateException when nothing is bound.
     */
    override fun invoke(): Gson = GlobalDiScope.provide(
        createKey("", Gson::class.java),
        parameters
    ) ?: throw IllegalStateException("No value found for type ${Gson::class.java}")
}

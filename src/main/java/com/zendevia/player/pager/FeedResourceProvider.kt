/*
 * Resolves the FeedResource from the module's ViewOptions and never returns null.
 */
package com.zendevia.player.pager

import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.viewoptions.ViewOptions

internal class FeedResourceProvider(private val module: DiModule) : (ParametersHolder) -> FeedResource {

    override fun invoke(parameters: ParametersHolder): FeedResource {
        // When ViewOptions carries no feed resource, ViewOptions.DEFAULT_FEED_RESOURCE is
        // returned, so the unqualified FeedResource binding always yields a value.
        return module.provide<ViewOptions>(createKey("", ViewOptions::class.java), ParametersHolder())
            .baseOption.feedResource ?: ViewOptions.DEFAULT_FEED_RESOURCE
    }
}

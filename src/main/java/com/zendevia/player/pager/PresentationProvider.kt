/*
 * Maps the feed layout in the module's ViewOptions onto the tracking Presentation value of the
 * same name.
 */
package com.zendevia.player.pager

import com.zendevia.common.feed.FeedLayout
import com.zendevia.datatracking.Presentation
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.ViewOptions

internal class PresentationProvider(private val module: DiModule) : (ParametersHolder) -> Presentation {

    override fun invoke(p: ParametersHolder): Presentation {
        // A missing layout falls back to LayoutOption.DEFAULT_FEED_LAYOUT, so the when below never
        // sees null.
        val feedLayout = module.provide<ViewOptions>(createKey("", ViewOptions::class.java), ParametersHolder())
            .layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT

        // The when is exhaustive over the three FeedLayout values with no else branch, so adding a
        // layout stops this compiling until a matching branch is added.
        return when (feedLayout) {
            FeedLayout.HORIZONTAL -> Presentation.HORIZONTAL
            FeedLayout.VERTICAL -> Presentation.VERTICAL
            FeedLayout.GRID -> Presentation.GRID
        }
    }
}

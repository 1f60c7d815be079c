/*
 * Fills a feed view's DI scope. invoke adds an inline module of values bound to this embed, then
 * the same fifteen shared modules the story block scope adds, in the same order. The inline module
 * marks the scope as not a story block and builds the autoplay and feed managers from bindings in
 * this scope. It also chooses the starting mute state of the audio observable from two global
 * settings. Unlike the story block scope, it binds no Activity, coroutine scope or view model
 * factory.
 */
package com.zendevia.videofeed.internal.di

import com.zendevia.ads.adsServiceModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.GlobalAudioManager
import com.zendevia.player.common.playerCommonFeatureScopedModule
import com.zendevia.player.common.valsara.valsaRaFeatureScopedModule
import com.zendevia.player.pager.feedViewDataScopedModule
import com.zendevia.player.pager.optionmenu.shareFeatureScopedModule
import com.zendevia.player.pager.playerOrchestratorScopedModule
import com.zendevia.player.pager.playerPagerFeatureScopedModule
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.videofeed.internal.VideoFeedManager
import com.zendevia.videofeed.internal.log.VideoFeedLogger
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule

/**
 * The scope of one feed view (one embed): its id and options, its feed and the manager over it,
 * and the service and player modules the full-screen player opened from it runs on.
 */
internal class VideoFeedScopeModule(
    private val embedInstanceId: String,
    private val viewOptions: ViewOptions,
) : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) = with(scope) {
        module {
            singleProvide(String::class.java, "embedInstanceId") { embedInstanceId }
            singleProvide(ViewOptions::class.java, "") { viewOptions }
            // False marks a feed view scope; the story block scope binds true under the same
            // qualifier.
            singleProvide<Boolean>("IS_STORY_BLOCK_SCOPE_QUALIFIER") { false }
            singleProvide { VideoFeedLogger() }
            singleProvide { ParentScopeHolder() }
            singleProvide<EventFilterDataStore> { EventFilterDataStore() }
            singleProvide { AutoplayPlayerManager(provide()) }
            singleProvide {
                // The embed id is passed directly, and the other five arguments are resolved from
                // this scope by their parameter types.
                VideoFeedManager(embedInstanceId, provide(), provide(), provide(), provide(), provide())
            }
            singleProvide {
                // The user's remembered mute choice wins; otherwise the host's mute-on-launch setting.
                val audioManager: GlobalAudioManager = provide()
                // Both global lookups use the boxed Boolean class in the key and treat a missing
                // value as false.
                val remember = GlobalDiScope.provide(createKey("REMEMBER_USER_AUDIO_STATE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()) ?: false
                // Example: remember unset and mute-on-launch true gives muted = true. When
                // remember is true, the manager's stored user choice is used whatever
                // mute-on-launch says.
                val muted = if (remember) audioManager.userMuteState
                else GlobalDiScope.provide(createKey("MUTE_ON_LAUNCH_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()) ?: false
                AudioStateObservable(muted, audioManager, embedInstanceId)
            }
        }
        module(imageLoaderModule)
        module(feedViewDataScopedModule)
        module(viewOptionsScopedModule)
        module(playerOrchestratorScopedModule)
        module(playerCoreScopedModule)
        module(adsServiceModule)
        module(dataTrackingServiceScopedModule)
        module(lightChannelConnectorScopedModule)
        module(feedServiceScopedModule)
        module(errorReportingServiceScopedModule)
        module(ctaFeatureModule)
        module(valsaRaFeatureScopedModule)
        module(playerPagerFeatureScopedModule)
        module(shareFeatureScopedModule)
        module(playerCommonFeatureScopedModule)
    }
}

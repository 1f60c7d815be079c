/*
 * Builds the dependency-injection scopes for the player activity in three variants: a deep-link
 * scope, a feed-view scope and a valsaRa scope. The deep-link scope first registers activity-bound
 * bindings in an inline module. These cover the activity, an IO coroutine scope, the embed
 * instance id, view options, an event filter store, a cached ViewModel factory, a livestream data
 * proxy and an audio state observable. Shared service and feature modules are then added on top.
 * The other two scopes only combine module definitions declared elsewhere, and the module
 * properties here are getters that re-evaluate module(...) on every access.
 */
package com.zendevia.player.pager

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.ads.adsServiceModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.livestream.toPayloadValue
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.common.feed.Streamable
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.datatracking.internal.utility.LivestreamDataProxy
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.GlobalAudioManager
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.playerCommonFeatureScopedModule
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.valsaRaFeatureScopedModule
import com.zendevia.player.pager.internal.PlayerActivityViewModel
import com.zendevia.player.pager.optionmenu.shareFeatureScopedModule
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal const val SHOW_FIREWORK_LOGO_QUALIFIER = "SHOW_FIREWORK_LOGO_QUALIFIER"

/**
 * The embedInstanceId is bound under the "embedInstanceId" qualifier, and the audio state
 * observable below also reads it back through that qualifier.
 */
internal fun deepLinkPlayerActivityScope(
    activity: Activity,
    embedInstanceId: String,
    viewOptions: ViewOptions,
): DiScope = scope { it.run {
    module {
        singleProvide(Activity::class.java, "") { activity }
        // Always false in this scope, so consumers reading this qualifier here treat the scope as
        // not being a story block.
        singleProvide<Boolean>("IS_STORY_BLOCK_SCOPE_QUALIFIER") { false }
        // Coroutines launched from this scope run on Dispatchers.IO.
        singleProvide<CoroutineScope>("COROUTINE_SCOPE_IO_QUALIFIER") {
            CoroutineScope(
                Dispatchers.IO
            )
        }
        singleProvide(String::class.java, "embedInstanceId") { embedInstanceId }
        singleProvide(ViewOptions::class.java, "") { viewOptions }
        singleProvide<EventFilterDataStore> { EventFilterDataStore() }
        // The entry is placed straight into factories under the PlayerActivityViewModel class key
        // with an empty qualifier. A lookup by that key therefore yields a
        // ViewModelProvider.Factory, not the view model itself.
        val viewModelKey: Key = createKey("", PlayerActivityViewModel::class.java)
        factories[viewModelKey] = object : TypeFactory<ViewModelProvider.Factory> {
            // The ViewModel factory is built on the first request and reused afterwards.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // paramsHolder is not consulted, so every request after the first returns the same
                // factory whatever parameters it carries.
                factory?.let { return it }
                val newFactory = object : ViewModelProvider.Factory {
                    // modelClass is ignored and a PlayerActivityViewModel is always built and cast
                    // unchecked to T. Its three dependencies are resolved on each create call, not
                    // when the factory is built.
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return PlayerActivityViewModel(
                            feedRepository = provide<FeedRepository>(),
                            hostAppAnalyticsReporter = provide<HostAppAnalyticsReporter>(),
                            pipObservable = provide<PipObservable>()
                        ) as T
                    }
                }
                factory = newFactory
                return newFactory
            }
        }
        // The repository is resolved once when the proxy is built. A lookup yields id to status
        // payload only when the element is Streamable, and null otherwise.
        singleProvide<LivestreamDataProxy> {
            val playerFeedElementRepository: PlayerFeedElementRepository = provide()
            LivestreamDataProxy { id ->
                playerFeedElementRepository
                    .getFeedElementById(id).let { it as? Streamable }
                    ?.let { it.id to it.status.toPayloadValue() }
            }
        }
        singleProvide {
            val audioManager: GlobalAudioManager = provide()
            // Reads from GlobalDiScope rather than this scope, keyed by the boxed Boolean type. If
            // no value is bound, checkNotNull throws IllegalStateException with the shown message.
            val rememberUserAudioState = checkNotNull(
                GlobalDiScope.provide<Boolean>(
                    createKey("REMEMBER_USER_AUDIO_STATE_QUALIFIER", Boolean::class.javaObjectType),
                    ParametersHolder()
                )
            ) { "No value found for type ${Boolean::class.javaObjectType}" }
            // For example, with remembering on, a user who muted earlier starts muted. With it
            // off, the MUTE_ON_LAUNCH value decides, and a missing value throws just like above.
            val userMuteState = if (rememberUserAudioState) {
                audioManager.userMuteState
            } else {
                checkNotNull(
                    GlobalDiScope.provide<Boolean>(
                        createKey("MUTE_ON_LAUNCH_QUALIFIER", Boolean::class.javaObjectType),
                        ParametersHolder()
                    )
                ) { "No value found for type ${Boolean::class.javaObjectType}" }
            }
            AudioStateObservable(
                userMuteState,
                provide<GlobalAudioManager>(),
                provide<String>("embedInstanceId"),
            )
        }
    }
    // The activity-specific bindings above sit in the same scope as these shared modules.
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
} }

/**
 * A getter, so each read builds the module from its definition again.
 */
internal val feedViewDataScopedModule: DiModule
    get() = module(feedViewDataScopedModuleDefinition)

/**
 * Only the activity module plus the pager, share and common feature modules are included. None of
 * the service modules used by the deep-link scope are added here.
 */
internal fun feedViewPlayerActivityScope(activity: Activity): DiScope = scope { it.run {
    module(feedViewPlayerActivityModule(activity = activity))
    module(playerPagerFeatureScopedModule)
    module(shareFeatureScopedModule)
    module(playerCommonFeatureScopedModule)
} }

internal val playerOrchestratorScopedModule: DiModule
    get() = module(playerOrchestratorScopedModuleDefinition)

internal val playerPagerFeatureScopedModule: DiModule
    get() = module(playerPagerFeatureScopedModuleDefinition)

/**
 * Here the common feature module is added before the activity module, whereas the other two scopes
 * add it last.
 */
internal fun valsaRaPlayerActivityScope(activity: Activity): DiScope =
    scope { it.run {
        module(playerCommonFeatureScopedModule)
        module(
            definition = valsaRaPlayerActivityModule(activity = activity),
        )
        module(
            definition = shareFeatureScopedModule,
        )
    } }

internal const val FIRST_NEXT_ITEMS_SIZE = 3

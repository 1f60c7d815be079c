/*
 * Fills one story block's DI scope. invoke first adds an inline module of values bound to this
 * block, then fifteen shared modules. The inline module binds the constructor's activity, embed id
 * and view options, and marks the scope as a story block. It also registers the view model's
 * factory, whose dependencies are looked up from this same scope each time the view model is
 * created. The video feed's scope adds the same shared modules in the same order.
 */
package com.zendevia.valsara.internal

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.ads.adsServiceModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.datatracking.internal.utility.LivestreamDataProxy
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.playerCommonFeatureScopedModule
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.valsaRaFeatureScopedModule
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.player.pager.feedViewDataScopedModule
import com.zendevia.player.pager.optionmenu.shareFeatureScopedModule
import com.zendevia.player.pager.playerOrchestratorScopedModule
import com.zendevia.player.pager.playerPagerFeatureScopedModule
import com.zendevia.valsara.internal.log.ValsaRaLogger
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule
import kotlinx.coroutines.CoroutineScope

/**
 * The scope of one story block: its activity, id and options, its view model, the player it shows
 * inline (orchestrator, pager, audio) and the service modules under them.
 */
internal class ValsaRaScopeDefinition(
    private val activity: Activity,
    private val embedInstanceId: String,
    private val viewOptions: ViewOptions,
) : (DiScope) -> Unit {
    /**
     * with(scope) makes module, singleProvide and provide resolve against the scope being filled,
     * including the provide calls inside the view model factory below.
     */
    override fun invoke(scope: DiScope) = with(scope) {
        module {
            singleProvide(Activity::class.java, "") { activity }
            singleProvide(String::class.java, "embedInstanceId") { embedInstanceId }
            singleProvide(ViewOptions::class.java, "") { viewOptions }
            // Bound only by type and qualifier. This scope answers true and the video feed scope
            // answers false under the same qualifier, which lets a lookup tell the two apart.
            singleProvide<Boolean>("IS_STORY_BLOCK_SCOPE_QUALIFIER") { true }
            singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER", ViewModelScopeFactory)
            singleProvide { ValsaRaLogger() }
            singleProvide { ParentScopeHolder() }
            singleProvide { MoreOptionsViewHelper() }
            singleProvide<EventFilterDataStore> { EventFilterDataStore() }
            // Both factories are handed this scope itself rather than a ready value.
            singleProvide(AudioStateObservable::class.java, "", AudioStateObservableFactory(this))
            singleProvide(LivestreamDataProxy::class.java, "", LivestreamDataProxyFactory(this))
            factoryProvide(ValsaRaCompactStateProvider::class.java, "", ValsaRaCompactStateProviderFactory)
            // Written straight into factories under the view model's class key. What it builds is
            // a ViewModelProvider.Factory, so a lookup under this key yields that factory, not the
            // view model.
            factories[createKey("", ValsaRaViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
                    // create ignores modelClass and always returns a ValsaRaViewModel, so this
                    // factory must only be asked for that class. The four provide() calls run on
                    // every create and resolve by the types of ValsaRaViewModel's constructor
                    // parameters.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ValsaRaViewModel(provide(), provide(), provide(), provide()) as T
                }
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

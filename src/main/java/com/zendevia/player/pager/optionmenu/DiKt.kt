/*
 * Registers module entries for a player screen's scope: a factory for ShareCurrentContentUseCase,
 * wired from the scope's bindings, and a factory-builder for the option sheet's view model. Unlike
 * the scope's other bindings, the view model factory is rebuilt on each build call. This lets each
 * sheet pass its own FeedElement and branding url through the ParametersHolder. All other view
 * model inputs come from qualified bindings.
 */
package com.zendevia.player.pager.optionmenu

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.feed.FeedElement
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.ShareContentHelper
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.share.ShareResourceProvider
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSheetViewModel

/**
 * The share feature of a player screen's scope: the use case that shares the current element and
 * the option sheet's view model factory (it takes the sheet's element and branding url as
 * parameters).
 */
internal val shareFeatureScopedModule: DiModule.() -> Unit = {
    factoryProvide {
        // Each dependency is resolved from the scope. The Activity is wrapped twice, once for
        // share resources and once for the share helper. The custom share-url callback is
        // optional: provideOrNull leaves it null when nothing is bound under SHARE_URL_CALLBACK.
        ShareCurrentContentUseCase(
            eventTracker = provide(),
            analyticsReporter = provide(),
            resourceProvider = ShareResourceProvider(provide<Activity>()),
            logger = PlayerLogger("Share"),
            feedRepository = provide(),
            shareHelper = ShareContentHelper(provide<Activity>()),
            errorReporter = provide(),
            feedResourceInfoProvider = provide(),
            embedInstanceId = provide("embedInstanceId"),
            shareUrlCustomCallback = provideOrNull<suspend (String, VideoInfo) -> String>("SHARE_URL_CALLBACK"),
            autoPlayStatusObservable = provide(),
        )
    }
    factories[createKey("", OptionMenuSheetViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
        // A new factory is made per build, so it closes over that caller's paramsHolder. A missing
        // FeedElement parameter makes requireNotNull throw IllegalArgumentException when the view
        // model is created, and a missing String parameter gives an empty branding url.
        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // create returns an OptionMenuSheetViewModel for any requested class; the cast to
                // T is unchecked.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = OptionMenuSheetViewModel(
                    feedElement = requireNotNull(paramsHolder.getOrNull(FeedElement::class.java, "")),
                    brandingLogoUrl = paramsHolder.getOrNull(String::class.java, "").orEmpty(),
                    isShareButtonEnabled = provide("SHARE_BUTTON_VISIBILITY_QUALIFIER"),
                    isPoweredByEnabled = provide("SHOW_FIREWORK_LOGO_QUALIFIER"),
                    shareCurrentContent = provide(),
                    subtitleHelper = provide<SubtitleHelper>(),
                    playerSharedViewModel = provide<PlayerSharedViewModel>(),
                ) as T
            }
    }
}

/** The option sheet's own scope; it answers from the player screen's scope it is bound under. */
internal val shareDialogFragmentScope: DiScope
    get() = DiScope()

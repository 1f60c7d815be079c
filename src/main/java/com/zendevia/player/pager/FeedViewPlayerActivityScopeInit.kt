/*
 * Sets up an activity-scoped DiModule. It binds the given Activity and an IO coroutine scope,
 * installs a caching view-model factory builder, and binds the feed-view audio state only when a
 * global flag allows it.
 */
package com.zendevia.player.pager

import android.app.Activity
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.pager.internal.PlayerActivityViewModel
import kotlinx.coroutines.CoroutineScope

internal class FeedViewPlayerActivityScopeInit(private val activity: Activity) : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.singleProvide(Activity::class.java, "", ActivityProvider(activity))
        module.singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER", CoroutineScopeProvider)

        // The builder is stored directly in module.factories under the PlayerActivityViewModel key
        // and yields a ViewModelProvider.Factory.
        module.factories[createKey("", PlayerActivityViewModel::class.java)] =
            PlayerActivityViewModelFactoryBuilder(module)

        val rememberUserAudioState: Boolean? = GlobalDiScope.provide(
            createKey("REMEMBER_USER_AUDIO_STATE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        )
        // The flag is read from GlobalDiScope, not from this module; a null result aborts setup
        // with IllegalStateException.
        if (rememberUserAudioState == null) {
            throw IllegalStateException("No value found for type " + Boolean::class.javaObjectType)
        }
        // When the flag is false, this module registers no AudioStateObservable.
        if (rememberUserAudioState) {
            module.singleProvide(AudioStateObservable::class.java, "", FeedViewAudioStateProvider(module))
        }
    }
}

/*
 * Starts the player screen. launch() creates a fresh model id, replaces the DI scope with one
 * holding the view options under that id, binds it, and then starts PlayerActivity with an intent
 * carrying the scope id and model id. A missing activity becomes a failure result rather than an
 * exception. Traffic sources are saved separately through a suspend call.
 */
package com.zendevia.sdk.internal

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerLaunchMode
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.PlayerLaunchResult
import com.zendevia.utility.UniqueIdProvider
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus

internal class PlayerLauncher(
    private val context: Context,
    private val idGenerator: UniqueIdProvider,
    val trafficSourceRepository: TrafficSourceRepository,
) : ScopeComponent {
    /**
     * Starts as an empty scope, and each launch() overwrites it, so the scope id sent to the
     * activity comes from the latest call.
     */
    override var scope: DiScope = EmptyScope()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    internal val coroutineScope =
        MainScope() + SupervisorJob() + CoroutineName("PlayerLauncher")

    /** Suspends until the repository has saved the traffic sources of [sessionId] (the share URL). */
    suspend fun saveTrafficSources(sessionId: String) {
        trafficSourceRepository.saveTrafficSources(sessionId)
    }

    fun launch(
        viewOptions: ViewOptions,
        playerLaunchMode: PlayerLaunchMode,
    ): PlayerLaunchResult {
        val modelId = idGenerator.getUUID()

        scope = scope(
            ViewOptionsModule(viewOptions, modelId),
        )

        bindDi()

        return try {
            // Every launch uses entry point DEEP_LINK and selected index 0.
            val intent: Intent = PlayerActivity.getIntent(
                context = context,
                parentScopeId = scope.scopeId,
                embedInstanceId = modelId,
                entryPoint = PlayerActivity.EntryPoint.DEEP_LINK,
                selectedIndex = 0,
                launchMode = playerLaunchMode
            )
            context.startActivity(intent)
            PlayerLaunchResult.Success
        } catch (exception: ActivityNotFoundException) {
            PlayerLaunchResult.Failure(reason = "Can not find the PlayerActivity")
        }
    }
}

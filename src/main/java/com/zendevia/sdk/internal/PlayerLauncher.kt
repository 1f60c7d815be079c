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
     * Starts empty. Each launch() replaces it with a new scope.
     */
    override var scope: DiScope = EmptyScope()

    private val coroutineScope =
        MainScope() + SupervisorJob() + CoroutineName("PlayerLauncher")

    fun launch(
        viewOptions: ViewOptions,
        playerLaunchMode: PlayerLaunchMode,
    ): PlayerLaunchResult {
        // The same fresh id goes into the DI module and the intent, so the activity resolves the
        // view options for this launch.
        val modelId = idGenerator.getUUID()

        scope = scope(
            ViewOptionsModule(viewOptions, modelId),
        )

        // Must run after the scope is assigned and before scope.scopeId is read for the intent.
        bindDi()

        return try {
            val intent: Intent = PlayerActivity.getIntent(
                context = context,
                diScopeId = scope.scopeId,
                modelId = modelId,
                entryType = PlayerActivity.EntryPoint.DEEP_LINK,
                launchTimeOnError = 0,
                playerLaunchMode = playerLaunchMode
            )
            context.startActivity(intent)
            PlayerLaunchResult.Success
        } catch (exception: ActivityNotFoundException) {
            PlayerLaunchResult.Failure(reason = "Can not find the PlayerActivity")
        }
    }
}

/*
 * Tracks which video or livestream player is current, keyed by content id, and saves and restores
 * playback positions when players are swapped. Players come from the DI scope or the livestream
 * factory, are held as weak references, and are wired back to this class as progress, state and
 * event listener. Pause and progress events record positions, and a later Prepared or Playing
 * event seeks back only after reSyncRequiresOnClose or syncPlayerPosition has set
 * NeedsImmediateSync. Player events are mapped and forwarded to both analytics reporters.
 */
package com.zendevia.player.common

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.livestream.LivestreamPlayerFactoryResult
import com.zendevia.livestream.LivestreamState
import com.zendevia.livestream.LivestreamStateListener
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.BasicPlayer
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.FwPlayerView

import java.lang.ref.WeakReference

/**
 * Regular ignores saved positions on start. NeedsImmediateSync makes the next Prepared or Playing
 * event seek. NoNeedImmediateSync still lets syncPlayerPosition arm a new seek.
 */
private sealed class PlayerPositionSyncType {
    sealed class ReSyncRequireOnClose : PlayerPositionSyncType() {
        object NoNeedImmediateSync : ReSyncRequireOnClose()
        object NeedsImmediateSync : ReSyncRequireOnClose()
    }

    object Regular : PlayerPositionSyncType()
}

internal class PlayerOrchestrator(
    parentScopeId: String,
    private val livestreamPlayerFactory: LivestreamPlayerFactory,
    private val generalPlaybackEventObserver: PlaybackEventObserver? = null,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val analyticsEventsMapper: AnalyticsEventsMapper,
    private val videoAnalystsReporter: VideoAnalystsReporter
) : StateListener, LivestreamStateListener, PlaybackEventObserver, ScopeComponent, ProgressListener {

    override val scope: DiScope = EmptyScope()

    private var playerPositionSyncType: PlayerPositionSyncType = PlayerPositionSyncType.Regular

    /**
     * Weak references let a player be collected while still listed, so get() on an entry can
     * return null.
     */
    private val videoPlayerPool = hashMapOf<String, WeakReference<BasicPlayer>>()
    private val livestreamPlayerPool = hashMapOf<String, WeakReference<LivestreamPlayer>>()
    /**
     * Empty until the first Playing or Streaming event, and getCurrentPlayer returns null while no
     * pool entry matches it.
     */
    private var _currentPlayerContentId = ""
    private val latestPlayerPositions = hashMapOf<String, Long>()

    init {
        bindDi(parentScopeId)
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        if (updateCurrentPlayerId(state, playable, player)) {
            setGeneralObserver()
        }
        if (state is PlayerState.Paused) {
            latestPlayerPositions[playable.id] = state.currentPosition
        } else if (state is PlayerState.Prepared || state is PlayerState.Playing) {
            // Restore the saved position only while an immediate re-sync is pending
            if (playerPositionSyncType != PlayerPositionSyncType.ReSyncRequireOnClose.NeedsImmediateSync) {
                return
            }
            // A Prepared or Playing event for an item with no saved position leaves the sync mode
            // unchanged.
            if (!latestPlayerPositions.containsKey(playable.id)) {
                return
            }
            // The 0L fallback is not reached here, because the key was checked just above.
            player.seekTo(latestPlayerPositions[playable.id] ?: 0L)
            // Only restoring the current item ends the armed mode; restoring another item leaves
            // it armed for the current one.
            if (_currentPlayerContentId == playable.id) {
                playerPositionSyncType =
                    PlayerPositionSyncType.ReSyncRequireOnClose.NoNeedImmediateSync
            }
            // Removing the entry makes each saved position apply once, so a second Playing event
            // does not seek again.
            latestPlayerPositions.remove(playable.id)
        } else if (state is PlayerState.Ended) {
            latestPlayerPositions.remove(playable.id)
        }
    }

    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        hostAppAnalyticsReporter.report(analyticsEventsMapper.map(playerEvent))
        analyticsEventsMapper.mapVideoAnalyticsEvent(playerEvent)?.let {
            videoAnalystsReporter.report(it)
        }
    }

    private fun setGeneralObserver() {
        generalPlaybackEventObserver?.let { observer -> getCurrentPlayer()?.registerObserver(observer) }
    }

    private fun setupPlayer(basicPlayer: BasicPlayer, contentId: String) {
        videoPlayerPool[contentId] = WeakReference(basicPlayer)
        basicPlayer.addProgressListener(this@PlayerOrchestrator)
        basicPlayer.addPlayerStateListener(this@PlayerOrchestrator)
        basicPlayer.registerObserver(this@PlayerOrchestrator)
    }

    @Suppress("ReturnCount")
    private fun updateCurrentPlayerId(
        state: PlayerState,
        playable: Playable,
        player: Player
    ): Boolean {
        // Only Playing can change the current id. Returning true tells onPlayerEvent to register
        // the general observer on the newly current player.
        return if (state is PlayerState.Playing) {
            if (_currentPlayerContentId == playable.id) {
                // The player for working item is ready, we have to update the link in the pool
                videoPlayerPool[_currentPlayerContentId] = WeakReference(player)
                return false
            } else {
                // The observer has to be taken off the old player before the id changes, because
                // getCurrentPlayer looks up the player by that id.
                if (_currentPlayerContentId.isNotEmpty()) {
                    generalPlaybackEventObserver?.let { observer ->
                        getCurrentPlayer()?.deregisterObserver(observer)
                    }
                }
                // The outgoing item's saved position is dropped. For example, if A is paused at
                // 5000 and B starts playing, A's 5000 is gone, and A will later restart without a
                // seek.
                latestPlayerPositions.remove(_currentPlayerContentId)
                _currentPlayerContentId = playable.id
                videoPlayerPool[_currentPlayerContentId] = WeakReference(player)
                return true
            }
        } else {
            return false
        }
    }

    fun getCurrentPlayer(): Player? {
        // Returns null when the id has no entry, the reference was cleared, or the pooled
        // BasicPlayer is not a Player.
        return videoPlayerPool[_currentPlayerContentId]?.get() as? Player
    }

    suspend fun getLivestreamPlayer(
        streamableId: String,
        providerInfo: LivestreamProviderInfo,
        playbackUrl: String?
    ): LivestreamPlayerFactoryResult {
        return livestreamPlayerFactory.getLivestreamPlayer(
            streamableId,
            providerInfo,
            playbackUrl
        ).also {
            // Only successful results are pooled and report their state back to this class.
            if (it is LivestreamPlayerFactoryResult.Success) {
                livestreamPlayerPool[streamableId] = WeakReference(it.livestreamPlayer)
                it.livestreamPlayer.addLivestreamStateListener(this)
            }
        }
    }

    fun getNewAutoPlayPlayer(contentId: String): LightPlayer {
        val holder = ParametersHolder()
        val key = createKey("", LightPlayer::class.java)
        // Throws IllegalStateException when the scope has no binding for the key.
        val player = (scope.provideOrNull(key, holder)
            ?: error("No value found for type ${LightPlayer::class.java}"))
        setupPlayer(player, contentId)
        return player
    }

    fun getNewRegularPlayer(contentId: String, playerView: FwPlayerView): Player {
        val holder = parametersOf(DiParameter(playerView))
        val key = createKey("REGULAR_EXO_PLAYER_QUALIFIER", Player::class.java)
        val player = (scope.provideOrNull(key, holder)
            ?: error("No value found for type ${Player::class.java}"))
        setupPlayer(player, contentId)
        return player
    }

    override fun onLivestreamEvent(
        state: LivestreamState,
        livestreamId: String
    ) {
        if (state == LivestreamState.Streaming) {
            // A streaming livestream becomes current, but it is kept in livestreamPlayerPool, so
            // getCurrentPlayer finds nothing for it unless a video uses the same id.
            _currentPlayerContentId = livestreamId
        }
    }

    fun onPlayerEngagedEvent(playable: Playable) {
        hostAppAnalyticsReporter.report(analyticsEventsMapper.mapEngagedEvent(playable))
    }

    fun onPlayerVideoImpression(playable: Playable) {
        hostAppAnalyticsReporter.report(analyticsEventsMapper.mapImpressionEvent(playable))
        videoAnalystsReporter.report(analyticsEventsMapper.mapVideoAnalyticsEvent(playable))
    }

    override fun onProgressChanged(progress: Progress) {
        // The position is stored under the current id, whichever registered player reported it.
        latestPlayerPositions[_currentPlayerContentId] = progress.current
    }

    fun reSyncRequiresOnClose() {
        playerPositionSyncType = PlayerPositionSyncType.ReSyncRequireOnClose.NeedsImmediateSync
    }

    @Suppress("MagicNumber")
    fun syncPlayerPosition() {
        // Nothing in this class sets the mode back to Regular, so after the first
        // reSyncRequiresOnClose every call here arms a new seek.
        if (playerPositionSyncType !is PlayerPositionSyncType.ReSyncRequireOnClose) {
            return // Execute player re-sync only when reSyncRequiresOnClose is invoked
        }

        playerPositionSyncType = PlayerPositionSyncType.ReSyncRequireOnClose.NeedsImmediateSync
        // Records the current player's position now, or 0 if there is no current player, so the
        // next Prepared or Playing event of that item seeks to it.
        latestPlayerPositions[_currentPlayerContentId] =
            getCurrentPlayer()?.currentPosition ?: 0L
    }
}

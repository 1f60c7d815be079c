/*
 * Runs a full-screen player pager whose dependencies come from a DI scope chosen by the entry
 * point carried in the launching intent. onCreate and onNewIntent both call initDi and then
 * initPlayerPager. initDi replaces and binds `scope`. initPlayerPager then takes the view models
 * from that scope and starts coroutines that turn their action flows into loader visibility, pager
 * fragment swaps, option-menu sheets and fullscreen notifications. `scope` is the state everything
 * shares: the lazy settings, the computed getters and onDestroy all resolve against whatever scope
 * is bound when they run. Most lifecycle callbacks first finish the activity when the SDK is not
 * initialized or the activity was recreated after process death.
 */
package com.zendevia.player.pager

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.toggleKeepScreenOn
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.fullscreen.FullscreenStateController
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerLaunchMode
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipSupportFragmentActivity
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.pager.databinding.FwPlayerPagerActivityPlayerBinding
import com.zendevia.player.pager.internal.PlayerActivityViewModel
import com.zendevia.player.pager.internal.display.PlayerImmersiveModeOption
import com.zendevia.player.pager.internal.display.setSystemBarMode
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType
import com.zendevia.viewoptions.ViewOptions
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Declared open. getIntent can target SingleInstancePlayerActivity or
 * SeparateSingleTaskPlayerActivity instead of this class, depending on the launch mode.
 */
internal open class PlayerActivity : PipSupportFragmentActivity() {
    /**
     * Sent as a Serializable extra under ENTRY_POINT_ARG and read again in several callbacks. It
     * picks the scope that gets built, whether the ValsaRaCommander is notified, and which audio
     * observable is released on destroy.
     */
    enum class EntryPoint {
        FEED_VIEW, DEEP_LINK, STORY_BLOCK, REORDER_TO_FRONT
    }
    /**
     * Stays EmptyScope until initDi replaces it; every provideOrNull lookup in this class goes
     * through the value held at call time.
     */
    override var scope: DiScope = EmptyScope()
    /**
     * Recorded after each initDi, so that a later intent with a different id unbinds the old
     * scopes first; showPlayer does nothing while it is null.
     */
    override var embedInstanceId: String? = null
    /**
     * Nullable because onCreate can finish before initPlayerPager assigns it, and onDestroy then
     * reaches it only through safe calls.
     */
    private var viewModel: PlayerActivityViewModel? = null
    private var playerSharedViewModel: PlayerSharedViewModel? = null
    private lateinit var binding: FwPlayerPagerActivityPlayerBinding
    /**
     * Holds the collector coroutines started by initPlayerPager, so the next onNewIntent can
     * cancel them before collecting from the new view models and no action is handled twice.
     */
    private val uiActionJobs: MutableList<Job> = mutableListOf()
    /**
     * Resolved from GlobalDiScope rather than `scope`, since attachBaseContext reads it before
     * initDi has bound anything; it throws if there is no binding.
     */
    private val localeProvider: LocaleProvider by SynchronizedLazyImpl({
        GlobalDiScope.provide(createKey("", LocaleProvider::class.java), ParametersHolder())
            ?: error("No value found for type " + LocaleProvider::class.java)
    }, null)
    /**
     * Resolved on the first onResume and cached afterwards, so a scope swapped in later by
     * onNewIntent does not change it.
     */
    private val enableImmersiveMode: Boolean by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("PLAYER_ENABLE_IMMERSIVE_MODE", Boolean::class.javaObjectType), ParametersHolder())
            ?: error("No value found for type " + Boolean::class.javaObjectType)
    }, null)
    /**
     * Read only in onDestroy after the FEED_VIEW check, and && short-circuits, so other entry
     * points never resolve this qualifier.
     */
    private val rememberUserAudioState: Lazy<Boolean> = SynchronizedLazyImpl({
        scope.provideOrNull(createKey("REMEMBER_USER_AUDIO_STATE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())
            ?: error("No value found for type " + Boolean::class.javaObjectType)
    }, null)

    /**
     * FEED_VIEW and STORY_BLOCK create a scope and bind it under the parent id taken from the
     * intent. DEEP_LINK binds and unbinds itself. Every branch except REORDER_TO_FRONT throws
     * IllegalArgumentException if DI_PARENT_SCOPE_ID_ARG is missing.
     */
    private fun bindDiScopeForEntryPoint(
        intent: Intent,
        entryPoint: EntryPoint,
        embedInstanceIdValue: String,
    ) {
        // Assigned in each branch that falls through to the bind below; the branches that return
        // never need it.
        val parentScopeId: String
        val newScope = when (entryPoint) {
            EntryPoint.FEED_VIEW -> {
                parentScopeId = intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")
                    ?: throw IllegalArgumentException("Cannot proceed without DI Parent Scope ID!")
                feedViewPlayerActivityScope(this)
            }

            EntryPoint.DEEP_LINK -> {
                parentScopeId = intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")
                    ?: throw IllegalArgumentException("Cannot proceed without DI Parent Scope ID!")
                // Read the view options from the parent scope before switching to the deep link scope.
                bindDi(parentScopeId)
                val viewOptions: ViewOptions = scope.provideOrNull(createKey("", ViewOptions::class.java), ParametersHolder())
                    ?: error("No value found for type " + ViewOptions::class.java)
                unbindDi()
                // The deep-link scope gets the embed instance id and the ViewOptions directly, and
                // it is bound through bindDi() with no parent id, unlike the other branches.
                scope = deepLinkPlayerActivityScope(this, embedInstanceIdValue, viewOptions)
                bindDi()
                // Returns so that the shared assignment and bindDi(parentScopeId) below are
                // skipped, because the deep-link scope is already bound.
                return
            }

            EntryPoint.STORY_BLOCK -> {
                parentScopeId = intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")
                    ?: throw IllegalArgumentException("Cannot proceed without DI Parent Scope ID!")
                valsaRaPlayerActivityScope(this)
            }
            // Immediately return, if the player activity is re-orderer to front.
            EntryPoint.REORDER_TO_FRONT -> return
        }
        // Reached only by FEED_VIEW and STORY_BLOCK; the field takes the new scope before it is
        // bound to the parent id.
        scope = newScope
        bindDi(parentScopeId)
    }

    /**
     * The typed getSerializableExtra overload exists only from API 33. Older releases use the
     * untyped call with a safe cast, so an extra that is missing or of the wrong type gives null.
     */
    private inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(extra: String): T? {
        return if (Build.VERSION.SDK_INT >= 33) {
            getSerializableExtra(extra, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            getSerializableExtra(extra) as? T
        }
    }

    /**
     * The embed id is checked first and throws IllegalArgumentException if absent. A missing entry
     * point is not REORDER_TO_FRONT, so it passes the early return and fails later at the !!.
     */
    private fun initDi(intent: Intent) {
        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        // Immediately return, if the player activity is re-orderer to front.
        if (entryPoint == EntryPoint.REORDER_TO_FRONT) return
        val embedInstanceIdValue = intent.getStringExtra(EMBED_INSTANCE_ID_ARG)
            ?: throw IllegalArgumentException("Cannot proceed without EmbedInstanceId!")

        // Unbinds only when an id was recorded and differs. Example: a first launch with "a"
        // records "a"; a later intent with "b" unbinds the scopes of "a" before binding; another
        // intent with "a" skips the unbind. A blank recorded id counts as none.
        if (!embedInstanceId.isNullOrBlank()) {
            if (embedInstanceIdValue != embedInstanceId) {
                // Close the old di scopes.
                unbindDi()
            }
        }

        bindDiScopeForEntryPoint(intent, entryPoint!!, embedInstanceIdValue)

        // Recorded only after bindDiScopeForEntryPoint returns, so a throw there keeps the
        // previous id.
        this.embedInstanceId = embedInstanceIdValue
    }

    /**
     * Must run after initDi, because the view model factory, scope id, shared view model and
     * PlayerMode all come from the current scope.
     */
    private fun initPlayerPager(intent: Intent) {
        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        // Immediately return, if the player activity is re-orderer to front.
        if (entryPoint == EntryPoint.REORDER_TO_FRONT) return
        // If Player activity is launched by the story block scenario
        if (entryPoint == EntryPoint.STORY_BLOCK) {
            // Notify the story block commander that full screen is opened.
            valsaRaCommander?.onValsaRaFullScreenChanged(true)
        }
        // Defaults to 0 when the extra is missing. The value is forwarded in the OnCreated event
        // at the end of this method.
        val selectedIndex = intent.getIntExtra(SELECTED_INDEX, 0)

        // Marks this embed instance as fullscreen. It is reset with null by the Close actions, by
        // back on story-block entries, when closing from PiP, and in onDestroy.
        fullscreenStateController?.setFullscreen(embedInstanceId)

        // The stored view model is keyed by the scope id through getViewModelKey, so each bound
        // scope gets its own PlayerActivityViewModel in this activity's store.
        val viewModelKey = createKey("", PlayerActivityViewModel::class.java)
        val factory = summonFactory(viewModelKey, ParametersHolder()) as ViewModelProvider.Factory
        this.viewModel = ViewModelProvider(this, factory)
            .get(getViewModelKey(viewModelKey, scope.scopeId), PlayerActivityViewModel::class.java)

        // init() runs on every call, including each onNewIntent, and throws if the scope has no
        // PlayerSharedViewModel.
        playerSharedViewModel = (scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())
            ?: error("No value found for type " + PlayerSharedViewModel::class.java)).apply { init() }

        // Cancel the old jobs that may be collect ui actions.
        uiActionJobs.forEach { it.cancel() }
        // Old collectors are cleared, and the new ones run in lifecycleScope, so they also stop
        // when the activity is destroyed.
        uiActionJobs.clear()
        uiActionJobs.add(lifecycleScope.launch {
            this@PlayerActivity.viewModel?.actionsFlow?.collect { uiAction ->
                handleViewModelAction(uiAction)
            }
        })
        // Resolved once per call and captured by the collector below, so sheets opened later use
        // this mode.
        val playerMode: PlayerMode = scope.provideOrNull(createKey("", PlayerMode::class.java), ParametersHolder())
            ?: error("No value found for type " + PlayerMode::class.java)
        // Each Open* action shows an OptionMenuSheetDialogFragment tied to the current scope id.
        // The live badge appears only for a Streamable whose status is ACTIVE, so an ended
        // livestream or an element that is not streamable gets none. Actions with no branch fall
        // into the empty else.
        uiActionJobs.add(lifecycleScope.launch {
            playerSharedViewModel?.actionFlow?.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.OpenMore -> {
                        val feedElement = action.feedElement
                        val detailsSheetDialogFragment =
                            OptionMenuSheetDialogFragment.newInstance(
                                parentScopeId = scope.scopeId,
                                feedElement = action.feedElement,
                                playerMode = playerMode,
                                showLiveBadge = feedElement is Streamable && feedElement.status == LivestreamStatus.ACTIVE,
                            )
                        detailsSheetDialogFragment.show(supportFragmentManager, null)
                    }

                    is PlayerSharedViewModel.Action.OpenSubtitleSelection -> {
                        val feedElement = action.feedElement
                        val subtitleSelectionSheetDialogFragment =
                            OptionMenuSheetDialogFragment.newInstance(
                                parentScopeId = scope.scopeId,
                                feedElement = action.feedElement,
                                playerMode = playerMode,
                                showLiveBadge = feedElement is Streamable && feedElement.status == LivestreamStatus.ACTIVE,
                                type = OptionMenuScreenType.SUBTITLE_DETAILS,
                            )
                        subtitleSelectionSheetDialogFragment.show(supportFragmentManager, null)
                    }

                    is PlayerSharedViewModel.Action.OpenCaptionSelection -> {
                        val feedElement = action.feedElement
                        val subtitleSelectionSheetDialogFragment =
                            OptionMenuSheetDialogFragment.newInstance(
                                parentScopeId = scope.scopeId,
                                feedElement = action.feedElement,
                                playerMode = playerMode,
                                showLiveBadge = feedElement is Streamable && feedElement.status == LivestreamStatus.ACTIVE,
                                type = OptionMenuScreenType.SUBTITLE_DETAILS,
                            )
                        subtitleSelectionSheetDialogFragment.show(supportFragmentManager, null)
                    }

                    is PlayerSharedViewModel.Action.Close -> {
                        // Notify the story block commander that full screen is closed.
                        valsaRaCommander?.onValsaRaFullScreenChanged(false)
                        fullscreenStateController?.setFullscreen(null)
                    }

                    is PlayerSharedViewModel.Action.NotifyFullScreenClicked -> {
                        // `entryPoint` is the one captured from the intent passed to this
                        // initPlayerPager call.
                        if (entryPoint == EntryPoint.STORY_BLOCK) {
                            // Close the player activity for this case.
                            finish()
                            // Notify the story block commander that full screen is opened.
                            valsaRaCommander?.onValsaRaFullScreenChanged(true)
                        }
                    }
                    else -> {}
                }
            }
        })
        uiActionJobs.add(lifecycleScope.launch {
            // Only true emissions report entering PiP with the task id; false values are ignored.
            viewModel?.piPObservableFlow?.collect {
                if (it) {
                    viewModel?.reportEnterPIPState(taskId)
                }
            }
        })
        // Sent after the collectors are launched. lifecycleScope dispatches on the main immediate
        // dispatcher, so the collectors have already started collecting when this event is
        // delivered.
        viewModel?.onEvent(PlayerActivityViewModel.UiEvent.OnCreated(selectedIndex))
    }

    /**
     * ShowLoader hides the container and shows the loader; HideLoader reverses both, so exactly
     * one of the two is visible after either action.
     */
    private fun handleViewModelAction(uiAction: PlayerActivityViewModel.UiAction) {
        when (uiAction) {
            PlayerActivityViewModel.UiAction.ShowLoader -> {
                binding.container.visibility = View.GONE
                binding.loader.visibility = View.VISIBLE
            }

            PlayerActivityViewModel.UiAction.HideLoader -> {
                binding.container.visibility = View.VISIBLE
                binding.loader.visibility = View.GONE
            }

            is PlayerActivityViewModel.UiAction.ShowPlayer -> showPlayer(uiAction.index)
            // Clears the fullscreen state before finishing; onDestroy clears it again.
            PlayerActivityViewModel.UiAction.Close -> {
                fullscreenStateController?.setFullscreen(null)
                finish()
            }
        }
    }

    /**
     * Repeats the SDK and process-death checks because the collector can call this at any time. A
     * null embedInstanceId means initDi never finished, so no pager is shown.
     */
    private fun showPlayer(selectedIndex: Int) {
        // Close this Activity if the SDK is not initialized.
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }
        // Close this Activity if it was recreated after the process death.
        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }
        if (embedInstanceId == null) {
            return
        }
        // Any existing PlayerPagerFragment is removed in its own transaction, and then a new one
        // for the selected index replaces the contents of the container.
        supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>().firstOrNull()?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        val playerPagerFragment = PlayerPagerFragment.newInstance(selectedIndex = selectedIndex)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, playerPagerFragment, null).commit()
    }

    /**
     * Applies the provider's locale and its matching layout direction to the base configuration,
     * then builds a context from it; for example, a right-to-left locale flips the layout
     * direction.
     */
    private fun updatedLocaleContext(baseContext: Context): Context = with(baseContext) {
        val configuration = resources.configuration
        configuration.setLocale(localeProvider.locale)
        configuration.setLayoutDirection(localeProvider.locale)
        createConfigurationContext(configuration)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(updatedLocaleContext(newBase))
    }

    /**
     * Resolved from the current scope on each call; it throws when ENABLE_PIP_MODE_QUALIFIER has
     * no binding.
     */
    override fun isPipEnabledForActivePlayer(): Boolean {
        return scope.provideOrNull(createKey("ENABLE_PIP_MODE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())
            ?: error("No value found for type " + Boolean::class.javaObjectType)
    }

    /**
     * Story-block entries clear fullscreen and notify the commander before default back handling.
     * The shared view model gets OnBackButtonPressed after the dispatcher has run.
     */
    override fun onBackPressed() {
        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        if (entryPoint == EntryPoint.STORY_BLOCK) {
            // Notify the story block commander that full screen is closed.
            valsaRaCommander?.onValsaRaFullScreenChanged(false)
            fullscreenStateController?.setFullscreen(null)
        }
        onBackPressedDispatcher.onBackPressed()
        playerSharedViewModel?.onEvent(PlayerSharedViewModel.UiEvent.OnBackButtonPressed)
    }

    /**
     * Order matters: guards, then initDi, then the orientation read from the scope, then binding
     * inflation, then initPlayerPager, whose loader actions use `binding`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }

        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        // Immediately return, if the player activity is re-orderer to front.
        if (entryPoint == EntryPoint.REORDER_TO_FRONT) {
            finish()
            return
        }

        initDi(intent)

        // Throws if the qualifier has no binding. When true, the user or sensor picks the
        // orientation; otherwise the screen is locked to portrait.
        val orientationEnabled: Boolean = scope.provideOrNull(
            createKey("PLAYER_ENABLE_ORIENTATION_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder(),
        ) ?: error("No value found for type " + Boolean::class.javaObjectType)
        requestedOrientation = if (orientationEnabled) {
            ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        binding = FwPlayerPagerActivityPlayerBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        initPlayerPager(intent)

        // Each emission of resumePlayerEventFlow asks the shared view model to resume playback in
        // PiP.
        lifecycleScope.launchWhenCreated {
            resumePlayerEventFlow.collect {
                playerSharedViewModel?.onEvent(PlayerSharedViewModel.UiEvent.OnResumePlayerOnPiP)
            }
        }

        // Keeps the screen on while the activity lives; onDestroy switches this off.
        toggleKeepScreenOn(true)
    }

    /**
     * The guards skip all cleanup in the same cases where onCreate finished before initDi.
     */
    override fun onDestroy() {
        // Perform only the standard onDestroy if the SDK is not initialized.
        if (!SdkStateHolder.isSdkInitialized()) {
            super.onDestroy()
            return
        }

        // Perform only the standard onDestroy if recreated after the process death.
        if (isRecreatedAfterProcessDeath) {
            super.onDestroy()
            return
        }
        // Reports the close together with whether PiP was active when the activity stopped.
        viewModel?.reportOnPlayerActivityClosed(isInPIPModeWhenStop, taskId)
        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        // A finishing story-block entry notifies the commander and clears its activity scope. Any
        // other case, including a story-block activity destroyed without finishing, destroys the
        // shared view model.
        if (entryPoint == EntryPoint.STORY_BLOCK && isFinishing) {
            valsaRaCommander?.onValsaRaFullScreenChanged(false)
            playerSharedViewModel?.clearValsaRaFullScreenActivityScope()
        } else {
            playerSharedViewModel?.destroy()
        }
        // Deep-link entries always release the audio observable; feed-view entries release it only
        // when the user audio state is remembered.
        if(entryPoint == EntryPoint.DEEP_LINK){
            releaseAudioStateObservable()
        }
        if (entryPoint == EntryPoint.FEED_VIEW && rememberUserAudioState.value) {
            releaseAudioStateObservable()
        }

        // Copied once because the getter runs a fresh scope lookup on each read. When a parent
        // holder with a scope exists, this scope is detached from its parent and its modules are
        // cleared before unbindDi.
        val parentScopeHolder = parentScopeHolder
        if (parentScopeHolder != null && parentScopeHolder.scope != null) {
            scope.parentScope = null
            scope.clearModules()
        }
        fullscreenStateController?.setFullscreen(null)
        toggleKeepScreenOn(false)
        unbindDi()
        super.onDestroy()
    }

    /**
     * Throws if the current scope has no AudioStateObservable.
     */
    private fun releaseAudioStateObservable() {
        (scope.provideOrNull(createKey("", AudioStateObservable::class.java), ParametersHolder())
            ?: error("No value found for type " + AudioStateObservable::class.java)).release()
    }

    /**
     * setIntent comes before initDi so that the later reads of `intent` in onBackPressed and
     * onDestroy see the new entry point. DI and the collectors are then rebuilt for it.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // Close this Activity if the SDK is not initialized.
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }
        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }
        setIntent(intent)

        initDi(intent)
        initPlayerPager(intent)

        super.onNewIntent(intent)
    }

    /**
     * The lifecycle check runs after the guards. A CREATED state on this callback closes the
     * player: it notifies the commander, clears fullscreen and finishes.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration?,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Close this Activity if the SDK is not initialized.
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }
        // Close this Activity if it was recreated after the process death.
        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }
        // Close this activity only if it is in the CREATED lifecycle state.
        if (lifecycle.currentState == Lifecycle.State.CREATED) {
            // Notify the story block commander that full screen is closed.
            valsaRaCommander?.onValsaRaFullScreenChanged(false)
            fullscreenStateController?.setFullscreen(null)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Close this Activity if the SDK is not initialized.
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        // Close this Activity if it was recreated after the process death.
        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }
        // Applied again on every resume, choosing immersive or plain full-screen bars from the
        // cached setting.
        setSystemBarMode(
            if (enableImmersiveMode) PlayerImmersiveModeOption.FULL_SCREEN_IMMERSIVE
            else PlayerImmersiveModeOption.FULL_SCREEN
        )
    }

    /**
     * Fills the given rect with the visible area of the container in window coordinates and
     * returns that same instance.
     */
    override fun setSourceRect(rect: Rect): Rect {
        binding.container.getGlobalVisibleRect(rect)
        return rect
    }

    /**
     * Like the two getters below, this one resolves again on each access and may return null, so
     * every caller uses a safe call.
     */
    private val fullscreenStateController: FullscreenStateController?
        get() = scope.provideOrNull(createKey("", FullscreenStateController::class.java), ParametersHolder())

    private val parentScopeHolder: ParentScopeHolder?
        get() = scope.provideOrNull(createKey("", ParentScopeHolder::class.java), ParametersHolder())

    private val valsaRaCommander: ValsaRaCommander?
        get() = scope.provideOrNull(createKey("", ValsaRaCommander::class.java), ParametersHolder())

    companion object {
        private const val SELECTED_INDEX = "selected_index"
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val ENTRY_POINT_ARG = "entry_point_arg"
        // The launch mode picks the target class. FLAG_ACTIVITY_NEW_TASK allows starting from a
        // context that is not an Activity. The extras are the ones initDi and initPlayerPager
        // read.
        fun getIntent(
            context: Context,
            parentScopeId: String,
            embedInstanceId: String,
            entryPoint: EntryPoint,
            selectedIndex: Int,
            launchMode: PlayerLaunchMode,
        ): Intent {
            val activity = when (launchMode) {
                PlayerLaunchMode.SINGLE_INSTANCE -> SingleInstancePlayerActivity::class.java
                PlayerLaunchMode.SINGLE_TASK -> PlayerActivity::class.java
                PlayerLaunchMode.SINGLE_TASK_WITH_OWN_AFFINITY -> SeparateSingleTaskPlayerActivity::class.java
            }
            return Intent(context, activity).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putExtra(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                putExtra(SELECTED_INDEX, selectedIndex)
                putExtra(ENTRY_POINT_ARG, entryPoint)
            }
        }

        // Carries only the entry point, with no scope or embed id, because the REORDER_TO_FRONT
        // paths read neither; it always targets PlayerActivity.
        fun getIntentForReorderToFront(context: Context): Intent {
            return Intent(context, PlayerActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra(ENTRY_POINT_ARG, EntryPoint.REORDER_TO_FRONT)
            }
        }
    }
}

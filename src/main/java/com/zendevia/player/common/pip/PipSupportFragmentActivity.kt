/*
 * Base activity that connects a screen to picture-in-picture through a PipController and a
 * PipObservable, both resolved lazily from the DI scope. onCreate finishes the activity when the
 * SDK is not initialized or the scope cannot be bound; the unbound case also sets a flag that
 * makes later callbacks return early. Otherwise it collects controller events that enter PiP or
 * close the activity. From Android O on, onStart and onNewIntent register the active player first
 * and then push params: a 9:16 ratio, the subclass's source rect hint and, from Android 12,
 * auto-enter. Mode changes go to the controller, onStop records this instance's mode, and
 * onDestroy unregisters the player.
 */
package com.zendevia.player.common.pip

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.SdkStateHolder
import com.zendevia.di.android.ScopeAwareActivity
import com.zendevia.di.android.scopeBounded
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.pip.model.PipPlayer

abstract class PipSupportFragmentActivity : ScopeAwareActivity() {

    /**
     * Resolved on first read from the activity's scope, and throws if the scope provides no
     * PipController.
     */
    private val pipController: PipController by ParametersHolder().let { params ->
        SynchronizedLazyImpl({
            val key = createKey("", PipController::class.java)
            scope.provideOrNull<PipController>(key, params)
                ?: error("No value found for type " + PipController::class.java)
        }, null)
    }
    /**
     * Written only in onStop, and stays false when onStop returns early.
     */
    var isInPIPModeWhenStop = false

    /**
     * Set only when onCreate fails to bind the scope; onDestroy and the other callbacks then skip
     * their controller work.
     */
    var isRecreatedAfterProcessDeath = false
        private set

    val pipObservable: PipObservable by ParametersHolder().let { params ->
        SynchronizedLazyImpl({
            val key = createKey("", PipObservable::class.java)
            scope.provideOrNull<PipObservable>(key, params)
                ?: error("No value found for type " + PipObservable::class.java)
        }, null)
    }

    /**
     * Reading this resolves the controller, so it is subject to the same scope rules.
     */
    val resumePlayerEventFlow by lazy { pipController.resumePlayerEventFlow }

    private val rational: Rational
        get() = Rational(9, 16)

    /**
     * Identifies this activity's player to the controller and the observable.
     */
    abstract val embedInstanceId: String?

    abstract fun setSourceRect(sourceRectHint: Rect): Rect

    /**
     * Supplies the isPipEnabled flag of the PipPlayer registered in setupPip.
     */
    abstract fun isPipEnabledForActivePlayer(): Boolean

    /**
     * Returns whether PiP was entered: below Android O the legacy call returns nothing, so true is
     * assumed, and from O on the framework's result is passed through.
     */
    internal fun enterPipMode(): Boolean {
        val result =
            when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                    enterPictureInPictureMode()
                    true
                }

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    enterPictureInPictureMode(getPipParams())
                }

                else -> false
            }
        return result
    }

    private fun setPipParams() {
        setPictureInPictureParams(getPipParams())
    }

    /**
     * Built fresh on each call, and reached only on Android O or later. The subclass derives the
     * hint from an empty Rect.
     */
    private fun getPipParams(): PictureInPictureParams {
        val sourceRectHint = setSourceRect(Rect())
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(rational)
            .setSourceRectHint(sourceRectHint)
        // Auto-enter follows the controller's current isPipAllowed, so the player must already be
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(pipController.isPipAllowed())
        }
        return builder.build()
    }

    /**
     * Records the subclass's current values on each call, so each start and each new intent
     * refreshes them.
     */
    private fun setupPip() {
        pipController.setActivePlayer(
            PipPlayer(
                embedInstanceId = embedInstanceId,
                isPipEnabled = isPipEnabledForActivePlayer()
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        // An unbound scope is treated as recreation after process death.
        val isScopeBound = scopeBounded()
        if (!isScopeBound) {
            isRecreatedAfterProcessDeath = true
            finish()
            return
        }

        // Each enter event triggers an attempt, and the Boolean result is discarded.
        lifecycleScope.launchWhenCreated {
            pipController.enterPipEventFlow.collect {
                enterPipMode()
            }
        }

        // A close event finishes the activity.
        lifecycleScope.launchWhenCreated {
            pipController.closePipEventFlow.collect {
                finish()
            }
        }

        // Params need Android O, so older devices skip the initial params setup.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return
        }

        // At creation, params are pushed only when PiP is allowed; onStart pushes them again after
        // it registers the player.
        lifecycleScope.launchWhenCreated {
            if (pipController.isPipAllowed()) {
                setPipParams()
            }
        }
    }

    override fun onDestroy() {
        // Skipped when onCreate finished early, so the controller is not resolved during teardown.
        if (SdkStateHolder.isSdkInitialized() && !isRecreatedAfterProcessDeath) {
            pipController.removeActivePlayer()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            return
        }

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return
        }

        // The player is registered before params are built, because params read
        // pipController.isPipAllowed().
        setupPip()
        setPipParams()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            return
        }

        // Reports the framework's new mode to the controller before calling through to super.
        pipController.updateIsInPipMode(isInPictureInPictureMode)

        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    override fun onStart() {
        super.onStart()

        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            return
        }

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return
        }

        // Runs on every start, so the registration and params reflect the subclass's values at
        // that moment.
        setupPip()
        setPipParams()
    }

    override fun onStop() {
        super.onStop()

        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            return
        }

        // Captures whether the observable shows this embed instance in PiP at the moment of
        // stopping, and keeps the value until the next stop.
        isInPIPModeWhenStop = pipObservable.isInPipMode(embedInstanceId)
    }

    override fun onUserLeaveHint() {
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            return
        }

        // When the controller disallows PiP, leaving the app does nothing; this early return, like
        // the ones above, also skips super.onUserLeaveHint.
        if (!pipController.isPipAllowed()) {
            return
        }

        // From Android 12 on, auto-enter set in the PiP params handles this case.
        when {
            // Below Android O, the legacy call without params is used.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                enterPictureInPictureMode()
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> {
                enterPictureInPictureMode(getPipParams())
            }
        }
        super.onUserLeaveHint()
    }
}

/*
 * Shows a question overlay on top of video and drives it entirely from a QuestionViewModel
 * obtained through the DI scope. init must run once the view is attached to a lifecycle owner. It
 * binds DI, wires the input fields and buttons to the view model, then collects one-shot UI
 * actions and UI state that toggle the child views and fire the caller's callbacks on changes.
 * Layout passes record the container's resting position once and move it between that spot and a
 * centered spot according to the last active state.
 */
package com.zendevia.player.common.widget.question.presentation

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.getActivity
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.databinding.FwPlayerCommonViewQuestionForVideoBinding
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.player.common.widget.question.questionFeatureScopeV1
import com.zendevia.uikit.R
import com.zendevia.uikit.util.KeyboardUtils
import kotlinx.coroutines.launch

internal class QuestionViewForVideo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = questionFeatureScopeV1()
    private val binding =
        FwPlayerCommonViewQuestionForVideoBinding.inflate(LayoutInflater.from(context), this, true)

    // View model is taken from the nearest ViewModelStoreOwner, keyed by the DI scope id
    private val viewModel: QuestionViewModel by SynchronizedLazyImpl({
        val key = createKey("", QuestionViewModel::class.java)
        // The cast throws ClassCastException if the summoned factory is not a
        // ViewModelProvider.Factory.
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        // requireNotNull throws IllegalArgumentException, so the first access to viewModel must
        // happen after the view is attached under a ViewModelStoreOwner.
        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        ViewModelProvider(owner, factory).get(key.getViewModelKey(scope.scopeId), QuestionViewModel::class.java)
    })
    /**
     * Resolved on first use, from setupUi or onScopeUnBinding. A missing binding in the scope
     * throws IllegalStateException at that point.
     */
    private val keyboardUtils: KeyboardUtils by SynchronizedLazyImpl({
        val key = createKey("", KeyboardUtils::class.java)
        val value = scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${KeyboardUtils::class.java}")
        value
    })

    /**
     * Positions are in pixels, and 0f marks "not yet captured", so a container really sitting at 0
     * is re-read on every layout.
     */
    private var initialX = 0f
    private var initialY = 0f
    private var centerX = 0f
    private var centerY = 0f

    /**
     * Last values seen from uiState, kept so callbacks fire only on transitions. Both start false,
     * so a first state with isVisible false fires no visibility callback.
     */
    private var isActive = false
    private var isVisible = false

    fun init(
        onOpened: (isActive: Boolean) -> Unit = {},
        onVisibilityChanged: (isVisible: Boolean) -> Unit = {},
        onQuestionAnswered: (QuestionAnswerTracking) -> Unit,
    ) {
        // Order matters: this throws before anything is bound, and setupUi needs DI bound because
        // it resolves keyboardUtils and viewModel.
        val lifecycleOwner =
            requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        setupUi()

        // Both collectors live in the lifecycle owner's scope and stop when it is destroyed. Each
        // call to init launches its own pair.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect { action ->
                when (action) {
                    QuestionUiAction.ClearAnswer -> binding.answer.text.clear()
                    QuestionUiAction.ClearEmail -> binding.email.text.clear()
                    QuestionUiAction.HideKeyboard -> hideKeyboard()
                    QuestionUiAction.InputTimeout -> {
                        //no-op
                    }

                    is QuestionUiAction.NotifyQuestionAnswered -> onQuestionAnswered(action.questionAnswerTracking)
                    else -> {
                        //no-op
                    }
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { model ->

                if (isVisible != model.isVisible) {
                    onVisibilityChanged(model.isVisible)
                }
                isVisible = model.isVisible

                if (isActive != model.isActive) {
                    onOpened(model.isActive)
                }
                isActive = model.isActive

                // Child settings below are still applied while the root is hidden, so the children
                // are already in the right state when it reappears.
                binding.root.visibility = if (model.isVisible) VISIBLE else GONE

                // Collapsed shows only the thanks view; prompt text is not refreshed until the
                // state leaves the collapsed mode.
                if (model.isCollapsed) {
                    binding.thanks.visibility = VISIBLE

                    binding.prompt.visibility = GONE
                    binding.enterEmail.visibility = GONE
                    binding.answer.visibility = GONE
                    binding.email.visibility = GONE
                    binding.submit.visibility = GONE
                    binding.send.visibility = GONE
                } else {
                    binding.thanks.visibility = GONE

                    binding.prompt.text = model.questionPrompt
                    binding.prompt.visibility =
                        if (model.isQuestionPromptVisible) VISIBLE else GONE

                    binding.enterEmail.visibility =
                        if (model.isEmailPromptVisible) VISIBLE else GONE

                    binding.answer.visibility =
                        if (model.isAnswerInputVisible) VISIBLE else GONE

                    binding.email.visibility =
                        if (model.isEmailInputVisible) VISIBLE else GONE

                    binding.submit.visibility = if (model.isSubmitVisible) VISIBLE else GONE


                    binding.send.visibility = if (model.isSendVisible) VISIBLE else GONE
                }

                // Enabled flags are applied in both modes.
                binding.submit.isEnabled = model.isSubmitEnable
                binding.send.isEnabled = model.isSendEnable

            }
        }
    }

    private fun setupUi() {
        getActivity()?.let {
            // Registered only when an activity is found. Otherwise the view model never hears
            // about keyboard changes.
            keyboardUtils.observerKeyboardStateChanges(it) { keyboardShown ->
                viewModel.onKeyboardVisibilityChanged(keyboardShown)
            }
        }
        binding.submit.setOnClickListener { viewModel.onSubmitClicked() }
        binding.send.setOnClickListener { viewModel.onSendClicked() }
        binding.answer.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // This also fires for the programmatic clear done on ClearAnswer, so the view model
            // then receives an empty answer.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onAnswerChanged(s.toString())
            }
        })
        binding.email.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onEmailChanged(s.toString())
            }
        })
    }

    /**
     * When no insets controller is available, such as for a view not attached to a window, the
     * call returns null and nothing is hidden.
     */
    private fun View.hideKeyboard() =
        ViewCompat.getWindowInsetsController(this)?.hide(WindowInsetsCompat.Type.ime())

    /**
     * Called only from onLayout, so a change in isActive shows up on the next layout pass.
     */
    private fun updateOverlayColor(isActive: Boolean) {
        if (isActive) {
            binding.root.setBackgroundResource(R.color.fw__gnt_black_50)
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun updatePosition(isActive: Boolean) {
        binding.container.y = if (isActive) centerY else initialY
        binding.container.x = if (isActive) centerX else initialX
    }

    /**
     * Example: container at y 800 and x 240 gives initialY 800 and centerY 400. With parent width
     * 1080 and container width 600, centerX is 240. A zero container width leaves centerX at 0, to
     * be retried on the next layout.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The cast throws if the parent is not a View.
        val parentView = parent as View
        val parentWidth = parentView.width
        if (initialY == 0f) {
            initialY = binding.container.y
        }
        if (centerY == 0f) {
            // The centered y is half the container's current y, not a value derived from the
            // parent's height.
            centerY = (binding.container.y / 2)
        }
        if (initialX == 0f) {
            initialX = binding.container.x
        }
        if (centerX == 0f && binding.container.width != 0) {
            centerX = (parentWidth - binding.container.width) / 2f
        }

        updatePosition(isActive)
        updateOverlayColor(isActive)
    }

    override fun onScopeUnBinding() {
        // Accessing keyboardUtils here resolves it from the scope if setupUi never did.
        keyboardUtils.destroy()
    }

    /**
     * Zeroing the fields makes the next onLayout capture fresh positions; this method does not
     * request a layout itself.
     */
    fun onScreenOrientationChanged() {
        initialY = 0f
        centerY = 0f
        initialX = 0f
        centerX = 0f
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only ACTION_DOWN consults the view model, and its result decides whether this
                // view receives the rest of the gesture. Every other event is reported as
                // unhandled.
                return viewModel.onTouched()
            }

            else -> {
                //no-op
            }
        }
        return false
    }
}

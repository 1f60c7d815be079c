/*
 * Hosts a live-stream question widget. It inflates its layout, gets a view model and a keyboard
 * helper from a DI scope, and copies each view model state into visibility, text, focus and
 * enabled flags. init must be called once the view is attached to a tree with a LifecycleOwner. It
 * binds DI, sizes the container after the first layout, wires the input listeners, then starts
 * collecting actions and state. Clicks, text edits, touches and keyboard changes go back as view
 * model calls. onLayout uses cached coordinates to place the container at its initial, centered or
 * keyboard-open spot.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.getActivity
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewQuestionV2Binding
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.player.common.widget.question.presentation.QuestionUiAction
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.questionFeatureScopeV2
import com.zendevia.uikit.util.KeyboardUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class QuestionViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    /**
     * Written both by the keyboard listener in setupUi and by each uiState emission, and read by
     * onLayout to choose the container position.
     */
    private var isKeyboardOpen = false
    private var isActive = false
    /**
     * Inside this class this member takes precedence over the imported isVisible extension, so an
     * unqualified isVisible here means the last emitted state, not this view's own visibility.
     */
    private var isVisible = false
    /**
     * Starts true, so layouts before the first state treat the widget as collapsed and place it at
     * its initial position.
     */
    private var isCollapse: Boolean = true
    /**
     * Delay in milliseconds (10 000 ms, i.e. 10 s) before an untouched, empty answer field
     * collapses the widget after an InputTimeout action.
     */
    private val moduleShowTimeOut: Long = MODULE_SHOW_TIMEOUT
    /**
     * The pending auto-collapse coroutine. It is cancelled by a new InputTimeout, by any edit to
     * the answer, and by a state that is hidden or collapsed.
     */
    private var hideModelJob: Job? = null
    /**
     * Cached coordinates where 0f means not yet captured. A container that really sits at 0 is
     * therefore read again on later layouts.
     */
    private var initialX: Float = 0f
    private var initialY: Float = 0f
    private var keyboardOpenX: Float = 0f
    private var keyboardOpenY: Float = 0f
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    override val scope: DiScope = questionFeatureScopeV2()
    override val view: View get() = this

    /**
     * Inflated with attachToParent true, so the layout becomes this FrameLayout's child during
     * construction.
     */
    private val binding: FwPlayerCommonViewQuestionV2Binding =
        FwPlayerCommonViewQuestionV2Binding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    // Resolves the view model through the DI factory and the nearest ViewModelStoreOwner
    private val viewModel: QuestionViewModelV2 by SynchronizedLazyImpl({
        val key = createKey("", QuestionViewModelV2::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        // The lazy block runs on first access, so the view model must not be touched before the
        // view is attached to a tree that has a ViewModelStoreOwner.
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner(view)) {
            "Cannot find ViewModelStoreOwner"
        }
        ComponentViewModelProvider.provideViewModel(
            this,
            key,
            ViewModelProvider(viewModelStoreOwner, factory),
            QuestionViewModelV2::class.java
        )
    }, null)

    /**
     * Resolved from the feature scope. An IllegalStateException is thrown if the scope has no
     * binding for KeyboardUtils.
     */
    private val keyboardUtils: KeyboardUtils by SynchronizedLazyImpl({
        val key = createKey("", KeyboardUtils::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type " + KeyboardUtils::class.java)
    }, null)

    /**
     * widthPercentage is applied only when strictly between 0 and 1. For example, a parent 1000 px
     * wide with 16 px start and end margins at 0.8 gives (1000 - 32) * 0.8 = 774.4, truncated to
     * 774 px.
     */
    fun init(
        widthPercentage: Float = 1f,
        onExpanded: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {},
        onQuestionAnswered: (QuestionAnswerTracking) -> Unit
    ) {
        // Fails fast if the view is not yet attached under a LifecycleOwner; both collectors below
        // run in that owner's lifecycleScope.
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Removes itself first so the width is computed only once, on the first global
                // layout after init.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The cast throws if this view's parent is not a View.
                val parent = parent as View
                val parentWidth = parent.width
                if (widthPercentage > 0f && widthPercentage < 1f) {
                    binding.container.layoutParams.width =
                        (parentWidth - binding.container.marginStart - binding.container.marginEnd).times(
                            widthPercentage
                        ).toInt()
                }
            }
        })

        // Listeners are wired before the collectors start, so user input during the first
        // emissions already reaches the view model.
        setupUi()
        observeUiAction(lifecycleOwner, onQuestionAnswered)
        observeUiState(lifecycleOwner, onExpanded, onVisibilityChanged)
    }

    private fun observeUiAction(
        lifecycleOwner: LifecycleOwner,
        onQuestionAnswered: (QuestionAnswerTracking) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect { action ->
                when (action) {
                    QuestionUiAction.ClearAnswer -> binding.answer.text.clear()
                    QuestionUiAction.ClearEmail -> binding.email.text.clear()

                    QuestionUiAction.HideKeyboard -> hideKeyboard(this@QuestionViewV2)
                    // Restarts the countdown on every timeout action. After the delay it collapses
                    // only if the answer field is visible and still empty, so typed text keeps the
                    // widget open.
                    QuestionUiAction.InputTimeout -> {
                        hideModelJob?.cancel()
                        hideModelJob = lifecycleOwner.lifecycleScope.launch {
                            delay(moduleShowTimeOut)
                            if (binding.answer.isVisible && binding.answer.text.isEmpty()) {
                                viewModel.onCollapsed()
                            }
                        }
                    }

                    is QuestionUiAction.NotifyQuestionAnswered -> onQuestionAnswered(action.questionAnswerTracking)
                }
            }
        }
    }

    private fun observeUiState(
        lifecycleOwner: LifecycleOwner,
        onExpanded: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {},
    ) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                if (isVisible != state.isVisible) {
                    onVisibilityChanged(state.isVisible)
                }
                isVisible = state.isVisible
                isActive = state.isActive
                isCollapse = state.isCollapsed
                // Called on every expanded emission, not only on the transition, and receives the
                // current visibility rather than true.
                if (!state.isCollapsed)
                    onExpanded(state.isVisible)

                isKeyboardOpen = state.isKeyboardOpen
                binding.root.visibility = if (state.isVisible) View.VISIBLE else View.GONE

                // A hidden or collapsed widget must not later collapse itself, so any pending
                // timer is dropped.
                if (binding.root.isVisible.not() || state.isCollapsed) {
                    hideModelJob?.cancel()
                }

                if (state.isCollapsed) {
                    // While collapsed the whole container acts as the expand button; the listener
                    // is removed again when expanded.
                    binding.container.setOnClickListener { viewModel.onExpandQuestion() }
                    updateQuestionContainer(true)
                } else {
                    binding.container.setOnClickListener(null)
                    updateQuestionContainer(false)

                    binding.prompt.text = state.questionPrompt
                    binding.prompt.visibility =
                        if (state.isQuestionPromptVisible) View.VISIBLE else View.GONE

                    binding.enterEmail.visibility =
                        if (state.isEmailPromptVisible) View.VISIBLE else View.GONE

                    binding.answer.visibility =
                        if (state.isAnswerInputVisible) View.VISIBLE else View.GONE

                    // Focus and the soft keyboard go to the answer only when it is editable and
                    // the email input is hidden; otherwise the email field takes focus below.
                    if (state.isAnswerInputVisible && state.isAnswerInputEditable && state.isEmailInputVisible.not()) {
                        binding.answer.requestFocus()
                        showKeyboard(binding.answer)
                    }

                    binding.email.visibility =
                        if (state.isEmailInputVisible) View.VISIBLE else View.GONE
                    binding.email.isEnabled = state.isEmailInputEditable

                    if (state.isEmailInputVisible) binding.email.requestFocus()

                    binding.submit.visibility =
                        if (state.isSubmitVisible) View.VISIBLE else View.GONE
                    // hasEmail takes precedence over isSending. Each branch sets the clickable
                    // flag as a side effect before the string id is resolved.
                    binding.submit.text = resources.getString(
                        if (state.hasEmail) {
                            binding.submit.isClickable = true
                            R.string.fw_player_common__talkback_playback_next_btn
                        } else if (state.isSending) {
                            binding.submit.isClickable = false
                            R.string.fw_player_common__question_sending
                        } else {
                            binding.submit.isClickable = true
                            R.string.fw_player_common__question_submit
                        }
                    )

                    binding.send.visibility = if (state.isSendVisible) View.VISIBLE else View.GONE
                    binding.send.text = resources.getString(
                        if (state.isSent) R.string.fw_player_common__question_sent
                        else R.string.fw_player_common__question_send
                    )
                }

                // Set for both collapsed and expanded states, unlike the other fields, which are
                // only refreshed while expanded.
                binding.submit.isEnabled = state.isSubmitEnable
                binding.send.isEnabled = state.isSendEnable
            }
        }
    }

    private fun setupUi() = with(binding) {
        // Keyboard tracking is registered only when an activity can be found from this view's
        // context.
        getActivity()?.let { activity ->
            keyboardUtils.observerKeyboardStateChanges(activity) {
                isKeyboardOpen = it
                // Refreshes the cached coordinates before telling the view model; the container
                // itself moves on the next onLayout.
                updateQuestionPosition(active = !isCollapse, keyboardOpen = isKeyboardOpen)
                viewModel.onKeyboardVisibilityChanged(it)
            }
        }
        submit.setOnClickListener { viewModel.onSubmitClicked() }
        send.setOnClickListener { viewModel.onSendClicked() }
        answer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every answer edit is forwarded and cancels the pending auto-collapse, so typing
            // never lets the timer fire.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onAnswerChanged(s.toString())
                hideModelJob?.cancel()
                hideModelJob = null
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onEmailChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        close.setOnClickListener { viewModel.onCloseQuestionClicked() }
    }

    /**
     * Precedence: active with keyboard open uses the keyboard position, active alone uses the
     * center, and otherwise the initial position. While coordinates are still uncaptured this
     * writes 0f.
     */
    private fun updatePosition(active: Boolean, keyboardOpen: Boolean) {
        binding.container.y = if (active && keyboardOpen) {
            keyboardOpenY
        } else if (active) {
            centerY
        } else {
            initialY
        }

        binding.container.x = if (active && keyboardOpen) {
            keyboardOpenX
        } else if (active) {
            centerX
        } else {
            initialX
        }
    }

    /**
     * Collapsed hides the question body and pins the close button to the container's top and
     * bottom, centering it vertically. Expanded shows the body and ends the button's bottom at the
     * prompt's bottom. The constraint set is applied at the end in both cases.
     */
    internal fun updateQuestionContainer(isCollapse: Boolean) {
        val constraintLayout: ConstraintLayout
        val constraintSet: ConstraintSet
        if (isCollapse) {
            binding.container.isVisible = true
            binding.questionContainer.isVisible = false
            constraintLayout = binding.container
            constraintSet = ConstraintSet().apply {
                clone(constraintLayout).apply {
                    connect(
                        binding.close.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )
                    connect(
                        binding.close.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    connect(
                        binding.close.id,
                        ConstraintSet.START,
                        binding.title.id,
                        ConstraintSet.END
                    )
                    connect(
                        binding.close.id,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END
                    )
                }
            }
        } else {
            binding.container.isVisible = true
            binding.questionContainer.isVisible = true
            constraintLayout = binding.container
            constraintSet = ConstraintSet().apply {
                clone(constraintLayout).apply {
                    connect(
                        binding.close.id,
                        ConstraintSet.TOP,
                        constraintLayout.id,
                        ConstraintSet.TOP
                    )
                    connect(
                        binding.close.id,
                        ConstraintSet.BOTTOM,
                        binding.prompt.id,
                        ConstraintSet.BOTTOM
                    )
                    connect(
                        binding.close.id,
                        ConstraintSet.START,
                        binding.title.id,
                        ConstraintSet.END
                    )
                    connect(
                        binding.close.id,
                        ConstraintSet.END,
                        constraintLayout.id,
                        ConstraintSet.END
                    )
                }
            }
        }
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Each cached coordinate is captured once, then reused. Example: the first active call with
     * the container at y 400, parent width 1080 and container width 800 gives centerY 200 and
     * centerX 140. keyboardOpenY is half of y at the first active, keyboard-open call, and
     * keyboardOpenX uses the same centering formula.
     */
    private fun updateQuestionPosition(active: Boolean, keyboardOpen: Boolean) {
        val parent = parent as View
        val width = parent.width
        // centerY is taken from wherever the container sits on the first active call, which may
        // already be a moved position.
        if (centerY == 0f && active) centerY = binding.container.y / 2
        if (initialX == 0f) initialX = binding.container.x
        if (initialY == 0f) initialY = binding.container.y
        if (centerX == 0f && binding.container.width != 0 && active) centerX =
            (width - binding.container.width) / 2f
        if (active && keyboardOpen && keyboardOpenY == 0f && binding.container.width != 0) {
            keyboardOpenY = binding.container.y / 2
            keyboardOpenX = (width - binding.container.width) / 2f
        }
    }

    /**
     * Requests the soft keyboard with no flags; nothing happens if the input method service is
     * unavailable.
     */
    private fun showKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showSoftInput(view, 0)
    }

    /**
     * Hides the IME through the window insets controller; does nothing if the view has no
     * controller.
     */
    private fun hideKeyboard(view: View) {
        val windowInsetsController = ViewCompat.getWindowInsetsController(view)
        windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
    }

    /**
     * Public entry points for the host; they delegate to the view model, and the resulting state
     * drives the UI.
     */
    fun requestCollapse() = viewModel.onCollapsed()
    fun requestExpand() = viewModel.onExpandQuestion()
    /**
     * Passes true to request an expansion that can later be collapsed by the timeout flow.
     */
    fun requestExpandWithTimeout() = viewModel.onExpandQuestion(true)

    /**
     * Releases the keyboard state observer registered in setupUi when the DI scope unbinds.
     */
    override fun onScopeUnBinding() {
        keyboardUtils.destroy()
    }

    /**
     * super runs first so children have their laid-out positions. Caching before moving means the
     * initial coordinates come from the layout position, not from a previous move.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateQuestionPosition(active = !isCollapse, keyboardOpen = isKeyboardOpen)
        updatePosition(active = !isCollapse, keyboardOpen = isKeyboardOpen)
    }

    /**
     * Only ACTION_DOWN is forwarded; the view model's result decides whether this view consumes
     * the gesture. Every other event returns false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
           return viewModel.onTouched()
        }
        return false
    }

    companion object {
        private const val MODULE_SHOW_TIMEOUT = 10000L
    }
}

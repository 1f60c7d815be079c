/*
 * Shows a question overlay with answer and email inputs, and forwards clicks, typing, touches and
 * keyboard visibility to a QuestionViewModel built from this view's DI scope. The host must call
 * init once the view is attached, because it needs the tree's LifecycleOwner. init binds the DI
 * scope to the view lifecycle, wires the listeners and starts two coroutines: one runs one-off UI
 * actions and one renders state. The state collector records isActive, and onLayout reads it to
 * move the container and tint the background.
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
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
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
import com.zendevia.player.common.databinding.FwPlayerCommonViewQuestionBinding
import com.zendevia.player.common.widget.question.questionFeatureScopeV1
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.uikit.R
import com.zendevia.uikit.util.KeyboardUtils
import kotlinx.coroutines.launch

internal class QuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this

    override val scope: DiScope = questionFeatureScopeV1()

    private val binding = FwPlayerCommonViewQuestionBinding.inflate(LayoutInflater.from(context), this, true)

    // Resolved lazily through the view-model factory of this view's DI scope
    private val viewModel: QuestionViewModel by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<QuestionViewModel>({
            val key = createKey("", QuestionViewModel::class.java)
            val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
            val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
            ViewModelProvider(owner, factory).get(getViewModelKey(key, scope.scopeId), QuestionViewModel::class.java)
        }, null)
    }

    /**
     * Fails with an IllegalStateException on first access if the scope cannot provide a
     * KeyboardUtils.
     */
    private val keyboardUtils: KeyboardUtils by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<KeyboardUtils>({
            val key = createKey("", KeyboardUtils::class.java)
            scope.provideOrNull<KeyboardUtils>(key, paramsHolder)
                ?: error("No value found for type " + KeyboardUtils::class.java)
        }, null)
    }

    /**
     * A value of 0f means the position has not been captured yet. onLayout fills these fields once
     * and then reuses them.
     */
    private var initialX = 0f
    private var centerX = 0f
    private var initialY = 0f
    private var centerY = 0f
    /**
     * These hold the last values from the state, so callbacks fire only when a value changes. Both
     * start false, so a first state with false fires nothing.
     */
    private var isActive: Boolean = false
    private var isVisible: Boolean = false

    private fun hideKeyboard(view: View) {
        // Does nothing if no insets controller is available for the view.
        ViewCompat.getWindowInsetsController(view)?.hide(WindowInsetsCompat.Type.ime())
    }

    private fun setupUi() {
        // The keyboard observer is registered only when an activity is found. onScopeUnBinding
        // destroys it.
        getActivity()?.let {
            keyboardUtils.observerKeyboardStateChanges(it) { isKeyboardOpen ->
                viewModel.onKeyboardVisibilityChanged(isKeyboardOpen)
            }
        }

        with(binding) {
            submit.setOnClickListener {
                viewModel.onSubmitClicked()
            }

            send.setOnClickListener {
                viewModel.onSendClicked()
            }

            answer.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // not using
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // not using
                }

                // Each edit sends the whole current text, not the changed range.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.onAnswerChanged(s.toString())
                }
            })

            email.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // not using
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // not using
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.onEmailChanged(s.toString())
                }
            })
        }
    }

    private fun updateOverlayColor(isActive: Boolean) {
        if (isActive) {
            // Dims the whole view while the question is active, and makes it transparent
            // otherwise.
            binding.root.setBackgroundResource(R.color.fw__gnt_black_50)
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun updatePosition(isActive: Boolean) {
        with(binding) {
            container.y = if (isActive) centerY else initialY
            container.x = if (isActive) centerX else initialX
        }
    }

    fun init(
        widthPercentage: Float = 1f,
        onOpened: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {},
        onQuestionAnswered: (QuestionAnswerTracking) -> Unit,
    ) {
        // Throws if the view has no LifecycleOwner in its tree, for example when init runs before
        // the view is attached.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        bindDiToViewLifecycle()
        viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )

        setupUi()

        // Both collectors run in the owner's lifecycleScope and are cancelled with it. Calling
        // init again starts extra collectors.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect { action ->
                when (action) {
                    QuestionUiAction.ClearAnswer -> {
                        binding.answer.text.clear()
                    }
                    QuestionUiAction.ClearEmail -> {
                        binding.email.text.clear()
                    }
                    // A timeout needs no view change here.
                    QuestionUiAction.InputTimeout -> {}
                    QuestionUiAction.HideKeyboard -> hideKeyboard(this@QuestionView)
                    is QuestionUiAction.NotifyQuestionAnswered -> {
                        onQuestionAnswered(action.questionAnswerTracking)
                    }
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                if (isVisible != state.isVisible) {
                    onVisibilityChanged(state.isVisible)
                }
                isVisible = state.isVisible

                if (isActive != state.isActive) {
                    // This only updates the stored flag and notifies the host. The container moves
                    // and the background changes in onLayout on the next layout pass.
                    onOpened(state.isActive)
                }
                isActive = state.isActive

                binding.root.isVisible = state.isVisible

                with(binding) {
                    // A collapsed state shows only the thanks message and ignores the individual
                    // visibility flags. The enabled states below still apply in both branches.
                    if (state.isCollapsed) {
                        thanks.isVisible = true
                        prompt.isVisible = false
                        enterEmail.isVisible = false
                        answer.isVisible = false
                        email.isVisible = false
                        submit.isVisible = false
                        send.isVisible = false
                    } else {
                        thanks.isVisible = false
                        prompt.text = state.questionPrompt
                        prompt.isVisible = state.isQuestionPromptVisible
                        enterEmail.isVisible = state.isEmailPromptVisible
                        answer.isVisible = state.isAnswerInputVisible
                        email.isVisible = state.isEmailInputVisible
                        submit.isVisible = state.isSubmitVisible
                        send.isVisible = state.isSendVisible
                    }

                    submit.isEnabled = state.isSubmitEnable
                    send.isEnabled = state.isSendEnable
                }
            }
        }
    }

    // TODO: This call multiple times even when the position is the same. Can be optimized.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Assumes the parent is a View; a missing parent makes this cast throw.
        val parent = parent as View
        val pw = parent.width

        // Captures the container's laid-out position the first time it is non-zero. A real
        // position of 0 is read again on every layout.
        if (initialY == 0f) {
            initialY = binding.container.y
        }

        if (centerY == 0f) {
            // Centre Y is half the initial offset. For example, a container at y = 800 is placed
            // at y = 400 while active.
            centerY = binding.container.y / 2f
        }

        if (initialX == 0f) {
            initialX = binding.container.x
        }

        // Waits until the container has a measured width. For example, a parent width of 1080 and
        // a container width of 600 gives centerX = 240.
        if (centerX == 0f && binding.container.width != 0) {
            centerX = (pw - binding.container.width) / 2f
        }

        // Applied on every layout pass, so a change in isActive takes effect only once a layout
        // happens.
        updatePosition(isActive)
        updateOverlayColor(isActive)
    }

    override fun onScopeUnBinding() {
        // Releases the keyboard observer registered in setupUi when the DI scope unbinds.
        keyboardUtils.destroy()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN reaches the view model, and its Boolean result decides whether the view
        // takes the gesture. Other actions and a null event return false.
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                viewModel.onTouched()
            }
            else -> false
        }
    }
}

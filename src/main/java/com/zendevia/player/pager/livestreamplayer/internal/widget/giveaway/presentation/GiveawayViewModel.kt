/*
 * Runs the giveaway widget of a livestream player as a state machine held in one MutableStateFlow,
 * mapped to GiveawayUiState for rendering. Repository events (minus Pinned ones) and the observe
 * use case's flow are merged and collected in order, each moving the state to Minimize, Entered,
 * Wined or back to NoInteraction. User callbacks drive the answer form through Answering, Sending,
 * Sent and Entered, and each callback ignores states it does not apply to. One-off UI commands
 * such as showing the mini view, clearing the email or hiding the keyboard go out on a separate
 * shared flow. The chat username is tracked apart from the state and copied into nickName whenever
 * a state that carries it is built.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.presentation

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.common.widget.giveaway.domain.model.GiveawayEvent
import com.zendevia.player.common.widget.giveaway.domain.usecase.ObserveGiveawayUseCase
import com.zendevia.player.common.widget.giveaway.domain.usecase.SendGiveawayAnswerUseCase
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.WidgetType
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.presentation.GiveawayViewModel.State.HasInteraction
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class GiveawayViewModel(
    private val videoInfo: VideoInfo,
    private val observeGiveawayUseCase: ObserveGiveawayUseCase,
    private val giveawayEventsRepository: GiveawayEventsRepository?,
    private val sendGiveawayAnswerUseCase: SendGiveawayAnswerUseCase,
    private val usernameRepository: UsernameRepository,
    private val livestreamImpl: LivestreamImpl,
) : ViewModel() {

    internal sealed interface State {

        fun toGiveawayUiState(): GiveawayUiState = when (this) {
            NoInteraction -> GiveawayUiState()
            is HasInteraction.Inactive.Minimize -> GiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                isVisible = true,
            )
            is HasInteraction.Active.Entered -> GiveawayUiState(
                nickName = nickName,
                isVisible = true,
                isActive = true,
                isEntered = true,
            )
            is HasInteraction.Active.EnteredClosed -> GiveawayUiState(
                isVisible = true,
                isEnteredClose = true,
            )
            is HasInteraction.Active.Answering -> GiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                isVisible = true,
                isActive = true,
                isLaunch = true,
                isSubmitEnable = email.isValidEmail(),
            )
            is HasInteraction.Active.Sending -> GiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                isVisible = true,
                isActive = true,
                isLaunch = true,
                isSending = true,
                isSubmitEnable = true,
            )
            is HasInteraction.Active.Sent -> GiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                isVisible = true,
                isActive = true,
                isLaunch = true,
                isSent = true,
            )
            is HasInteraction.Active.AnswerAlreadyResponse -> GiveawayUiState(
                giveawayPrompt = giveaway.prompt,
                termsAndServices = giveaway.termsAndConditions,
                isVisible = true,
                isActive = true,
                isLaunch = true,
                isAlreadyAnswer = true,
                isSubmitEnable = email.isValidEmail(),
            )
            is HasInteraction.Active.Wined -> GiveawayUiState(
                giveawayEmoji = giveaway.giveawayCelebrationEmoji,
                giveawayPrompt = giveaway.prompt,
                winners = giveaway.winners.orEmpty(),
                winnersCount = giveaway.winnersCount,
                isVisible = true,
                isActive = true,
                isWined = true,
            )
        }

        /**
         * The empty check short-circuits before Android's address pattern is applied.
         */
        private fun String.isValidEmail(): Boolean {
            return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }

        private fun String.isValidAnswer() = isNotEmpty()

        /**
         * Widget hidden. It maps to a default GiveawayUiState, which equals the initial value of
         * uiState.
         */
        object NoInteraction : State

        sealed interface HasInteraction : State {

            val giveaway: Interaction.Giveaway

            sealed interface Inactive : HasInteraction {
                data class Minimize(
                    override val giveaway: Interaction.Giveaway,
                ) : Inactive
            }

            sealed interface Active : HasInteraction {

                /**
                 * The email here is already trimmed by onEmailChanged, and it starts as "" when
                 * onExpandClicked opens the form.
                 */
                data class Answering(
                    override val giveaway: Interaction.Giveaway,
                    val email: String,
                    val nickName: String,
                ) : Active

                /**
                 * Set only when the answer use case reports AlreadyAnswered. Any email edit turns
                 * it back into Answering.
                 */
                data class AnswerAlreadyResponse(
                    override val giveaway: Interaction.Giveaway,
                    val email: String,
                    val nickName: String,
                    val isAlreadyResponse: Boolean,
                ) : Active

                /**
                 * Data-class equality on giveaway and email is what lets sendGiveawayAnswer
                 * rebuild this value and compare it against the current state.
                 */
                data class Sending(
                    override val giveaway: Interaction.Giveaway,
                    val email: String,
                ) : Active

                /**
                 * sendGiveawayAnswer always builds this with an empty email, so the typed address
                 * is not kept past submission.
                 */
                data class Sent(
                    override val giveaway: Interaction.Giveaway,
                    val email: String,
                ) : Active

                /**
                 * While in this state, the username collector in init rewrites nickName on every
                 * username change.
                 */
                data class Entered(
                    override val giveaway: Interaction.Giveaway,
                    val nickName: String,
                ) : Active

                /**
                 * The repository stream drops Pinned events, so this state is reached from the use
                 * case flow or from a Reset whose pinned giveaway is Pinned.
                 */
                data class Wined(
                    override val giveaway: Interaction.Giveaway,
                ) : Active

                data class EnteredClosed(
                    override val giveaway: Interaction.Giveaway,
                    val nickName: String,
                ) : Active
            }
        }
    }

    /**
     * The single source of truth. Every transition writes here, either directly or through update
     * or compareAndSet.
     */
    private val _state = MutableStateFlow<State>(State.NoInteraction)

    /**
     * Latest value from the username flow. It stays null until the first emission and is read with
     * orEmpty, so nickName is "" until then.
     */
    private var chatUsername: String? = null

    /**
     * Eager sharing keeps the mapping running with no collector, so the view always reads the
     * current state at once.
     */
    val uiState = _state
        .map { it.toGiveawayUiState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, GiveawayUiState())

    /**
     * With no replay, actions emitted while nothing collects are dropped rather than queued.
     */
    private val _uiAction = MutableSharedFlow<GiveawayUiAction>()
    val uiAction: SharedFlow<GiveawayUiAction> by this::_uiAction

    init {
        viewModelScope.launch {
            // A null repository becomes an empty flow, so merge then carries only the use case's
            // events.
            val giveawayEvents = giveawayEventsRepository?.observeEvents()
                ?.filter { it !is GiveawayEvent.Giveaway.Pinned }
                ?: emptyFlow()
            val giveawayFlow = observeGiveawayUseCase.invoke()

            // Events are handled one at a time in arrival order. The two handle overloads are
            // picked by the event's type.
            merge(giveawayEvents, giveawayFlow)
                .collect { event ->
                    when (event) {
                        is GiveawayEvent.Giveaway -> handle(event)
                        is GiveawayEvent.Reset -> handle(event)
                    }
                }
        }
        viewModelScope.launch {
            // Only Entered is refreshed here. Other states read chatUsername the next time they
            // are built.
            usernameRepository.usernameStateFlow.collectLatest {
                chatUsername = it
                val state = _state.value
                if (state is HasInteraction.Active.Entered) {
                    _state.value = state.copy(
                        nickName = chatUsername.orEmpty()
                    )
                }
            }
        }
    }

    /**
     * Applies a giveaway event whatever the current state is, so an event can replace an open form
     * or a pending submission.
     */
    private fun handle(event: GiveawayEvent.Giveaway) {
        when (event) {
            is GiveawayEvent.Giveaway.Launched -> {
                sendUiAction(GiveawayUiAction.ShowGiveawayMini)
                _state.value = HasInteraction.Inactive.Minimize(
                    event.giveaway
                )
            }

            is GiveawayEvent.Giveaway.Answered -> {
                sendUiAction(GiveawayUiAction.ShowGiveawayMini)
                // Answered moves straight to Entered, even from Answering or Sending.
                _state.value = HasInteraction.Active.Entered(
                    event.giveaway,
                    chatUsername.orEmpty()
                )
            }

            is GiveawayEvent.Giveaway.Pinned -> {
                // Pinned hides the mini view and clears the form before showing the winners state.
                sendUiAction(GiveawayUiAction.HideGiveawayMini)
                sendUiAction(GiveawayUiAction.ClearEmail)
                sendUiAction(GiveawayUiAction.HideKeyboard)
                _state.value = HasInteraction.Active.Wined(
                    event.giveaway
                )
            }

            is GiveawayEvent.Giveaway.UnPinned -> resetStates()
            else -> {
                // no-op
            }
        }
    }

    /**
     * A Reset that carries a pinned giveaway replays it as a normal giveaway event; a Reset
     * without one clears everything.
     */
    private fun handle(event: GiveawayEvent.Reset) {
        val giveaway = event.pinnedGiveaway

        if (giveaway != null) {
            handle(giveaway)
        } else {
            resetStates()
        }
    }

    /**
     * The state is written before the actions are launched, so the view is already in
     * NoInteraction when the clear, hide-keyboard and hide-mini actions arrive.
     */
    private fun resetStates() {
        _state.value = State.NoInteraction
        sendUiAction(
            GiveawayUiAction.ClearEmail,
            GiveawayUiAction.HideKeyboard,
            GiveawayUiAction.HideGiveawayMini
        )
    }

    /**
     * Called from onSubmitClicked after the state has been set to Sending. It waits for the use
     * case result, then times the Sending, Sent and Entered steps.
     */
    private suspend fun sendGiveawayAnswer(
        state: HasInteraction.Active.Answering
    ) {
        // The host is notified before the request is made, whatever its result.
        sendUiAction(GiveawayUiAction.NotifyGiveawayAnswered)

        val result = sendGiveawayAnswerUseCase.invoke(
            state.giveaway.id,
            state.email,
            state.nickName
        )
        when (result) {
            SendGiveawayAnswerUseCase.Result.Success -> {
                // This is rebuilt only as the expected value for compareAndSet. It matches the
                // Sending that onSubmitClicked wrote, since both use the same giveaway and email.
                val sending = HasInteraction.Active.Sending(state.giveaway, state.email)
                // The wait starts after the use case returns, so Sending lasts the call time plus
                // 2000 ms, and Sent then lasts a further 2500 ms.
                delay(SENDING_DELAY_TIME_MILLIS)
                val sent = HasInteraction.Active.Sent(
                    state.giveaway,
                    ""
                )
                // If an incoming event replaced Sending during the wait, the sequence stops here
                // and that event's state is kept.
                if (!_state.compareAndSet(sending, sent)) return
                delay(SENT_DELAY_TIME_MILLIS)
                // Moves to Entered only if Sent is still current. The Boolean result is ignored
                // because nothing follows.
                _state.compareAndSet(sent, HasInteraction.Active.Entered(
                    state.giveaway,
                    chatUsername.orEmpty(),
                ))
            }
            // This overwrites the state without comparing, keeping the typed email so the user can
            // correct it.
            SendGiveawayAnswerUseCase.Result.AlreadyAnswered -> {
                _state.value = HasInteraction.Active.AnswerAlreadyResponse(
                    state.giveaway,
                    state.email,
                    chatUsername.orEmpty(),
                    true
                )
            }
            is SendGiveawayAnswerUseCase.Result.Failed -> {
                // A failed send clears the state and hides the widget instead of returning to the
                // form.
                resetStates()
            }
        }
    }

    /**
     * Returns true only when an open form (Answering or AnswerAlreadyResponse) was collapsed to
     * the mini view. False tells the caller the touch was not consumed.
     */
    fun onTouched(): Boolean {
        return when (val state = _state.value) {
            State.NoInteraction -> false
            is HasInteraction.Inactive.Minimize -> false
            is HasInteraction.Active.Sending -> false
            is HasInteraction.Active.Sent -> false
            is HasInteraction.Active.Entered -> false
            is HasInteraction.Active.EnteredClosed -> false
            is HasInteraction.Active.Wined -> false
            is HasInteraction.Active.Answering,
            is HasInteraction.Active.AnswerAlreadyResponse -> {
                sendUiAction(
                    GiveawayUiAction.ClearEmail,
                    GiveawayUiAction.HideKeyboard,
                    GiveawayUiAction.ShowGiveawayMini
                )
                // The state is read again here rather than using the matched value; the cast
                // depends on that branch having matched an Active state.
                _state.value = HasInteraction.Inactive.Minimize((_state.value as HasInteraction.Active).giveaway)
                true
            }
        }
    }

    /**
     * Each call launches one coroutine that emits its actions in the order given. Separate calls
     * get separate coroutines.
     */
    private fun sendUiAction(vararg actions: GiveawayUiAction) {
        viewModelScope.launch {
            actions.forEach {
                _uiAction.emit(it)
            }
        }
    }

    /**
     * Inside update, each return leaves the whole function without writing. Only Answering and
     * AnswerAlreadyResponse produce a new value, which is Minimize.
     */
    fun onCollapse() {
        _state.update {
            when (val state = it) {
                State.NoInteraction -> return
                is HasInteraction.Inactive.Minimize -> return
                is HasInteraction.Active.Sending -> return
                is HasInteraction.Active.Sent -> return
                is HasInteraction.Active.Entered -> return
                is HasInteraction.Active.EnteredClosed -> return
                is HasInteraction.Active.Wined -> return
                is HasInteraction.Active.AnswerAlreadyResponse -> {
                    sendUiAction(
                        GiveawayUiAction.ClearEmail,
                        GiveawayUiAction.HideKeyboard,
                        GiveawayUiAction.ShowGiveawayMini
                    )
                    HasInteraction.Inactive.Minimize(
                        state.giveaway
                    )
                }

                is HasInteraction.Active.Answering -> {
                    sendUiAction(
                        GiveawayUiAction.ClearEmail,
                        GiveawayUiAction.HideKeyboard,
                        GiveawayUiAction.ShowGiveawayMini
                    )
                    HasInteraction.Inactive.Minimize(
                        state.giveaway
                    )
                }
            }
        }
    }

    /**
     * Closing the winners view clears all giveaway state, the same way as UnPinned.
     */
    fun onWinedCloseClicked() {
        resetStates()
    }

    /**
     * Minimize opens an empty form, which keeps submit disabled until a valid email is typed.
     * EnteredClosed reopens the entered view. All other states are left unchanged.
     */
    fun onExpandClicked() {
        when {
            _state.value is HasInteraction.Inactive.Minimize -> {
                sendUiAction(GiveawayUiAction.InputTimeout)
                _state.value = HasInteraction.Active.Answering(
                    (_state.value as HasInteraction.Inactive.Minimize).giveaway,
                    "",
                    chatUsername.orEmpty()
                )
            }

            // nickName comes from chatUsername rather than from the closed state.
            _state.value is HasInteraction.Active.EnteredClosed -> {
                _state.value = HasInteraction.Active.Entered(
                    (_state.value as HasInteraction.Active.EnteredClosed).giveaway,
                    chatUsername.orEmpty()
                )
            }

            else -> return
        }
    }

    /**
     * Only Entered can be closed. The closed state keeps the giveaway so that onExpandClicked or
     * onMinimizeGiveawayClicked can reopen it.
     */
    fun onEnteredCloseClicked() {
        val currentState = _state.value
        if (currentState is HasInteraction.Active.Entered) {
            _state.value = HasInteraction.Active.EnteredClosed(
                currentState.giveaway,
                chatUsername.orEmpty()
            )
        }
    }

    /**
     * Behaves like onCollapse, except that EnteredClosed is reopened to Entered instead of being
     * ignored.
     */
    fun onMinimizeGiveawayClicked() {
        _state.update {
            when (val state = it) {
                State.NoInteraction -> return
                is HasInteraction.Inactive.Minimize -> return
                is HasInteraction.Active.Sending -> return
                is HasInteraction.Active.Sent -> return
                is HasInteraction.Active.Entered -> return
                is HasInteraction.Active.Wined -> return
                is HasInteraction.Active.EnteredClosed -> {
                    HasInteraction.Active.Entered(state.giveaway, chatUsername.orEmpty())
                }
                is HasInteraction.Active.AnswerAlreadyResponse -> {
                    sendUiAction(
                        GiveawayUiAction.ClearEmail,
                        GiveawayUiAction.HideKeyboard,
                        GiveawayUiAction.ShowGiveawayMini
                    )
                    HasInteraction.Inactive.Minimize(
                        state.giveaway
                    )
                }

                is HasInteraction.Active.Answering -> {
                    sendUiAction(
                        GiveawayUiAction.ClearEmail,
                        GiveawayUiAction.HideKeyboard,
                        GiveawayUiAction.ShowGiveawayMini
                    )
                    HasInteraction.Inactive.Minimize(
                        state.giveaway
                    )
                }
            }
        }
    }

    fun onEmailChanged(email: String) {
        val normalizedEmail = email.trim()

        _state.update {
            when (val state = it) {
                State.NoInteraction -> return
                is HasInteraction.Inactive.Minimize -> return
                is HasInteraction.Active.Sending -> return
                is HasInteraction.Active.Sent -> return
                is HasInteraction.Active.Entered -> return
                is HasInteraction.Active.EnteredClosed -> return
                is HasInteraction.Active.Wined -> return
                is HasInteraction.Active.AnswerAlreadyResponse -> HasInteraction.Active.Answering(
                    state.giveaway,
                    normalizedEmail,
                    state.nickName,
                )
                is HasInteraction.Active.Answering -> state.copy(
                    email = normalizedEmail,
                )
            }
        }
    }

    /**
     * A host-set click listener takes priority. Without one, the view receives an action to open
     * the terms, possibly with a null url.
     */
    fun onGiveawayTermsAndConditionsClicked(url: String?, prompt: String?) {
        if (livestreamImpl.giveawayTermsAndConditionsClickListener != null) {
            livestreamImpl.giveawayTermsAndConditionsClickListener?.onGiveawayTermsAndConditionsClick(
                WidgetType.GIVEAWAY,
                prompt.orEmpty(),
                url,
                videoInfo,
            )
        } else {
            sendUiAction(GiveawayUiAction.OpenTermsAndConditions(url))
        }
    }

    /**
     * Acts only on Answering. Inside update, each return leaves the function without writing.
     */
    fun onSubmitClicked() {
        _state.update {
            when (val state = it) {
                State.NoInteraction -> return
                is HasInteraction.Inactive.Minimize -> return
                is HasInteraction.Active.Sending -> return
                is HasInteraction.Active.Sent -> return
                is HasInteraction.Active.Entered -> return
                is HasInteraction.Active.EnteredClosed -> return
                is HasInteraction.Active.Wined -> return
                is HasInteraction.Active.AnswerAlreadyResponse -> return
                is HasInteraction.Active.Answering -> {
                    // A null host listener counts as not joined, so the answer is sent by this
                    // view model.
                    val hasUserJoined = livestreamImpl
                        .interactionListener
                        ?.onUserJoinGiveaway(
                            videoInfo,
                            Livestream.GiveawayInteraction(
                                state.giveaway.prompt.orEmpty()
                            )
                        ) ?: false

                    // When the host reports the user joined, the state is returned unchanged and
                    // no request is sent.
                    if (hasUserJoined.not()) {
                        // The coroutine captures the Answering value. The Sending value returned
                        // by update below is what sendGiveawayAnswer later expects to find.
                        viewModelScope.launch {
                            sendGiveawayAnswer(state)
                        }

                        sendUiAction(GiveawayUiAction.HideKeyboard)

                        HasInteraction.Active.Sending(
                            state.giveaway,
                            state.email,
                        )
                    } else {
                        state
                    }
                }
            }
        }
    }

    /**
     * The timings, in milliseconds, for how long the Sending and Sent steps of a successful
     * submission stay on screen.
     */
    companion object {
        const val SENDING_DELAY_TIME_MILLIS = 2000L
        const val SENT_DELAY_TIME_MILLIS = 2500L
    }
}

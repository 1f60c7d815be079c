/*
 * Provides the trivia giveaway data source by wrapping two upstream sources: the websocket
 * controller's message flow feeds the new-giveaway and initial-giveaways flows, and the entity
 * manager's highlight flow feeds the highlight event flow. Each wrapper is created once at
 * construction and receives this instance, and the public properties return those same objects
 * typed as Flow. The companion holds the reply event names and parseGiveaway, which the message
 * collectors call to build giveaways from raw payload maps.
 */
package com.zendevia.channelconn.internal.triviagiveaway

import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.entity.EntityManager
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveaway
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayDataSource
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayHighlightEvent
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayQuestion
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayQuestionOption
import kotlinx.coroutines.flow.Flow

internal class TriviaGiveawayDataSourceImpl(
    messageObservable: MessageObservable,
    livestreamEntityDataSource: EntityManager
) : LivestreamTriviaGiveawayDataSource {

    /**
     * The cast requires messageObservable to be a LivestreamWebSocketControllerImpl; any other
     * implementation makes construction throw ClassCastException.
     */
    private val newGiveawayFlow: TriviaGiveawayFlow = TriviaGiveawayFlow(
        (messageObservable as LivestreamWebSocketControllerImpl).messageFlow,
        this
    )

    private val initialGiveawaysFlow: TriviaGiveawayAnswerFlow = TriviaGiveawayAnswerFlow(
        messageObservable.messageFlow,
        this
    )

    private val highlightEventFlow: TriviaGiveawayEntityFlow = TriviaGiveawayEntityFlow(
        livestreamEntityDataSource.highlightFlow,
        this
    )

    override val newTriviaGiveawayFlow: Flow<LivestreamTriviaGiveaway>
        get() = newGiveawayFlow as Flow<LivestreamTriviaGiveaway>

    override val initialTriviaGiveawaysFlow: Flow<List<LivestreamTriviaGiveaway>>
        get() = initialGiveawaysFlow as Flow<List<LivestreamTriviaGiveaway>>

    override val triviaGiveawayHighlightEventFlow: Flow<LivestreamTriviaGiveawayHighlightEvent>
        get() = highlightEventFlow as Flow<LivestreamTriviaGiveawayHighlightEvent>

    companion object {
        // Only phx_reply counts as a reply event; InitialGiveawaysMapper checks membership in this
        // list before parsing.
        val replyEvents = listOf("phx_reply")

        /**
         * Parses a giveaway from a map of data
         * @param map The map containing the raw data
         * @return LivestreamTriviaGiveaway object
         */
        fun parseGiveaway(map: Map<String, Any?>): LivestreamTriviaGiveaway? {
            // Required keys (interaction_type, id, prompt, giveaway_celebration_emoji, each option
            // set's id and each option's text) use hard casts, so a missing or non-string value
            // throws instead of returning null; null is returned only for a different
            // interaction_type.
            return if (map["interaction_type"] as String == "trivia_giveaway") {
                // Optional values fall back to defaults: winnersCount takes a Double and truncates
                // it, so 3.0 gives 3 and 2.7 gives 2, while a missing or non-Double value gives 1;
                // missing option sets or options give empty lists and a missing is_correct gives
                // false.
                LivestreamTriviaGiveaway(
                    id = map["id"] as String,
                    prompt = map["prompt"] as String,
                    description = map["giveaway_description"] as? String,
                    giveawayCelebrationEmoji = map["giveaway_celebration_emoji"] as String,
                    winnersCount = (map["giveaway_winners_count"] as? Double)?.toInt() ?: 1,
                    termsAndConditions = map["terms_and_conditions_url"] as? String,
                    questions = (map["option_sets"] as? List<Map<String, Any?>>)?.map { optionSet ->
                        LivestreamTriviaGiveawayQuestion(
                            id = optionSet["id"] as String,
                            prompt = optionSet["prompt"] as? String,
                            options = (optionSet["options"] as? List<Map<String, Any?>>)?.map { answerData ->
                                LivestreamTriviaGiveawayQuestionOption(
                                    text = answerData["text"] as String,
                                    confetti = answerData["confetti"] as? String,
                                    isCorrect = answerData["is_correct"] as? Boolean ?: false
                                )
                            } ?: emptyList()
                        )
                    } ?: emptyList()
                )
            } else {
                null
            }
        }
    }
}

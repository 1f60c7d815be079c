package com.zendevia.channelconn

import com.zendevia.channelconn.poll.LivestreamPollTally

/** An interactive element of a livestream that the host highlights, disables or enables by its id. */
sealed class LivestreamEntity {
    abstract val id: String

    data class ProductEntity(override val id: String) : LivestreamEntity()
    data class PollEntity(override val id: String, val tally: LivestreamPollTally?) : LivestreamEntity()
    data class QuestionEntity(override val id: String) : LivestreamEntity()
    data class LinkEntity(override val id: String) : LivestreamEntity()
    data class GiveawayEntity(override val id: String, val winners: List<Any?>?) : LivestreamEntity()
    data class TriviaGiveawayEntity(override val id: String, val winners: List<Any?>?) : LivestreamEntity()
    data class TriviaGiveawayQuestionEntity(override val id: String) : LivestreamEntity()
    data class TriviaGiveawayRevealAnswerEntity(override val id: String) : LivestreamEntity()
    /** A host of a multi-host livestream who joined ([isActive]) or left the stream. */
    data class LivestreamStreamerEntity(override val id: String, val username: String?, val isActive: Boolean) : LivestreamEntity()
}

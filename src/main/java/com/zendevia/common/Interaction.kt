package com.zendevia.common

import java.io.Serializable

/**
 * Being sealed, all implementations sit in this file, so a when over Interaction can be exhaustive
 * without an else branch, and adding a subtype makes each such when handle it. Every subtype and
 * nested item type is Serializable, so a whole interaction can be written with Java serialization.
 */
sealed interface Interaction : Serializable {
    val id: String

    data class Link(
        override val id: String,
        val prompt: String,
        val url: String?
    ) : Interaction {
        companion object {
            /**
             * A const val in a companion compiles to a static field on Link, where Java
             * serialization reads the version number; changing it makes earlier serialized Link
             * data fail to read.
             */
            const val serialVersionUID: Long = 1L
        }
    }

    data class Poll(
        override val id: String,
        val prompt: String,
        val options: List<PollOption>,
        val total: Int = 0
    ) : Interaction {
        data class PollOption(
            val text: String,
            val isSelected: Boolean = false,
            val tally: Int = 0
        ) : Serializable {
            companion object {
                private const val serialVersionUID: Long = 1L
            }
        }

        companion object {
            const val serialVersionUID: Long = 1L
        }
    }

    data class Question(
        override val id: String,
        val prompt: String,
        val isEmailRequired: Boolean
    ) : Interaction {
        companion object {
            const val serialVersionUID: Long = 1L
        }
    }
    data class Giveaway(
        override val id: String,
        val prompt: String?,
        val giveawayCelebrationEmoji: String,
        val winners: List<String>?,
        val termsAndConditions: String?,
        val winnersCount: Int = 1,
        val isWinnerProcess: Boolean = true
    ) : Interaction {
        companion object {
            const val serialVersionUID: Long = 1L
        }
    }

    data class TriviaGiveaway(
        override val id: String,
        val prompt: String,
        val giveawayCelebrationEmoji: String?,
        val winners: List<String>?,
        val termsAndConditions: String?,
        val winnersCount: Int = 1,
        val questions: List<TriviaGiveawayQuestion>,
        val currentIndex: Int = 0,
        val isWinnerProcess: Boolean = true,
        val isRevealedAnswer: Boolean = false,
        val isFirstEmailFilled: Boolean = false
    ) : Interaction {
        /**
         * Returns true once every question has a selectedIndex other than -1, the unanswered
         * default; an empty questions list also gives true, because all holds vacuously.
         */
        fun isAnswered(): Boolean {
            return questions.all { it.selectedIndex != -1 }
        }

        /**
         * selectedIndex and displayMode are var inside a data class, and copy() is shallow, so two
         * TriviaGiveaway copies that share one questions list see each other's changes to these
         * fields.
         */
        data class TriviaGiveawayQuestion(
            val id: String,
            val prompt: String,
            val options: List<TriviaGiveawayQuestionOption>,
            var selectedIndex: Int = -1,
            var displayMode: DisplayMode = DisplayMode.SELECTION,
            /** Index of the first correct option (-1: none). */
            val correctAnswerId: Int = -1
        ) : Serializable {
            companion object {
                private const val serialVersionUID: Long = 1L
            }

            enum class DisplayMode {
                SELECTION,
                REVEAL_ANSWER
            }
        }

        /**
         * Equality and hashCode come from text, confetti and isCorrect, so two options with
         * identical values count as equal.
         */
        data class TriviaGiveawayQuestionOption(
            val text: String,
            val confetti: String?,
            val isCorrect: Boolean = false
        ) : Serializable {
            companion object {
                private const val serialVersionUID: Long = 1L
            }
        }
    }

    companion object {
        const val serialVersionUID: Long = 1L
    }
}

/*
 * Holds the answered question ids in memory, loads them once at construction from a comma-joined
 * string in key-value storage, and rewrites that whole string each time an id is added, so lookups
 * never touch storage.
 */
package com.zendevia.player.common.widget.question.data.datastore

import com.zendevia.storage.KeyValueStorage

internal class QuestionAnsweredDataStore(private val storage: KeyValueStorage) {

  private val questionAnsweredIds = mutableSetOf<String>()

  init {
    // initialize state
    questionAnsweredIds.addAll(loadQuestions() ?: listOf())
  }

  private fun loadQuestions(): List<String>? {
    // A missing or blank value gives null and an empty set, while "a,b" splits into ["a", "b"].
    return storage.getString(QUESTION_ANSWERED_IDS_KEY)?.run {
      if (isBlank()) {
        return@run null
      } else {
        split(",")
      }
    }
  }

  private fun storeQuestions(questionAnsweredIds: Set<String>) {
    storage.setValue(QUESTION_ANSWERED_IDS_KEY, questionAnsweredIds.joinToString(","))
  }

  fun isQuestionAnswered(id: String): Boolean {
    return questionAnsweredIds.contains(id)
  }

  fun storeQuestionAnswered(id: String) {
    // The set ignores duplicate ids, but storage is still rewritten.
    questionAnsweredIds += id
    storeQuestions(questionAnsweredIds)
  }

  companion object {
    private const val QUESTION_ANSWERED_IDS_KEY = "question_answered_ids"
  }
}

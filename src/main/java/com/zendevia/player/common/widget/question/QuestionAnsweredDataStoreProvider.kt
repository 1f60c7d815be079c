/*
 * Creates the QuestionAnsweredDataStore over a KeyValueStorage resolved from the captured module;
 * QuestionFeatureModule registers it through singleProvide.
 */
package com.zendevia.player.common.widget.question

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.storage.KeyValueStorage

internal class QuestionAnsweredDataStoreProvider(private val module: DiModule) :
    (ParametersHolder) -> QuestionAnsweredDataStore {

    /**
     * The incoming parameters are ignored; the storage is requested under the empty qualifier with
     * a new ParametersHolder.
     */
    override fun invoke(it: ParametersHolder): QuestionAnsweredDataStore {
        return QuestionAnsweredDataStore(
            module.provide(createKey("", KeyValueStorage::class.java), ParametersHolder())
        )
    }
}

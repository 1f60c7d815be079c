/*
 * Hands out the ViewModelProvider.Factory bound to the QuestionViewModel key, building a
 * QuestionViewModelFactory on first use and holding it in a field.
 */
package com.zendevia.player.common.widget.question

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

class QuestionViewModelFactoryProvider internal constructor(private val module: DiModule) :
    TypeFactory<ViewModelProvider.Factory> {

    private var factory: ViewModelProvider.Factory? = null

    // The first built factory is cached and returned on every later call.
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        // Because of the cache, the factory keeps the paramsHolder from the first build call;
        // holders passed to later calls are not used.
        return factory ?: run {
            QuestionViewModelFactory(paramsHolder, module).also {
                factory = it
            }
        }
    }
}

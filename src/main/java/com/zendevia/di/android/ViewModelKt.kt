package com.zendevia.di.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

inline fun<reified T: ViewModel> DiModule.viewModel(
    qualifier: String = "",
    noinline viewModelLambda: (ParametersHolder) -> T
) {
    val key = createKey(qualifier, T::class.java)
    val typeFactory = object : TypeFactory<ViewModelProvider.Factory> {
        // The provider factory is reused while builds pass the same params holder
        private var factory: ViewModelProvider.Factory? = null
        private var cachedParams: ParametersHolder? = null

        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
            // The cached factory is returned only when it was built with this params holder.
            if (cachedParams === paramsHolder) factory?.let { return it }
            val factory = object : ViewModelProvider.Factory {
                override fun <V : ViewModel> create(modelClass: Class<V>): V {
                    // The lambda's result is cast to whatever class is requested, whatever
                    // modelClass is.
                    return viewModelLambda(paramsHolder) as V
                }
            }
            this.cachedParams = paramsHolder
            this.factory = factory
            return factory
        }
    }
    this.factories.put(key, typeFactory)
}

/*
 * Creates a new NetworkMonitor on every call, built from the Context that the DI module supplies.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.common.NetworkMonitor
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class NetworkMonitorFactory(private val module: DiModule) : (ParametersHolder) -> NetworkMonitor {
    override fun invoke(it: ParametersHolder): NetworkMonitor {
        // The Context comes from the module given at construction, with empty parameters rather
        // than the caller's.
        val context = module.provide(createKey("", Context::class.java), ParametersHolder())
        return NetworkMonitor(context)
    }
}

/*
 * Gives callers an EnvironmentInfoProvider without exposing the internal implementation class.
 */
package com.zendevia.utility

import android.content.Context
import com.zendevia.utility.internal.EnvironmentInfoProviderImpl

object EnvironmentInfoProviderFactory {

    fun create(context: Context): EnvironmentInfoProvider {
        return EnvironmentInfoProviderImpl(context)
    }
}

package com.zendevia.error.valsara

import com.zendevia.error.FwError

/** Errors the story block view reports to its error listener. */
sealed class ValsaRaError : FwError {
    enum class Cause { UNKNOWN, NO_INTERNET_CONNECTION }

    data class InitializationFailed(val message: String) : ValsaRaError()

    data class DestructionFailed(val message: String) : ValsaRaError()

    data class LoadingFailed(val cause: Cause, val message: String) : ValsaRaError()
}

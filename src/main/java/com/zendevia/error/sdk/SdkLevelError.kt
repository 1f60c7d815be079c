package com.zendevia.error.sdk

import com.zendevia.error.FwError

sealed class SdkLevelError : FwError {
    /** A view was used before TorbeDex.init succeeded. */
    object SdkNotInitialized : SdkLevelError()
}

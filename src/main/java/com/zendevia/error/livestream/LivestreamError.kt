package com.zendevia.error.livestream

import com.zendevia.error.FwError

/** Errors of the live screen's engine start reported to the host app. */
sealed class LivestreamError : FwError {
    object EngineFailed : LivestreamError()
    object MissingLivestreamInitializer : LivestreamError()
    object InvalidPlaybackUrl : LivestreamError()
}

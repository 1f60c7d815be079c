package com.zendevia.error.sharecontent

import com.zendevia.error.FwError

/** Errors of sharing the current video reported to the host app. */
sealed class ShareContentError : FwError {
    class SharingFailed : ShareContentError()
    class EmptyShareUrl : ShareContentError()
}

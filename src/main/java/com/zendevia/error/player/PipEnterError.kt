/*
 * Closed set of FwError values for a failed picture-in-picture entry, one singleton per reason.
 */
package com.zendevia.error.player

import com.zendevia.error.FwError

sealed class PipEnterError : FwError {
    object DisabledByClient : PipEnterError()
    object DisabledByUser : PipEnterError()
    object NoActivePlayer : PipEnterError()
    object NotSupported : PipEnterError()
}

package com.adyen.threeds2.internal

import com.adyen.threeds2.customization.UiCustomization

/** The service behind a challenge activity (ThreeDSActivity.getServiceInternal). */
interface ThreeDS2ServiceInternal {
    /** Null when the host set no customization: the challenge views then inflate as they are. */
    val uiCustomization: UiCustomization?
}

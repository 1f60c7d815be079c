package com.adyen.threeds2.internal.ui

import com.adyen.threeds2.customization.UiCustomization

/** Written for the gap (issue 21): holds the customization that a challenge activity's ViewFactory applies. */
class UiCustomizationHandler(val uiCustomization: UiCustomization)

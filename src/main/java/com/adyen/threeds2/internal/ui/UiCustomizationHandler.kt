package com.adyen.threeds2.internal.ui

import com.adyen.threeds2.customization.UiCustomization

/** Holds the customization that a challenge activity's ViewFactory applies. */
class UiCustomizationHandler(val uiCustomization: UiCustomization)

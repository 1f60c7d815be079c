package com.adyen.threeds2.customization

/**
 * How the challenge screens are styled; ThreeDSActivity checks only that one is
 * set.
 */
class UiCustomization

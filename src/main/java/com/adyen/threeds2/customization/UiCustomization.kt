package com.adyen.threeds2.customization

/**
 * Written for the gap (issue 21): how the challenge screens are styled; ThreeDSActivity checks only that one is
 * set.
 */
class UiCustomization

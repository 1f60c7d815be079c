/*
 * Holds an optional text colour, font size and typeface for a product card CTA button, each null
 * by default.
 */
package com.zendevia.shopping

import android.graphics.Typeface

data class ProductCardCTAButtonStyle(val textColor: Int? = null,
                                     val fontSize: Float? = null,
                                     val typeface: Typeface? = null)

/*
 * Holds an optional text colour, font size, line count and typeface for a product card label, each
 * null by default.
 */
package com.zendevia.shopping

import android.graphics.Typeface

data class ProductCardLabelConfiguration(val textColor: Int? = null,
                                         val fontSize: Float? = null,
                                         val numberOfLines: Int? = null,
                                         val typeface: Typeface? = null)

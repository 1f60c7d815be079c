/*
 * Bundles link-button and CTA-button options, each defaulting to a new instance.
 */
package com.zendevia.shopping

class ProductDetailsOptions(
    val linkButtonOptions: LinkButtonOptions = LinkButtonOptions(),
    val ctaButtonOptions: ShoppingCtaButtonOptions = ShoppingCtaButtonOptions()
)

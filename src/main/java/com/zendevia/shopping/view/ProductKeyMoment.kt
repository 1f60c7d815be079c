package com.zendevia.shopping.view

import com.zendevia.common.product.Product

/** A product's moment in a replay: the product details offer a button that calls [onClicked] (seek to it). */
class ProductKeyMoment(val product: Product, val onClicked: () -> Unit)

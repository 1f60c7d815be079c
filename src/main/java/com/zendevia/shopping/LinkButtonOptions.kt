package com.zendevia.shopping

/** Whether product details show the link button to the product's web page. */
public class LinkButtonOptions(public val hasLinkButton: Boolean = true)

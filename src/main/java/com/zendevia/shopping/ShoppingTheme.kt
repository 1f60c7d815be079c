package com.zendevia.shopping

/** Colour scheme of the shopping UI (product list, details, cards). */
public enum class ShoppingTheme { DARK, LIGHT }

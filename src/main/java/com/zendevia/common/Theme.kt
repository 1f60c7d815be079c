package com.zendevia.common

/** Light or dark appearance of an SDK widget. */
enum class Theme {
    LIGHT,
    DARK,
}

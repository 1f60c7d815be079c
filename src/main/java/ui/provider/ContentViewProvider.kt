package ui.provider

import component.ViewProvider

/** The view provider that DefaultViewProvider hands on. */
object ContentViewProvider : ViewProvider

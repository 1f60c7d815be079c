package ui.provider

import component.ViewProvider

/** Written for the gap (issue 21): the view provider that DefaultViewProvider hands on. */
object ContentViewProvider : ViewProvider

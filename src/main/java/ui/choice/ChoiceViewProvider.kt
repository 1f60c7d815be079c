package ui.choice

import component.ViewProvider

/** Written for the gap (issue 21): the view provider of both ConfirmChoice constants. */
object ChoiceViewProvider : ViewProvider

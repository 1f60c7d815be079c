package ui.choice

import component.ViewProvider

/** The view provider of both ConfirmChoice constants. */
object ChoiceViewProvider : ViewProvider

package component

import androidx.annotation.StringRes

/** How a payment choice's button shows (ChoiceOption.buttonConfig). */
class ButtonConfig(@StringRes val textResId: Int)

package component

import androidx.annotation.StringRes

/** Written for the gap (issue 21): how a payment choice's button shows (ChoiceOption.buttonConfig). */
class ButtonConfig(@StringRes val textResId: Int)

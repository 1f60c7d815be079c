package com.zendevia.common.player

import com.zendevia.common.widget.ActionButton

/** Host styles of the player's option menu buttons (null: the bundled style). */
class ActionButtonOption private constructor(
    val actionButton: ActionButton?,
    val cancelButton: ActionButton?,
) {
    class Builder {
        private var actionButton: ActionButton? = null
        private var cancelButton: ActionButton? = null
        fun actionButton(button: ActionButton?) = apply { actionButton = button }
        fun cancelButton(button: ActionButton?) = apply { cancelButton = button }
        fun build() = ActionButtonOption(actionButton, cancelButton)
    }
}

package component

/** Written for the gap (issue 21): a payment choice with its button text (ConfirmChoice). */
interface ChoiceOption : ViewProviderOwner {
    val buttonTextResId: Int

    val buttonConfig: ButtonConfig
        get() = ButtonConfig(buttonTextResId)
}

package component

/** A payment choice with its button text (ConfirmChoice). */
interface ChoiceOption : ViewProviderOwner {
    val buttonTextResId: Int

    val buttonConfig: ButtonConfig
        get() = ButtonConfig(buttonTextResId)
}

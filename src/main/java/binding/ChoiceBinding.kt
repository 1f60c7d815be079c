package binding

/** The bound views of a payment choice (ChoiceView.getBinding). */
interface ChoiceBinding

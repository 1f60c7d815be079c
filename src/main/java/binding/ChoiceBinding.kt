package binding

/** Written for the gap (issue 21): the bound views of a payment choice (ChoiceView.getBinding). */
interface ChoiceBinding

package presenter

/** Written for the gap (issue 21): what drives a payment choice view (ChoiceView.getPresenter). */
interface Presenter

package presenter

/** What drives a payment choice view (ChoiceView.getPresenter). */
interface Presenter

package base

/** The common type of the payment screens' views (ChoiceView, ChoiceContent). */
interface BaseView

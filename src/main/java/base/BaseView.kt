package base

/** Written for the gap (issue 21): the common type of the payment screens' views (ChoiceView, ChoiceContent). */
interface BaseView

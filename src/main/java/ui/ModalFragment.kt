package ui

/** A fragment that may be shown as a modal; LocaleManager drops modal ones before recreating the activity. */
interface ModalFragment {
    fun isModal(): Boolean
}

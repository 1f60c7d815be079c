package component

/** Written for the gap (issue 21): a payment type that names its view provider. */
interface ViewProviderOwner {
    val viewProvider: ViewProvider
}

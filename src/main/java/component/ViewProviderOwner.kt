package component

/** A payment type that names its view provider. */
interface ViewProviderOwner {
    val viewProvider: ViewProvider
}

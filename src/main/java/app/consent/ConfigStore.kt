package app.consent

/** Where the domain data in use is kept. */
interface ConfigStore {
    fun getCurrentDomainData(): DomainData?
}

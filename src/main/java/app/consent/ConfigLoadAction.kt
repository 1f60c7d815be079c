/*
 * Runs as a plain callback: it finds domain data for the owner's context, user agent and local
 * config, passes it to the owner, then asks the owner to refresh.
 */
package app.consent

internal class ConfigLoadAction(val owner: ConfigController) : () -> Unit {

    override fun invoke() {
        val l_config = owner.localConfig
        val l_domainDataRepository = owner.domainDataRepository
        val l_domainName = l_domainDataRepository.findDomainData(owner.applicationContext, owner.userAgent, l_config)
        owner.handleDomainData(l_config, l_domainName)
        owner.refreshDomainData()
    }

}

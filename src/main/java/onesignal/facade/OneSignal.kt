package onesignal.facade

import android.content.Context
import com.onesignal.notifications.n_2
import cr.j_2
import iq.b_2

object OneSignal {

    /**
     * Built on first use; Kotlin's default lazy is synchronized, so concurrent callers share one
     * instance.
     */
    private val services: Lazy<ServiceRegistry> = lazy {
        com.onesignal.internal.a_2()
    }

    /**
     * The cast throws ClassCastException if the registry does not implement b_2.
     */
    val serviceProvider: b_2
        get() = getServices() as b_2

    @JvmStatic
    fun initialize(context: Context, appId: String) {
        getServices().initWithContext(context, appId)
    }

    /**
     * Passes a null app id; the Boolean comes straight from initWithContext.
     */
    @JvmStatic
    fun initializeDefault(context: Context): Boolean =
        getServices().initWithContext(context, null)

    private fun getServices(): ServiceRegistry =
        services.value

    @JvmStatic
    fun getLocation2(): com.onesignal.location.a_2 {
        return getServices().getLocation()
    }

    @JvmStatic
    fun getNotifications2(): n_2 {
        return getServices().getNotifications()
    }

    @JvmStatic
    fun getSession2(): rs.a_2 {
        return getServices().getSession()
    }

    @JvmStatic
    fun getDebug2(): ar.a_2 {
        return getServices().getDebug()
    }

    @JvmStatic
    fun getInAppMessages2(): j_2 {
        return getServices().getInAppMessages()
    }

    @JvmStatic
    fun getUser2(): us.a_2 {
        return getServices().getUser()
    }

    @JvmStatic
    fun setConsentRequired2(required: Boolean) {
        getServices().setConsentRequired(required)
    }

    @JvmStatic
    fun setConsentGiven2(consent: Boolean) {
        getServices().setConsentGiven(consent)
    }

    @JvmStatic
    fun login2(externalId: String) {
        getServices().login(externalId)
    }

    @JvmStatic
    fun logout2() {
        getServices().logout()
    }
}

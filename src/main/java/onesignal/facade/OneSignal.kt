// OneSignalImp is internal to the push SDK; this facade stands where the SDK's own OneSignal object does.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package onesignal.facade

import android.content.Context
import com.onesignal.IOneSignal
import com.onesignal.common.services.IServiceProvider
import com.onesignal.debug.IDebugManager
import com.onesignal.inAppMessages.IInAppMessagesManager
import com.onesignal.internal.OneSignalImp
import com.onesignal.location.ILocationManager
import com.onesignal.notifications.INotificationsManager
import com.onesignal.session.ISessionManager
import com.onesignal.user.IUserManager

/**
 * Routes every call through one lazily created OneSignalImp, so whichever member is used first
 * builds the instance and later calls reuse it.
 */
object OneSignal {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still create just one
     * OneSignalImp.
     */
    private val services: Lazy<IOneSignal> = lazy {
        OneSignalImp()
    }

    /**
     * The cast throws ClassCastException if the registry does not implement IServiceProvider.
     */
    val serviceProvider: IServiceProvider
        get() = getServices() as IServiceProvider

    @JvmStatic
    fun initialize(context: Context, appId: String) {
        // Passes the appId through and discards the Boolean that initWithContext returns, unlike
        // initializeDefault.
        getServices().initWithContext(context, appId)
    }

    /**
     * Passes a null appId and returns whatever initWithContext reports.
     */
    @JvmStatic
    fun initializeDefault(context: Context): Boolean =
        getServices().initWithContext(context, null)

    private fun getServices(): IOneSignal =
        services.value

    /**
     * Each manager getter reads from the shared instance without checking whether initialize ran
     * first.
     */
    @JvmStatic
    fun getLocation2(): ILocationManager {
        return getServices().location
    }

    @JvmStatic
    fun getNotifications2(): INotificationsManager {
        return getServices().notifications
    }

    @JvmStatic
    fun getSession2(): ISessionManager {
        return getServices().session
    }

    @JvmStatic
    fun getDebug2(): IDebugManager {
        return getServices().debug
    }

    @JvmStatic
    fun getInAppMessages2(): IInAppMessagesManager {
        return getServices().inAppMessages
    }

    @JvmStatic
    fun getUser2(): IUserManager {
        return getServices().user
    }

    /**
     * The consent flags are plain property writes on the shared instance, and no order relative to
     * initialize is enforced here.
     */
    @JvmStatic
    fun setConsentRequired2(required: Boolean) {
        getServices().consentRequired = required
    }

    @JvmStatic
    fun setConsentGiven2(consent: Boolean) {
        getServices().consentGiven = consent
    }

    /**
     * The externalId is forwarded to the shared instance unchanged, with no validation here.
     */
    @JvmStatic
    fun login2(externalId: String) {
        getServices().login(externalId)
    }

    @JvmStatic
    fun logout2() {
        getServices().logout()
    }
}

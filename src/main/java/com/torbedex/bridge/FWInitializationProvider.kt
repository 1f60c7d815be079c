package com.torbedex.bridge

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.livestream.multihost.MultiHostLivestreamPlayerInitializer
import java.lang.ref.WeakReference

/**
 * Initializes the video SDK when the app process starts (a manifest provider runs before any
 * activity), with the client id from the manifest meta-data [CLIENT_ID_META_DATA], and tracks the
 * resumed activity for the bridge.
 */
class FWInitializationProvider : ContentProvider(), Application.ActivityLifecycleCallbacks {

    /** The client id once the SDK is initialized; null before and after a failed init. */
    @Volatile
    var identifier: String? = null
        private set

    private var currentActivity: WeakReference<Activity>? = null

    /** The activity in front, if any. */
    fun currentActivity(): Activity? = currentActivity?.get()

    override fun onCreate(): Boolean {
        instance = this
        val app = context!!.applicationContext as Application
        app.registerActivityLifecycleCallbacks(this)
        val clientId = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(CLIENT_ID_META_DATA).orEmpty()
        if (clientId.isEmpty()) {
            Log.e(TAG, "No $CLIENT_ID_META_DATA in the manifest: the video SDK stays off")
            return true
        }
        // Posted, so it runs on the main thread as soon as the application has started (and does not
        // hold up its start). TorbeDex.init forwards to FireworkIoc.init.
        Handler(Looper.getMainLooper()).post {
            FireworkIoc.init(
                TorbeDexConfig.Builder(app).clientId(clientId)
                    .addLivestreamPlayerInitializer(MultiHostLivestreamPlayerInitializer()).build(),
                onSuccess = {
                    identifier = clientId
                    Log.i(TAG, "Video SDK initialized for $clientId")
                },
                onError = { Log.e(TAG, "Video SDK init failed: $it") },
            )
        }
        return true
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        const val CLIENT_ID_META_DATA = "com.zendevia.sdk.CLIENT_ID"
        private const val TAG = "FWInitializationProvider"

        lateinit var instance: FWInitializationProvider
            private set
    }
}

package com.zendevia.sdk

import android.os.Looper
import backend.Backend
import com.torbedex.bridge.FWInitializationProvider
import host.StartProgram
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** Points the SDK at a backend stand-in and lets the app's own start (FWInitializationProvider) init it. */
internal fun startSdk(data: JSONObject = JSONObject()): Backend {
    val backend = Backend.start(data)
    System.setProperty(FireworkIoc.BASE_URL_PROPERTY, backend.url())
    StartProgram.installProviders()
    idleUntil { FWInitializationProvider.instance.identifier != null }
    return backend
}

/** A feed's video node as the backend stand-in serves it: no files, three seconds, a share link. */
internal fun feedVideo(id: String) = JSONObject("""{"__typename":"Video","id":"$id","caption":"Video $id","thumbnailUrl":"","videoPosters":[],
    "videoFiles":[],"width":720,"height":1280,"duration":3.0,"requiresAccessCode":false,"engagementUrl":"",
    "hashtags":[],"subtitles":[],"interactions":[],"products":[],"share":{"shareLink":"https://share.example/$id"}}""")

internal fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/*
 * Sends every request of a tracking event over HTTP and logs each outcome to the remote target.
 * The token is refreshed once and headers are built from it. Requests with an empty URL are then
 * removed, and non-functional requests that the tracking filter drops are skipped. The rest are
 * built and executed one after another. Naboo requests go as POST with a JSON body and a JSON
 * Content-Type header; every other request goes as GET with its properties turned into query
 * parameters.
 */
package com.zendevia.datatracking.internal.sender

import com.zendevia.authentication.Authenticator
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.log.EventLogger
import com.zendevia.datatracking.internal.request.BaseNabooEventRequest
import com.zendevia.logger.LogTarget
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.tracking.filter.TrackingFilter
import org.json.JSONObject

internal class EventSender(
    private val httpClient: HttpClient,
    private val logger: EventLogger,
    private val authenticator: Authenticator,
    private val trackingFilter: TrackingFilter
) {

    suspend fun sendEvents(trackingEvent: TrackingEvent) {
        // An event without requests returns before the token refresh, so no authentication call is
        // made.
        if (trackingEvent.requests.isEmpty()) {
            return
        }

        // One refreshed token and one header map serve every request of this event.
        val currentToken = authenticator.getRefreshedToken()
        val headers = currentToken.buildHeaders()

        val requests = trackingEvent.requests.filter { it.fullUrl.isNotEmpty() }

        requests.forEach { request ->
            // A dropped non-functional request is skipped, and the rest of the event is still sent.
            if (!request.isFunctional && trackingFilter.shouldDrop(request.eventName)) {
                // This return leaves just this iteration, not sendEvents.
                return@forEach
            }

            // The builder starts with an empty path, and fullUrl supplies the complete address.
            val builder = HttpRequest.Builder("").fullUrl(url = request.fullUrl)

            if (request is BaseNabooEventRequest) {
                builder.method(HttpRequest.Method.POST)

                val jsonObject = JSONObject()
                request.properties.forEach { (key, value) ->
                    jsonObject.put(key, value)
                }

                // Copying keeps the added Content-Type out of the shared headers used by later GET
                // requests.
                val updatedHeader = headers.toMutableMap()
                updatedHeader["Content-Type"] = "application/json"
                builder.headers(updatedHeader)

                builder.body(jsonObject.toString())
            } else {
                builder.method(HttpRequest.Method.GET)
                builder.headers(headers)
                // Each value is sent as its toString, so an Int 5 becomes "5". The pixel event
                // properties arrive as their single JSON string.
                val map = request.properties.map { it.key to it.value.toString() }.toMap()
                builder.queryParameters(map)
            }

            val httpRequest = builder.build()

            val requestState = httpClient.execute(httpRequest)
            // Only Success and Error add fields; any other state logs just the TAG.
            logger.d(target = LogTarget.REMOTE) {
                val jsonObject = JSONObject().apply {
                    put("TAG", "event_sender")
                    if (requestState is RequestState.Success) {
                        // event_name records the event's class name, not the request's eventName.
                        put("event_name", trackingEvent::class.simpleName)
                        put("is_success", true)
                        put("response", requestState.value)
                        put("web_address", request.fullUrl)
                        put("video_id", trackingEvent.playable?.id ?: "")
                        put("video_caption", trackingEvent.playable?.title ?: "")
                    } else if (requestState is RequestState.Error) {
                        put("event_name", trackingEvent::class.simpleName)
                        put("is_success", false)
                        put("response", requestState.message)
                        put("web_address", request.fullUrl)
                        put("video_id", trackingEvent.playable?.id ?: "")
                        put("video_caption", trackingEvent.playable?.title ?: "")
                    }
                }
                jsonObject.toString()
            }
        }
    }
}

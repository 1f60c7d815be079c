/*
 * Defines every event the SDK tracks as a subclass of TrackingEvent, and how each one turns itself
 * into requests. Most subclasses only pass a pixel name, a config event name and a property map up
 * to PlayEvent, whose initialize adds one pixel request for the name and one anonymous request for
 * each config URL whose event name matches. A null name skips the pixel and a null config name
 * skips the URLs. A few events, such as CtaClicked, OnVideoStarted and LivestreamProgress,
 * override initialize to add or replace requests. Enrichers can only fill pixel requests after
 * initialize has added them.
 */
package com.zendevia.datatracking

import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.internal.request.AnonymousEventRequest
import com.zendevia.datatracking.internal.request.BaseNabooEventRequest
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.request.EventRequest
import com.zendevia.player.common.Playable

/**
 * An event to track. [initialize] builds its requests (pixel GETs, naboo POSTs, or the tracking URLs
 * of the playable's config); enrichers then add their properties and the sender sends them.
 */
abstract class TrackingEvent {
    /**
     * PlayEvent overrides these from its constructor. Events built outside a play pass null here,
     * so SessionEnricher gets a null video_id and play_id for them, and putAll drops null values.
     */
    open val playable: Playable? get() = null
    open val playId: String? get() = null

    /**
     * Requests are only ever appended, by pixel, vast and the initialize overrides. A second
     * initialize call on the same instance adds every request again, so each instance is
     * initialized once.
     */
    internal val requests: MutableList<EventRequest> = mutableListOf()

    /** Builds the requests; [configModels] are the tracking URLs the playable's config gives (null: none). */
    open fun initialize(configModels: List<EventConfigModel>?) {}

    /** The pixel requests of this event, which enrichers fill. */
    internal val pixelRequests: List<BasePixelEventRequest>
        get() = requests.filterIsInstance<BasePixelEventRequest>()

    /** Adds the pixel event [name] with [properties] (null values left out). */
    protected fun pixel(name: String, properties: Map<String, Any?> = emptyMap()) {
        // The cast holds because filterValues has just removed every null value. For example, name
        // "x" with properties {"a" to 1, "b" to null} gives one pixel request that carries only
        // a=1. Each call appends a new request, even when the name is the same.
        @Suppress("UNCHECKED_CAST")
        requests += BasePixelEventRequest(name).apply { putEventProperties(properties.filterValues { it != null } as Map<String, Any>) }
    }

    /** Adds a request for each tracking URL of the playable's config named [vastName]. */
    protected fun vast(configModels: List<EventConfigModel>?, vastName: String) {
        // Matching is an exact comparison with EventConfigModel.eventName. For example, a config
        // that holds two "impression" URLs adds two requests, both named "impression". A null
        // config, or one with no match, adds nothing.
        configModels?.filter { it.eventName == vastName }?.forEach { requests += AnonymousEventRequest(vastName, it.url, false) }
    }

    /** An event about a playable in a play: its pixel event [name] and the playable's tracking URLs named [vastName]. */
    abstract class PlayEvent(
        private val name: String?,
        private val vastName: String?,
        override val playable: Playable?,
        override val playId: String?,
        private val properties: Map<String, Any?> = emptyMap(),
    ) : TrackingEvent() {
        /**
         * Runs in this order, so a pixel request always comes before the config URL requests in
         * requests.
         */
        override fun initialize(configModels: List<EventConfigModel>?) {
            // A null name adds no pixel. OnVideoCreativeView passes null, so it sends only its
            // config's "creativeView" URLs.
            name?.let { pixel(it, properties) }
            // A null vastName adds no config URLs. This is the case for every visitor event built
            // outside a play, for the shopping and livestream events, and for the interactions.
            vastName?.let { vast(configModels, it) }
        }
    }

    /** What the viewer does or sees. Events outside a play name their playable in the properties (the default filter drops a playable without a play id). */
    abstract class VisitorEvent(name: String?, vastName: String?, playable: Playable?, playId: String?, properties: Map<String, Any?> = emptyMap()) :
        PlayEvent(name, vastName, playable, playId, properties) {

        /**
         * Sends the pixel "video:impression" and every "impression" URL of the config.
         * ConfigRepository names all of an ad's Impression URLs that way.
         */
        class OnVideoImpression(feedElement: Playable, playId: String) : VisitorEvent("video:impression", "impression", feedElement, playId)
        class OnVideoCreativeView(feedElement: Playable, playId: String) : VisitorEvent(null, "creativeView", feedElement, playId)
        /**
         * isMuted chooses both names together: true gives "video:mute" with the "mute" URLs, and
         * false gives "video:unmute" with the "unmute" URLs.
         */
        class OnVideoMute(playable: Playable, playId: String, isMuted: Boolean) :
            VisitorEvent(if (isMuted) "video:mute" else "video:unmute", if (isMuted) "mute" else "unmute", playable, playId)
        /**
         * The playable and play id are null here, so the playable's id reaches the pixel only
         * through video_id in the properties. SessionEnricher's null video_id for this event is
         * dropped, so it adds no other value for that key.
         */
        class ShareButtonClicked(playable: Playable, variant: String) :
            VisitorEvent("video:click_share_button", null, null, null, mapOf("video_id" to playable.id, "variant" to variant))
        /**
         * A null trackingId leaves the tracking_id key out, because pixel drops null values.
         */
        class CtaVisited(playable: Playable, trackingId: String?, variant: String) :
            VisitorEvent("cta:visit", null, null, null, mapOf("video_id" to playable.id, "tracking_id" to trackingId, "variant" to variant))

        /** A click on a call to action; its own tracking URL, if any, is called too. */
        class CtaClicked(playable: Playable, trackingId: String?, actionUrl: String?, type: String?, private val trackUrl: String?) :
            VisitorEvent("cta:click", null, null, null, mapOf("video_id" to playable.id, "tracking_id" to trackingId, "action_url" to actionUrl, "action_type" to type)) {
            /**
             * Overrides initialize to add the CTA's own tracking URL on top of the "cta:click"
             * pixel.
             */
            override fun initialize(configModels: List<EventConfigModel>?) {
                // Calling super first adds the pixel with video_id, tracking_id, action_url and
                // action_type, minus any null values. The config is not consulted here, because
                // the vast name is null.
                super.initialize(configModels)
                // Both a null trackUrl and an empty one add no request. Any other value adds
                // exactly one anonymous request, named "cta:click" like the pixel.
                if (!trackUrl.isNullOrEmpty()) requests += AnonymousEventRequest("cta:click", trackUrl, false)
            }
        }
        /**
         * Private, so feed events can only be made through the companion getters. It carries no
         * playable, play id or properties.
         */
        private class FeedEvent(name: String) : VisitorEvent(name, null, null, null)

        /** Events of the feed alone; each read gives a new event, as the tracker fills an event's requests while sending it. */
        companion object {
            /**
             * Each of these getters has a body, so every read builds a new FeedEvent with its own
             * requests list.
             */
            val EmbedInstanceCreatedImpression: VisitorEvent get() = FeedEvent("feed:embed_instance_created_impression")
            val FeedCreationImpression: VisitorEvent get() = FeedEvent("feed:creation_impression")
        }
        /**
         * Sends the ids in the list's order. An empty list still sends the pixel, with an empty
         * video_ids list.
         */
        class ThumbnailImpression(videos: List<FeedElement>) :
            VisitorEvent("feed:thumbnail_impression", null, null, null, mapOf("video_ids" to videos.map { it.id }))
        /**
         * The set is turned into a list so that it goes out as an array of ids. A null posterId
         * leaves poster_id out.
         */
        class VideoClicked(playable: Playable, variant: String, posterId: String?, viewportVideoIds: Set<String>) :
            VisitorEvent("feed:click_video", null, null, null, mapOf("video_id" to playable.id, "variant" to variant, "poster_id" to posterId, "viewport_video_ids" to viewportVideoIds.toList()))

        /** A livestream's events, with the stream's payload (id, status, position). */
        abstract class Livestream(name: String?, playable: Playable?, playId: String?, payload: Map<String, Any?>) :
            VisitorEvent(name, null, playable, playId, payload) {
            /** A progress tracking URL of the stream's config, called at its offset. */
            class LivestreamProgress(private val url: String) : Livestream(null, null, null, emptyMap()) {
                /**
                 * Replaces PlayEvent's initialize without calling it, so no pixel is added and the
                 * config list is ignored. The only request is the one URL it was built with.
                 */
                override fun initialize(configModels: List<EventConfigModel>?) {
                    requests += AnonymousEventRequest("livestream:progress", url, false)
                }
            }
            // These livestream events differ only in pixel name. Each one passes the stream
            // payload unchanged as the pixel properties, and none sends config URLs.
            class StartActiveWatch(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>) :
                Livestream("livestream:start_active_watch", playable, playId, livestreamPayload)
            class StartActiveWatchInReplay(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>) :
                Livestream("livestream:start_active_watch_replay", playable, playId, livestreamPayload)
            class SendChat(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>) :
                Livestream("livestream:send_chat", playable, playId, livestreamPayload)
            class SendHeart(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>) :
                Livestream("livestream:send_heart", playable, playId, livestreamPayload)
            class CountDownImpression(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>) :
                Livestream("livestream:countdown_impression", playable, playId, livestreamPayload)
            class CountDownAddToCalendar(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>) :
                Livestream("livestream:countdown_add_to_calendar", playable, playId, livestreamPayload)
            class OnUserEngagedWithLiveStream(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>) :
                Livestream("livestream:engaged_view", playable, playId, livestreamPayload)
            // The two extra keys are added after the payload with +, so they replace any
            // business_store_id or currency already in the payload. If either value is null, the
            // key is dropped entirely, even when the payload had a value for it.
            class ClickedHighlightedProduct(playable: Playable, playId: String, livestreamPayload: Map<String, Any?>, businessStoreId: String?, currencyCode: String?) :
                Livestream("livestream:click_highlighted_product", playable, playId, livestreamPayload + mapOf("business_store_id" to businessStoreId, "currency" to currencyCode))
        }

        /** Shopping events: the product shown or acted on and the feed element's payload. */
        abstract class Shopping(name: String, playable: Playable, playId: String, product: ProductPayload?, feedElementPayload: Map<String, Any?>, extra: Map<String, Any?> = emptyMap()) :
            VisitorEvent(name, null, playable, playId, feedElementPayload + product?.toMap().orEmpty() + extra) {

            /**
             * Sent as the lowercase constant name, so FULL goes out as "full" and PARTIAL as
             * "partial".
             */
            enum class EventTrackingDrawerState { FULL, PARTIAL }

            data class ProductPayload(
                val productId: String,
                val productName: String?,
                val productBrand: String?,
                val productVariant: String?,
                val sellingPrice: Double?,
                val currencyIso: String?,
                val quantity: String,
                val customProperties: Map<String, Any?>,
                val merchantBusinessId: String?,
            ) {
                /**
                 * customProperties come first and the fixed keys are added after them, so a fixed
                 * key wins over a custom property with the same name. For example, custom "price"
                 * to 5 with a null sellingPrice gives "price" to null, which pixel then drops, so
                 * no price is sent at all.
                 */
                fun toMap(): Map<String, Any?> = customProperties + mapOf(
                    "product_id" to productId, "product_name" to productName, "product_brand" to productBrand,
                    "product_variant" to productVariant, "price" to sellingPrice, "currency" to currencyIso,
                    "quantity" to quantity, "business_store_id" to merchantBusinessId,
                )
            }

            /**
             * The Shopping constructor builds the properties as feedElementPayload + product map +
             * extra, so later keys win. Here the product is null, so only the ids of the list go
             * out. A null drawerState drops the drawer_state key.
             */
            class CreateProductListItemImpression(playable: Playable, playId: String, feedElementPayload: Map<String, Any?>, productListPayload: List<ProductPayload>, drawerState: EventTrackingDrawerState?) :
                Shopping("shopping:product_list_impression", playable, playId, null, feedElementPayload,
                    mapOf("product_ids" to productListPayload.map { it.productId }, "drawer_state" to drawerState?.name?.lowercase()))
            /**
             * With a product payload and no extra map, the properties are the feed element payload
             * overlaid by the product's keys.
             */
            class ProductCardImpression(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>) :
                Shopping("shopping:product_card_impression", playable, playId, productPayload, feedElementPayload)
            class HighLightProductCardImpression(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>) :
                Shopping("shopping:highlight_product_card_impression", playable, playId, productPayload, feedElementPayload)
            /**
             * ctaLabel is sent lowercased, for example SHOP_NOW as "shop_now". A null unitUrl
             * drops unit_url.
             */
            class AddToCart(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>, drawerState: EventTrackingDrawerState, unitUrl: String?, ctaLabel: CtaLabel) :
                Shopping("shopping:click_cta", playable, playId, productPayload, feedElementPayload,
                    mapOf("drawer_state" to drawerState.name.lowercase(), "unit_url" to unitUrl, "cta_label" to ctaLabel.name.lowercase())) {
                enum class CtaLabel { ADD_TO_CART, SHOP_NOW }
            }
            /**
             * is_primary is a non-null Boolean, so it is always sent. cta_title is dropped when
             * null.
             */
            class ClickCustomCTAButton(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>, drawerState: EventTrackingDrawerState, unitUrl: String?, customCtaTitle: String?, isCustomCtaPrimary: Boolean) :
                Shopping("shopping:click_custom_cta", playable, playId, productPayload, feedElementPayload,
                    mapOf("drawer_state" to drawerState.name.lowercase(), "unit_url" to unitUrl, "cta_title" to customCtaTitle, "is_primary" to isCustomCtaPrimary))
            class ClickPdpLink(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>, drawerState: EventTrackingDrawerState, url: String?) :
                Shopping("shopping:click_pdp_link", playable, playId, productPayload, feedElementPayload, mapOf("drawer_state" to drawerState.name.lowercase(), "url" to url))
            /**
             * is_custom is always sent, because the Boolean cannot be null.
             */
            class ClickProductCard(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>, isCustomProductCard: Boolean) :
                Shopping("shopping:click_product_card", playable, playId, productPayload, feedElementPayload, mapOf("is_custom" to isCustomProductCard))
            class ClickProductListItem(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>) :
                Shopping("shopping:click_product_list_item", playable, playId, productPayload, feedElementPayload)
            class ClickShoppingBag(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>) :
                Shopping("shopping:click_shopping_bag", playable, playId, productPayload, feedElementPayload)
            class ClickShoppingCart(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>) :
                Shopping("shopping:click_shopping_cart", playable, playId, productPayload, feedElementPayload)
            class DismissProductSummary(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>, drawerState: EventTrackingDrawerState) :
                Shopping("shopping:dismiss_product_summary", playable, playId, productPayload, feedElementPayload, mapOf("drawer_state" to drawerState.name.lowercase()))
            class ProductDetailsImpression(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>) :
                Shopping("shopping:product_details_impression", playable, playId, productPayload, feedElementPayload)
            /**
             * No product, so only the feed element payload goes out.
             */
            class ClickProductDetailsBack(playable: Playable, playId: String, feedElementPayload: Map<String, Any?>) :
                Shopping("shopping:click_product_details_back", playable, playId, null, feedElementPayload)
            class CtaWebVisibility(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>, drawerState: EventTrackingDrawerState, unitUrl: String?) :
                Shopping("shopping:cta_web_visibility", playable, playId, productPayload, feedElementPayload, mapOf("drawer_state" to drawerState.name.lowercase(), "unit_url" to unitUrl))
            /**
             * Like CtaWebVisibility, with cta_title added. A null title drops the key.
             */
            class CustomCtaWebVisibility(playable: Playable, playId: String, productPayload: ProductPayload, feedElementPayload: Map<String, Any?>, drawerState: EventTrackingDrawerState, unitUrl: String?, customCtaTitle: String?) :
                Shopping("shopping:custom_cta_web_visibility", playable, playId, productPayload, feedElementPayload,
                    mapOf("drawer_state" to drawerState.name.lowercase(), "unit_url" to unitUrl, "cta_title" to customCtaTitle))
        }
    }

    /** What the player does with a playable: its pixel event and the playable's tracking URLs of the same moment. */
    abstract class PlaybackEvent(name: String, vastName: String?, playable: Playable, playId: String) :
        PlayEvent(name, vastName, playable, playId) {

        /** The start also posts "video_started_playing" to the play counter. */
        class OnVideoStarted(playable: Playable, playId: String) : PlaybackEvent("video:start", "start", playable, playId) {
            /**
             * Runs after the pixel and the "start" config URLs have been added.
             */
            override fun initialize(configModels: List<EventConfigModel>?) {
                super.initialize(configModels)
                // The constructor takes a non-null playable and play id, so these !! assertions
                // hold. The naboo request gets its own video_id and play_id rather than the
                // pixel's properties, and pixelRequests does not include it, so enrichers do not
                // fill it.
                requests += BaseNabooEventRequest("/video_started_playing").apply { putProperties(mapOf("video_id" to playable!!.id, "play_id" to playId!!)) }
            }
        }
        class OnVideoPaused(playable: Playable, playId: String) : PlaybackEvent("video:pause", "pause", playable, playId)
        class OnVideoResumed(playable: Playable, playId: String) : PlaybackEvent("video:resume", "resume", playable, playId)
        /**
         * The three quartile events and the midpoint send their pixel together with the config's
         * progress URLs under the same name.
         */
        class OnVideoFirstQuartile(playable: Playable, playId: String) : PlaybackEvent("video:first_quartile", "firstQuartile", playable, playId)
        class OnVideoMidpoint(playable: Playable, playId: String) : PlaybackEvent("video:midpoint", "midpoint", playable, playId)
        class OnVideoThirdQuartile(playable: Playable, playId: String) : PlaybackEvent("video:third_quartile", "thirdQuartile", playable, playId)
        class OnVideoCompleted(playable: Playable, playId: String) : PlaybackEvent("video:complete", "complete", playable, playId)
        /**
         * No config name, so only the pixel "video:engaged_view" is sent.
         */
        class OnUserEngagedWithIntractableVideo(playable: Playable, playId: String) : PlaybackEvent("video:engaged_view", null, playable, playId)
    }

    /** Answers to a video's or stream's interactions (polls, questions, links). */
    abstract class Interactions(name: String, streamable: Playable, playId: String, payload: Map<String, Any?>) :
        PlayEvent(name, null, streamable, playId, payload) {
        /**
         * The interaction keys are added after the stream payload, so they replace payload keys
         * with the same name. Outside a livestream the payload defaults to empty.
         */
        class SubmitPollResponse(streamable: Playable, playId: String, interactionId: String, selectedOption: String, livestreamTrackingPayload: Map<String, Any?> = emptyMap()) :
            Interactions("interaction:submit_poll_response", streamable, playId, livestreamTrackingPayload + mapOf("interaction_id" to interactionId, "response" to selectedOption))
        /**
         * Both email flags are non-null Booleans and are always sent.
         */
        class SubmitQuestionResponse(streamable: Playable, playId: String, livestreamTrackingPayload: Map<String, Any?> = emptyMap(), interactionId: String, response: String, isEmailRequired: Boolean, isEmailSupplied: Boolean) :
            Interactions("interaction:submit_question_response", streamable, playId,
                livestreamTrackingPayload + mapOf("interaction_id" to interactionId, "response" to response, "is_email_required" to isEmailRequired, "is_email_supplied" to isEmailSupplied))
        class SubmitLinkInteraction(streamable: Playable, playId: String, livestreamTrackingPayload: Map<String, Any?> = emptyMap(), interactionId: String, response: String) :
            Interactions("interaction:click_link", streamable, playId, livestreamTrackingPayload + mapOf("interaction_id" to interactionId, "response" to response))
    }
}

/**
 * Receives events one at a time through track.
 */
interface EventTracker {
    fun track(event: TrackingEvent)
}

/** A tracking URL of a playable's config, for the event it names (e.g. "impression", "start"); a progress URL has its [offset]. */
data class EventConfigModel(val eventName: String, val url: String, val offset: String? = null)

/** How the feed that shows the content is laid out. */
enum class Presentation { HORIZONTAL, VERTICAL, GRID }

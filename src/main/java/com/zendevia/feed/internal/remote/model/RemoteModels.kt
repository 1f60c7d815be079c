/*
 * Describes the feed nodes as the GraphQL backend returns them, and builds the fragments that
 * request those fields. VideoRemoteModel and LivestreamRemoteModel are the two NodeRemoteModel
 * types, and the other classes are their nested parts. Each gqlFragment lists the field names its
 * class declares, so a field added on one side must be added on the other. The product fragment is
 * reused by videos, livestreams and key moments, and the video fragment serves as a livestream's
 * trailer. shareAndLogo adds the share link and the logo to both node types.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gql.toParam
import com.zendevia.viewoptions.LogoConfig

// The feed items as the GraphQL backend sends them (Gson fills these from the node JSON), and the
// fragments that ask for exactly these fields.

/** A feed item: a video or a livestream. */
internal sealed interface NodeRemoteModel

/**
 * With Gson's default enum handling, the JSON string must equal a constant's name exactly, here
 * and in the enums below; a backend value that is not listed needs a new constant.
 */
internal enum class BadgeRemoteModel { AD }

internal enum class LivestreamStatusRemoteModel { ACTIVE, COMPLETED, EXPIRED, IDLE, PAUSED, REPLAY }

internal enum class LivestreamProviderRemoteModel { AGORA, FACEBOOK, INSTAGRAM, IVS, LINE, TIKTOK, TWITCH, TWITTER, YOUTUBE }

internal enum class UnitOptionCategoryRemoteModel { COLOR, OTHER }

/**
 * Money values carry one of these codes in currencyCode, while ProductRemoteModel.currency stays a
 * plain String.
 */
internal enum class CurrencyCodeRemoteModel { ADP, AED, AFA, AFN, ALK, ALL, AMD, ANG, AOA, AOK, AON, AOR, ARA, ARL, ARM, ARP, ARS, ATS, AUD, AWG, AZM, AZN, BAD, BAM, BAN, BBD, BDT, BEC, BEF, BEL, BGL, BGM, BGN, BGO, BHD, BIF, BMD, BND, BOB, BOL, BOP, BOV, BRB, BRC, BRE, BRL, BRN, BRR, BRZ, BSD, BTN, BUK, BWP, BYB, BYN, BYR, BZD, CAD, CDF, CHE, CHF, CHW, CLE, CLF, CLP, CNH, CNX, CNY, COP, COU, CRC, CSD, CSK, CUC, CUP, CVE, CYP, CZK, DDM, DEM, DJF, DKK, DOP, DZD, ECS, ECV, EEK, EGP, ERN, ESA, ESB, ESP, ETB, EUR, FIM, FJD, FKP, FRF, GBP, GEK, GEL, GHC, GHS, GIP, GMD, GNF, GNS, GQE, GRD, GTQ, GWE, GWP, GYD, HKD, HNL, HRD, HRK, HTG, HUF, IDR, IEP, ILP, ILR, ILS, INR, IQD, IRR, ISJ, ISK, ITL, JMD, JOD, JPY, KES, KGS, KHR, KMF, KPW, KRH, KRO, KRW, KWD, KYD, KZT, LAK, LBP, LKR, LRD, LSL, LTL, LTT, LUC, LUF, LUL, LVL, LVR, LYD, MAD, MAF, MCF, MDC, MDL, MGA, MGF, MKD, MKN, MLF, MMK, MNT, MOP, MRO, MRU, MTL, MTP, MUR, MVP, MVR, MWK, MXN, MXP, MXV, MYR, MZE, MZM, MZN, NAD, NGN, NIC, NIO, NLG, NOK, NPR, NZD, OMR, PAB, PEI, PEN, PES, PGK, PHP, PKR, PLN, PLZ, PTE, PYG, QAR, RHD, ROL, RON, RSD, RUB, RUR, RWF, SAR, SBD, SCR, SDD, SDG, SDP, SEK, SGD, SHP, SIT, SKK, SLE, SLL, SOS, SRD, SRG, SSP, STD, STN, SUR, SVC, SYP, SZL, THB, TJR, TJS, TMM, TMT, TND, TOP, TPE, TRL, TRY, TTD, TWD, TZS, UAH, UAK, UGS, UGX, USD, USN, USS, UYI, UYP, UYU, UYW, UZS, VEB, VED, VEF, VES, VND, VNN, VUV, WST, XAF, XAG, XAU, XBA, XBB, XBC, XBD, XCD, XDR, XEU, XFO, XFU, XOF, XPD, XPF, XPT, XRE, XSU, XTS, XUA, XXX, YDD, YER, YUD, YUM, YUN, YUR, ZAL, ZAR, ZMK, ZMW, ZRN, ZRZ, ZWD, ZWL, ZWR }

internal data class MoneyRemoteModel(val amount: Double, val currencyCode: CurrencyCodeRemoteModel)

internal data class ShareRemoteModel(val shareLink: String?)

internal data class CreatorRemoteModel(val id: String?)

/**
 * Only url is required; id and format may be absent.
 */
internal data class VideoPosterRemoteModel(val id: String?, val format: String?, val url: String)

internal data class VideoFileRemoteModel(val format: String?, val fileUrl: String?)

/**
 * All four call-to-action fields are non-null, but VideoRemoteModel.callToAction itself is
 * optional.
 */
internal data class CallToActionRemoteModel(val type: String, val typeTranslation: String, val trackUrl: String, val url: String)

internal data class SubtitleRemoteModel(val key: String, val locale: String, val url: String)

/** An interaction of a video, told apart by its GraphQL __typename (feedTypeAdapterFactories). */
internal sealed class InteractionRemoteModel {
    /**
     * A poll's options carry only their text, the one field the fragment asks for them.
     */
    data class Poll(val id: String, val prompt: String, val options: List<Option>) : InteractionRemoteModel() {
        data class Option(val text: String)
    }

    data class Question(val id: String, val prompt: String, val collectEmail: Boolean) : InteractionRemoteModel()

    /**
     * A singleton with no fields, so an interaction of this kind keeps no id or prompt.
     */
    object Unknown : InteractionRemoteModel()
}

/**
 * position may be null; ImagePositionComparator sorts such images after all positioned ones, so
 * positions 2, null, 1 order as 1, 2, null.
 */
internal data class ProductImageRemoteModel(val id: String?, val url: String, val position: Int?)

internal data class UnitOptionRemoteModel(val name: String, val value: String, val category: UnitOptionCategoryRemoteModel)

/**
 * price is required and originalPrice is optional; both are filled from the same money selection
 * in the product fragment.
 */
internal data class ProductUnitRemoteModel(
    val externalId: String?,
    val id: String,
    val name: String?,
    val price: MoneyRemoteModel,
    val originalPrice: MoneyRemoteModel?,
    val url: String?,
    val options: List<UnitOptionRemoteModel>,
    val image: ProductImageRemoteModel?,
)

internal data class BusinessStoreRemoteModel(val id: String?, val name: String?)

internal data class CustomCtaRemoteModel(val title: String?, val titleTranslation: String?, val hidePrimary: Boolean?, val target: String?, val url: String?)

/**
 * Its gqlFragment takes no arguments, since a product needs neither the share base URL nor the
 * logo config.
 */
internal data class ProductRemoteModel(
    val externalId: String?,
    val id: String,
    val name: String?,
    val subtitle: String?,
    val currency: String,
    val description: String?,
    val options: List<String>,
    val units: List<ProductUnitRemoteModel>,
    val images: List<ProductImageRemoteModel>,
    val hidePrice: Boolean,
    val businessStore: BusinessStoreRemoteModel,
    val customCTA: CustomCtaRemoteModel?,
    val hidden: Boolean?,
) {
    companion object {
        /**
         * Shared selections: image serves units.image and images, and money serves price and
         * originalPrice, so those models are asked for the same fields.
         */
        private val image: GqlField.() -> Unit = { field("id"); field("url"); field("position") }
        private val money: GqlField.() -> Unit = { field("amount"); field("currencyCode") }

        /**
         * Builds a new fragment on each call; the video and livestream fragments call it for their
         * products, and key moments call it for their product.
         */
        fun gqlFragment() = gqlFragment {
            // options here is a plain list of strings, unlike a unit's options, which are objects
            // with name, value and category.
            listOf("externalId", "id", "name", "subtitle", "currency", "description", "options", "hidePrice", "hidden").forEach { field(it) }
            field("units") {
                listOf("externalId", "id", "name", "url").forEach { field(it) }
                field("price", money)
                field("originalPrice", money)
                field("options") { field("name"); field("value"); field("category") }
                field("image", image)
            }
            field("images", image)
            field("businessStore") { field("id"); field("name") }
            field("customCTA") { listOf("title", "titleTranslation", "hidePrimary", "target", "url").forEach { field(it) } }
        }
    }
}

/** The share link (built on [shareBaseUrl]) and the logo the feed's logo config asks for. */
private fun GqlField.shareAndLogo(logoConfig: LogoConfig, shareBaseUrl: String) {
    // Asks the backend for a share link built on the given base URL; only shareLink is read back.
    field("share", listOf("baseUrl" toParam shareBaseUrl)) { field("shareLink") }
    // The cast below relies on this block serving only LogoConfig.Logo; with NoLogo no logo field
    // is requested.
    includeIf(logoConfig is LogoConfig.Logo) {
        val logo = logoConfig as LogoConfig.Logo
        // CreatorLogo asks for the CREATOR kind, and any other Logo subtype is sent as AGGREGATOR.
        val kind = if (logo is LogoConfig.Logo.CreatorLogo) "CREATOR" else "AGGREGATOR"
        field("logo", listOf("encodedId" toParam logo.encodedId, "kind" toParam kind))
    }
}

/**
 * thumbnailUrl, videoFiles, share and engagementUrl are non-null, while videoPosters, width,
 * height and duration may be missing.
 */
internal data class VideoRemoteModel(
    val id: String,
    val caption: String?,
    val videoType: String?,
    val thumbnailUrl: String,
    val videoPosters: List<VideoPosterRemoteModel>?,
    val videoFiles: List<VideoFileRemoteModel>,
    val width: Int?,
    val height: Int?,
    val duration: Double?,
    val logo: String?,
    val creator: CreatorRemoteModel?,
    val share: ShareRemoteModel,
    val requiresAccessCode: Boolean,
    val callToAction: CallToActionRemoteModel?,
    val badge: BadgeRemoteModel?,
    val engagementUrl: String,
    val hashtags: List<String>,
    val interactions: List<InteractionRemoteModel>,
    val subtitles: List<SubtitleRemoteModel>,
    val products: List<ProductRemoteModel>,
    val ctaButtonType: String?,
    val refVideoId: String?,
) : NodeRemoteModel {
    companion object {
        /**
         * Takes the feed's logo config and share base URL, so the fragment depends on the feed and
         * is rebuilt on each call.
         */
        fun gqlFragment(logoConfig: LogoConfig, shareBaseUrl: String) = gqlFragment {
            // __typename is requested on each node type, so the union's members can be told apart.
            listOf("__typename", "id", "caption", "videoType", "thumbnailUrl", "width", "height", "duration", "requiresAccessCode",
                "badge", "engagementUrl", "hashtags", "ctaButtonType", "refVideoId").forEach { field(it) }
            field("videoPosters") { field("id"); field("format"); field("url") }
            field("videoFiles") { field("format"); field("fileUrl") }
            field("creator") { field("id") }
            field("callToAction") { listOf("type", "typeTranslation", "trackUrl", "url").forEach { field(it) } }
            // Poll and Question share one flat selection: a question has no options, a poll has no
            // collectEmail, and __typename tells which model to fill.
            field("interactions") {
                field("__typename"); field("id"); field("prompt"); field("collectEmail")
                field("options") { field("text") }
            }
            field("subtitles") { field("key"); field("locale"); field("url") }
            fragment("products", ProductRemoteModel.gqlFragment())
            shareAndLogo(logoConfig, shareBaseUrl)
        }
    }
}

internal data class ProviderInfoRemoteModel(val name: LivestreamProviderRemoteModel)

internal data class ReplayRemoteModel(val replayUrl: String?, val skipsTo: Double?)

internal data class KeyMomentRemoteModel(val product: ProductRemoteModel, val startOffset: Double?, val endOffset: Double?, val title: String?)

/**
 * trailer is a full VideoRemoteModel and is required; scheduledAt and startedAt stay strings here.
 */
internal data class LivestreamRemoteModel(
    val id: String,
    val caption: String?,
    val status: LivestreamStatusRemoteModel,
    val playbackUrl: String?,
    val logo: String?,
    val share: ShareRemoteModel,
    val products: List<ProductRemoteModel>,
    val providerInfo: ProviderInfoRemoteModel,
    val replay: ReplayRemoteModel?,
    val trailer: VideoRemoteModel,
    val subtitles: List<SubtitleRemoteModel>,
    val keyMoments: List<KeyMomentRemoteModel>,
    val scheduledAt: String?,
    val startedAt: String?,
    val requiresAccessCode: Boolean,
    val actionUrl: String?,
    val duration: Double?,
    val replayEnabled: Boolean,
    val announcement: String?,
    val aspectRatio: Double?,
) : NodeRemoteModel {
    companion object {
        fun gqlFragment(logoConfig: LogoConfig, shareBaseUrl: String) = gqlFragment {
            listOf("__typename", "id", "caption", "status", "playbackUrl", "scheduledAt", "startedAt", "requiresAccessCode", "actionUrl",
                "duration", "replayEnabled", "announcement", "aspectRatio").forEach { field(it) }
            fragment("products", ProductRemoteModel.gqlFragment())
            field("providerInfo") { field("name") }
            field("replay") { field("replayUrl"); field("skipsTo") }
            // The trailer uses the video fragment with the same logo config and share base URL as
            // the livestream itself.
            fragment("trailer", VideoRemoteModel.gqlFragment(logoConfig, shareBaseUrl))
            field("subtitles") { field("key"); field("locale"); field("url") }
            // Each key moment carries a whole product, optional start and end offsets, and a
            // title.
            field("keyMoments") {
                fragment("product", ProductRemoteModel.gqlFragment())
                field("startOffset"); field("endOffset"); field("title")
            }
            // Adds share and logo after the other fields, as the video fragment does.
            shareAndLogo(logoConfig, shareBaseUrl)
        }
    }
}

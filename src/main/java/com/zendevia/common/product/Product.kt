/*
 * Models the products shown with videos: a Product with its variants (ProductUnit), their options,
 * images, store and prices. Every class is a Serializable data class, so instances compare by
 * value and can go through Java serialization. Many Product fields have defaults, so a caller
 * passes only what it has. Prices sit on the units as Money, each carrying its own currency code,
 * while Product keeps its currency as plain text.
 */
package com.zendevia.common.product

import java.io.Serializable

/** A product shown with a video or livestream, with its units (variants) and images. */
data class Product(
    /** The product's id in the merchant's shop; [internalId] is the backend's. */
    val id: String?,
    val internalId: String,
    val name: String?,
    val subtitle: String?,
    val currency: String,
    val description: String?,
    val optionName: List<String>,
    val units: List<ProductUnit>,
    val unitImages: List<ProductImage?>,
    val images: List<ProductImage>,
    val image: ProductImage?,
    val hidePrice: Boolean = false,
    val businessStore: BusinessStore? = null,
    val customCTATitleTranslation: String? = null,
    val hidePrimaryCTA: Boolean? = null,
    val customCTATarget: String? = null,
    val customCTAUrl: String? = null,
    val customCTATitle: String? = null,
    val hidden: Boolean? = null,
    val isDisabledByHost: Boolean = false,
    val isAvailable: Boolean = true,
    /** Cleared when the host highlights the product in a livestream. */
    val portalHighlighted: Boolean = false,
) : Serializable

/** One purchasable variant of a [Product]. */
data class ProductUnit(
    val id: String?,
    val internalId: String,
    val name: String?,
    val price: Money,
    val originalPrice: Money?,
    val url: String?,
    val options: List<ProductUnitOption>,
    val image: ProductImage?,
    val isAvailable: Boolean = true,
) : Serializable

/**
 * The category alone decides isColor. The remote mapping builds every option as OTHER, so options
 * coming from it never report a color.
 */
data class ProductUnitOption(val name: String, val value: String, val category: CATEGORY) : Serializable {
    /**
     * This is a computed getter, not a constructor property, so it is left out of equals, copy and
     * the serialized form.
     */
    val isColor: Boolean get() = category == CATEGORY.COLOR

    enum class CATEGORY { COLOR, OTHER }
}

/**
 * url is non-null; the remote mapping turns a missing image_src into an empty string.
 */
data class ProductImage(val id: String?, val url: String, val position: Int?) : Serializable

/**
 * Both fields may be null, and Product.businessStore itself defaults to null.
 */
data class BusinessStore(val id: String?, val name: String?) : Serializable

/**
 * Pairs each amount with its currency, so every price keeps its own code.
 */
data class Money(val amount: Double, val currencyCode: CurrencyCode) : Serializable

/** ISO 4217 currency codes (current and historic) the backend may send. */
enum class CurrencyCode { ADP, AED, AFA, AFN, ALK, ALL, AMD, ANG, AOA, AOK, AON, AOR, ARA, ARL, ARM, ARP, ARS, ATS, AUD, AWG, AZM, AZN, BAD, BAM, BAN, BBD, BDT, BEC, BEF, BEL, BGL, BGM, BGN, BGO, BHD, BIF, BMD, BND, BOB, BOL, BOP, BOV, BRB, BRC, BRE, BRL, BRN, BRR, BRZ, BSD, BTN, BUK, BWP, BYB, BYN, BYR, BZD, CAD, CDF, CHE, CHF, CHW, CLE, CLF, CLP, CNH, CNX, CNY, COP, COU, CRC, CSD, CSK, CUC, CUP, CVE, CYP, CZK, DDM, DEM, DJF, DKK, DOP, DZD, ECS, ECV, EEK, EGP, ERN, ESA, ESB, ESP, ETB, EUR, FIM, FJD, FKP, FRF, GBP, GEK, GEL, GHC, GHS, GIP, GMD, GNF, GNS, GQE, GRD, GTQ, GWE, GWP, GYD, HKD, HNL, HRD, HRK, HTG, HUF, IDR, IEP, ILP, ILR, ILS, INR, IQD, IRR, ISJ, ISK, ITL, JMD, JOD, JPY, KES, KGS, KHR, KMF, KPW, KRH, KRO, KRW, KWD, KYD, KZT, LAK, LBP, LKR, LRD, LSL, LTL, LTT, LUC, LUF, LUL, LVL, LVR, LYD, MAD, MAF, MCF, MDC, MDL, MGA, MGF, MKD, MKN, MLF, MMK, MNT, MOP, MRO, MRU, MTL, MTP, MUR, MVP, MVR, MWK, MXN, MXP, MXV, MYR, MZE, MZM, MZN, NAD, NGN, NIC, NIO, NLG, NOK, NPR, NZD, OMR, PAB, PEI, PEN, PES, PGK, PHP, PKR, PLN, PLZ, PTE, PYG, QAR, RHD, ROL, RON, RSD, RUB, RUR, RWF, SAR, SBD, SCR, SDD, SDG, SDP, SEK, SGD, SHP, SIT, SKK, SLE, SLL, SOS, SRD, SRG, SSP, STD, STN, SUR, SVC, SYP, SZL, THB, TJR, TJS, TMM, TMT, TND, TOP, TPE, TRL, TRY, TTD, TWD, TZS, UAH, UAK, UGS, UGX, USD, USN, USS, UYI, UYP, UYU, UYW, UZS, VEB, VED, VEF, VES, VND, VNN, VUV, WST, XAF, XAG, XAU, XBA, XBB, XBC, XBD, XCD, XDR, XEU, XFO, XFU, XOF, XPD, XPF, XPT, XRE, XSU, XTS, XUA, XXX, YDD, YER, YUD, YUM, YUN, YUR, ZAL, ZAR, ZMK, ZMW, ZRN, ZRZ, ZWD, ZWL, ZWR }

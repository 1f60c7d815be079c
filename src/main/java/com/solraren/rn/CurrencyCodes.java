/*
 * Holds a fixed lookup table from string keys, made of the prefix CURRENCY_ and a three-letter
 * code, to ISO 4217 numeric codes. A static initializer fills the table once, when the class is
 * first used. The class is abstract and has no other members, so it cannot be instantiated
 * directly and serves only as a holder for the shared map, which classes in the same package read
 * directly.
 */
package com.solraren.rn;

import java.util.HashMap;
import java.util.Map;

/**
 * Map between ISO 4217 numeric currency code values and their associated symbols.
 */
abstract class CurrencyCodes {

    /**
     * The map is declared with raw types, so get returns Object and callers must cast the result
     * to Integer; each int literal passed to put is autoboxed to Integer. A key that is absent, or
     * that differs only in case such as "CURRENCY_usd", yields null, and unboxing that null to int
     * throws NullPointerException. The final modifier fixes only the reference: the map itself
     * stays mutable and unsynchronized, and because it is package-private any class in this
     * package could change entries after initialization.
     */
    static final Map currencyNumericCodes = new HashMap();

    static {
      // The static block runs once, during class initialization, which the JVM performs under a
      // lock, so any code that reads the map through this class sees every entry already in place.
      // A repeated key would make the later put replace the earlier value. HashMap keeps no
      // insertion order, so iterating the map does not follow the order written here. Finding the
      // key for a number means scanning the entries: looking for 978 must walk entrySet until it
      // reaches CURRENCY_EUR.
      currencyNumericCodes.put("CURRENCY_AFN", 971);
      currencyNumericCodes.put("CURRENCY_EUR", 978);
      // Codes below 100 are stored as plain ints without leading zeros, so a caller that needs the
      // three-digit form has to pad it: String.format("%03d", 8) gives "008", and the 12 on the
      // next line becomes "012".
      currencyNumericCodes.put("CURRENCY_ALL", 8);
      currencyNumericCodes.put("CURRENCY_DZD", 12);
      currencyNumericCodes.put("CURRENCY_USD", 840);
      currencyNumericCodes.put("CURRENCY_AOA", 973);
      currencyNumericCodes.put("CURRENCY_XCD", 951);
      currencyNumericCodes.put("CURRENCY_ARS", 32);
      currencyNumericCodes.put("CURRENCY_AMD", 51);
      currencyNumericCodes.put("CURRENCY_AWG", 533);
      currencyNumericCodes.put("CURRENCY_AUD", 36);
      currencyNumericCodes.put("CURRENCY_AZN", 944);
      currencyNumericCodes.put("CURRENCY_BSD", 44);
      currencyNumericCodes.put("CURRENCY_BHD", 48);
      currencyNumericCodes.put("CURRENCY_BDT", 50);
      currencyNumericCodes.put("CURRENCY_BBD", 52);
      currencyNumericCodes.put("CURRENCY_BYN", 933);
      currencyNumericCodes.put("CURRENCY_BZD", 84);
      currencyNumericCodes.put("CURRENCY_XOF", 952);
      currencyNumericCodes.put("CURRENCY_BMD", 60);
      currencyNumericCodes.put("CURRENCY_INR", 356);
      currencyNumericCodes.put("CURRENCY_BTN", 64);
      currencyNumericCodes.put("CURRENCY_BOB", 68);
      currencyNumericCodes.put("CURRENCY_BOV", 984);
      currencyNumericCodes.put("CURRENCY_BAM", 977);
      currencyNumericCodes.put("CURRENCY_BWP", 72);
      currencyNumericCodes.put("CURRENCY_NOK", 578);
      currencyNumericCodes.put("CURRENCY_BRL", 986);
      currencyNumericCodes.put("CURRENCY_BND", 96);
      // Keys are independent strings, so keys that differ by one letter, such as CURRENCY_VED here
      // and CURRENCY_VES further down, map to separate numbers (926 and 928), and a lookup must
      // use the exact key.
      currencyNumericCodes.put("CURRENCY_VED", 926);
      currencyNumericCodes.put("CURRENCY_BGN", 975);
      currencyNumericCodes.put("CURRENCY_BIF", 108);
      currencyNumericCodes.put("CURRENCY_CVE", 132);
      currencyNumericCodes.put("CURRENCY_KHR", 116);
      currencyNumericCodes.put("CURRENCY_XAF", 950);
      currencyNumericCodes.put("CURRENCY_CAD", 124);
      currencyNumericCodes.put("CURRENCY_KYD", 136);
      currencyNumericCodes.put("CURRENCY_CLP", 152);
      currencyNumericCodes.put("CURRENCY_CLF", 990);
      currencyNumericCodes.put("CURRENCY_CNY", 156);
      currencyNumericCodes.put("CURRENCY_COP", 170);
      currencyNumericCodes.put("CURRENCY_COU", 970);
      currencyNumericCodes.put("CURRENCY_KMF", 174);
      currencyNumericCodes.put("CURRENCY_CDF", 976);
      currencyNumericCodes.put("CURRENCY_NZD", 554);
      currencyNumericCodes.put("CURRENCY_CRC", 188);
      currencyNumericCodes.put("CURRENCY_HRK", 191);
      currencyNumericCodes.put("CURRENCY_CUP", 192);
      currencyNumericCodes.put("CURRENCY_CUC", 931);
      currencyNumericCodes.put("CURRENCY_ANG", 532);
      currencyNumericCodes.put("CURRENCY_CZK", 203);
      currencyNumericCodes.put("CURRENCY_DKK", 208);
      currencyNumericCodes.put("CURRENCY_DJF", 262);
      currencyNumericCodes.put("CURRENCY_DOP", 214);
      currencyNumericCodes.put("CURRENCY_EGP", 818);
      currencyNumericCodes.put("CURRENCY_SVC", 222);
      currencyNumericCodes.put("CURRENCY_ERN", 232);
      currencyNumericCodes.put("CURRENCY_ETB", 230);
      currencyNumericCodes.put("CURRENCY_FKP", 238);
      currencyNumericCodes.put("CURRENCY_FJD", 242);
      currencyNumericCodes.put("CURRENCY_XPF", 953);
      currencyNumericCodes.put("CURRENCY_GMD", 270);
      currencyNumericCodes.put("CURRENCY_GEL", 981);
      currencyNumericCodes.put("CURRENCY_GHS", 936);
      currencyNumericCodes.put("CURRENCY_GIP", 292);
      currencyNumericCodes.put("CURRENCY_GTQ", 320);
      currencyNumericCodes.put("CURRENCY_GBP", 826);
      currencyNumericCodes.put("CURRENCY_GNF", 324);
      currencyNumericCodes.put("CURRENCY_GYD", 328);
      currencyNumericCodes.put("CURRENCY_HTG", 332);
      currencyNumericCodes.put("CURRENCY_HNL", 340);
      currencyNumericCodes.put("CURRENCY_HKD", 344);
      currencyNumericCodes.put("CURRENCY_HUF", 348);
      currencyNumericCodes.put("CURRENCY_ISK", 352);
      currencyNumericCodes.put("CURRENCY_IDR", 360);
      currencyNumericCodes.put("CURRENCY_XDR", 960);
      currencyNumericCodes.put("CURRENCY_IRR", 364);
      currencyNumericCodes.put("CURRENCY_IQD", 368);
      currencyNumericCodes.put("CURRENCY_ILS", 376);
      currencyNumericCodes.put("CURRENCY_JMD", 388);
      currencyNumericCodes.put("CURRENCY_JPY", 392);
      currencyNumericCodes.put("CURRENCY_JOD", 400);
      currencyNumericCodes.put("CURRENCY_KZT", 398);
      currencyNumericCodes.put("CURRENCY_KES", 404);
      currencyNumericCodes.put("CURRENCY_KPW", 408);
      currencyNumericCodes.put("CURRENCY_KRW", 410);
      currencyNumericCodes.put("CURRENCY_KWD", 414);
      currencyNumericCodes.put("CURRENCY_KGS", 417);
      currencyNumericCodes.put("CURRENCY_LAK", 418);
      currencyNumericCodes.put("CURRENCY_LBP", 422);
      currencyNumericCodes.put("CURRENCY_LSL", 426);
      currencyNumericCodes.put("CURRENCY_ZAR", 710);
      currencyNumericCodes.put("CURRENCY_LRD", 430);
      currencyNumericCodes.put("CURRENCY_LYD", 434);
      currencyNumericCodes.put("CURRENCY_CHF", 756);
      currencyNumericCodes.put("CURRENCY_MOP", 446);
      currencyNumericCodes.put("CURRENCY_MKD", 807);
      currencyNumericCodes.put("CURRENCY_MGA", 969);
      currencyNumericCodes.put("CURRENCY_MWK", 454);
      currencyNumericCodes.put("CURRENCY_MYR", 458);
      currencyNumericCodes.put("CURRENCY_MVR", 462);
      currencyNumericCodes.put("CURRENCY_SLE", 925);
      currencyNumericCodes.put("CURRENCY_UYW", 927);
      currencyNumericCodes.put("CURRENCY_MRU", 929);
      currencyNumericCodes.put("CURRENCY_MUR", 480);
      currencyNumericCodes.put("CURRENCY_XUA", 965);
      currencyNumericCodes.put("CURRENCY_MXN", 484);
      currencyNumericCodes.put("CURRENCY_MXV", 979);
      currencyNumericCodes.put("CURRENCY_MDL", 498);
      currencyNumericCodes.put("CURRENCY_MNT", 496);
      currencyNumericCodes.put("CURRENCY_MAD", 504);
      currencyNumericCodes.put("CURRENCY_MZN", 943);
      currencyNumericCodes.put("CURRENCY_MMK", 104);
      currencyNumericCodes.put("CURRENCY_NAD", 516);
      currencyNumericCodes.put("CURRENCY_NPR", 524);
      currencyNumericCodes.put("CURRENCY_NIO", 558);
      currencyNumericCodes.put("CURRENCY_NGN", 566);
      currencyNumericCodes.put("CURRENCY_OMR", 512);
      currencyNumericCodes.put("CURRENCY_PKR", 586);
      currencyNumericCodes.put("CURRENCY_PAB", 590);
      currencyNumericCodes.put("CURRENCY_PGK", 598);
      currencyNumericCodes.put("CURRENCY_PYG", 600);
      currencyNumericCodes.put("CURRENCY_PEN", 604);
      currencyNumericCodes.put("CURRENCY_PHP", 608);
      currencyNumericCodes.put("CURRENCY_PLN", 985);
      currencyNumericCodes.put("CURRENCY_QAR", 634);
      currencyNumericCodes.put("CURRENCY_RON", 946);
      currencyNumericCodes.put("CURRENCY_RUB", 643);
      currencyNumericCodes.put("CURRENCY_RWF", 646);
      currencyNumericCodes.put("CURRENCY_SHP", 654);
      currencyNumericCodes.put("CURRENCY_WST", 882);
      currencyNumericCodes.put("CURRENCY_STN", 930);
      currencyNumericCodes.put("CURRENCY_SAR", 682);
      currencyNumericCodes.put("CURRENCY_RSD", 941);
      currencyNumericCodes.put("CURRENCY_SCR", 690);
      currencyNumericCodes.put("CURRENCY_SLL", 694);
      currencyNumericCodes.put("CURRENCY_SGD", 702);
      currencyNumericCodes.put("CURRENCY_XSU", 994);
      currencyNumericCodes.put("CURRENCY_SBD", 90);
      currencyNumericCodes.put("CURRENCY_SOS", 706);
      currencyNumericCodes.put("CURRENCY_SSP", 728);
      currencyNumericCodes.put("CURRENCY_LKR", 144);
      currencyNumericCodes.put("CURRENCY_SDG", 938);
      currencyNumericCodes.put("CURRENCY_SRD", 968);
      currencyNumericCodes.put("CURRENCY_SZL", 748);
      currencyNumericCodes.put("CURRENCY_SEK", 752);
      currencyNumericCodes.put("CURRENCY_CHE", 947);
      currencyNumericCodes.put("CURRENCY_CHW", 948);
      currencyNumericCodes.put("CURRENCY_SYP", 760);
      currencyNumericCodes.put("CURRENCY_TWD", 901);
      currencyNumericCodes.put("CURRENCY_TJS", 972);
      currencyNumericCodes.put("CURRENCY_TZS", 834);
      currencyNumericCodes.put("CURRENCY_THB", 764);
      currencyNumericCodes.put("CURRENCY_TOP", 776);
      currencyNumericCodes.put("CURRENCY_TTD", 780);
      currencyNumericCodes.put("CURRENCY_TND", 788);
      currencyNumericCodes.put("CURRENCY_TRY", 949);
      currencyNumericCodes.put("CURRENCY_TMT", 934);
      currencyNumericCodes.put("CURRENCY_UGX", 800);
      currencyNumericCodes.put("CURRENCY_UAH", 980);
      currencyNumericCodes.put("CURRENCY_AED", 784);
      currencyNumericCodes.put("CURRENCY_USN", 997);
      currencyNumericCodes.put("CURRENCY_UYU", 858);
      currencyNumericCodes.put("CURRENCY_UYI", 940);
      currencyNumericCodes.put("CURRENCY_UZS", 860);
      currencyNumericCodes.put("CURRENCY_VUV", 548);
      currencyNumericCodes.put("CURRENCY_VES", 928);
      currencyNumericCodes.put("CURRENCY_VND", 704);
      currencyNumericCodes.put("CURRENCY_YER", 886);
      currencyNumericCodes.put("CURRENCY_ZMW", 967);
      currencyNumericCodes.put("CURRENCY_ZWL", 932);
      // The remaining keys starting with X are stored exactly like the rest; the map holds no flag
      // or grouping, so any distinction between kinds of entry has to be drawn by the caller from
      // the key text.
      currencyNumericCodes.put("CURRENCY_XBA", 955);
      currencyNumericCodes.put("CURRENCY_XBB", 956);
      currencyNumericCodes.put("CURRENCY_XBC", 957);
      currencyNumericCodes.put("CURRENCY_XBD", 958);
      currencyNumericCodes.put("CURRENCY_XTS", 963);
      currencyNumericCodes.put("CURRENCY_XXX", 999);
      currencyNumericCodes.put("CURRENCY_XAU", 959);
      currencyNumericCodes.put("CURRENCY_XPD", 964);
      currencyNumericCodes.put("CURRENCY_XPT", 962);
      // This is the last put; once the block exits, a lookup such as get("CURRENCY_XAG") returns
      // Integer 961, and no code in this class adds or removes entries afterwards.
      currencyNumericCodes.put("CURRENCY_XAG", 961);
    }
}

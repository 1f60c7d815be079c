/*
 * Parses a VAST XML string into a VastModel with the JDK DOM parser. parseVast checks the root and
 * maps each direct Ad child through parseAd. parseAd reads the ad's InLine body, or its Wrapper
 * when there is no InLine, into title, duration, media files, impressions and tracking URLs.
 * Instances come only from newInstance, and the parser keeps no state between calls.
 */
package com.zendevia.core.vastparser.internal

import com.zendevia.core.vastparser.vast.VastAd
import com.zendevia.core.vastparser.vast.VastMediaFile
import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.core.vastparser.vast.VastProgressEvent
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/** Reads VAST XML (ads, wrapper tag URIs, linear duration and media files); throws on XML that is not VAST. */
internal class FwVastParser private constructor() {

    fun parseVast(xml: String): VastModel {
        // A document with a DOCTYPE is refused, so no entity that it declares is resolved or expanded.
        val factory = DocumentBuilderFactory.newInstance().apply { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        val root = factory.newDocumentBuilder().parse(InputSource(StringReader(xml))).documentElement
        require(root.tagName == "VAST") { "not a VAST document: <${root.tagName}>" }
        // A missing version attribute reads as an empty string and becomes null.
        return VastModel(root.getAttribute("version").ifEmpty { null }, root.children("Ad").map(::parseAd))
    }

    private fun parseAd(ad: Element): VastAd {
        // An Ad with neither InLine nor Wrapper makes first() throw NoSuchElementException, which
        // fails the whole parse.
        val body = ad.children("InLine").firstOrNull() ?: ad.children("Wrapper").first()
        return VastAd(
            id = ad.getAttribute("id").ifEmpty { null },
            title = body.first("AdTitle")?.text(),
            wrapperAdTagUri = ad.children("Wrapper").firstOrNull()?.first("VASTAdTagURI")?.text(),
            durationSeconds = body.first("Duration")?.text()?.let(::seconds),
            mediaFiles = body.all("MediaFile").mapNotNull { media ->
                media.text().takeIf { it.isNotEmpty() }?.let {
                    // Media files with empty URL text are dropped. A missing or non-numeric width
                    // or height gives null.
                    VastMediaFile(it, media.getAttribute("type").ifEmpty { null },
                        media.getAttribute("width").toIntOrNull(), media.getAttribute("height").toIntOrNull())
                }
            },
            impressions = body.children("Impression").map { it.text() }.filter { it.isNotEmpty() },
            trackingEvents = body.all("Tracking").map { it.getAttribute("event") to it.text() }.filter { it.second.isNotEmpty() },
            progressEvents = body.all("Tracking").filter { it.getAttribute("event") == "progress" && it.getAttribute("offset").contains(':') }
                .map { VastProgressEvent(it.getAttribute("offset"), it.text()) }.filter { it.url.isNotEmpty() },
        )
    }

    /** HH:MM:SS(.mmm) to seconds; null when it is not in that form. */
    private fun seconds(duration: String): Double? {
        val parts = duration.split(":")
        if (parts.size != 3) return null
        // "00:01:30.5" gives 0*3600 + 1*60 + 30.5 = 90.5. "1:30" or "00:xx:10" gives null, because
        // the return inside map leaves seconds itself.
        val (h, m, s) = parts.map { it.toDoubleOrNull() ?: return null }
        return h * 3600 + m * 60 + s
    }

    /**
     * children looks only at direct child elements, while all searches every descendant. So a
     * nested element with the same tag counts in all but not in children.
     */
    private fun Element.children(tag: String) =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == tag }

    private fun Element.all(tag: String) = getElementsByTagName(tag).let { list -> (0 until list.length).map { list.item(it) as Element } }

    private fun Element.first(tag: String) = all(tag).firstOrNull()

    private fun Element.text() = textContent.trim()

    companion object {
        fun newInstance() = FwVastParser()
    }
}

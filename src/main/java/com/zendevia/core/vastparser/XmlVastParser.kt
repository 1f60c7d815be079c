/*
 * Parses a VAST XML string on the IO dispatcher by delegating to one FwVastParser held per
 * instance, returning the resulting VastModel or null.
 */
package com.zendevia.core.vastparser

import android.util.Log
import com.zendevia.core.vastparser.internal.FwVastParser
import com.zendevia.core.vastparser.vast.VastModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class XmlVastParser {
    private val fwVastParser: FwVastParser = FwVastParser.newInstance()

    companion object {
        fun newInstance(): XmlVastParser {
            return XmlVastParser()
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun parse(input: String): VastModel? = withContext(Dispatchers.IO) {
        if (input.isEmpty()) return@withContext null
        // Any exception thrown while parsing is logged and swallowed, so callers get null both for
        // empty input and for failed parsing.
        try {
            return@withContext fwVastParser.parseVast(input)
        } catch (e: Exception) {
            Log.e("XmlVastParser", "exception :$e")
        }
        return@withContext null
    }
}

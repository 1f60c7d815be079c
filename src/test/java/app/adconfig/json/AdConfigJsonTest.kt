/*
 * Checks that FeedItemParser turns a feed's JSON props into a VideoFeedPropsModel with its nested
 * feed, player and ad blocks, and that VideoFeedPropsSerializer output parses back to an equal
 * model. It also pins the edge cases: empty input gives the default model, the story block key
 * overrides the player key, unknown enum values throw NoSuchElementException, blank ones count as
 * absent, and a VAST entry that is not an object throws JSONException.
 */
package app.adconfig.json

import model.enums.ContentType
import model.enums.CtaDelayType
import model.enums.FitMode
import model.enums.LayoutType
import model.enums.LogoType
import model.enums.NestingMode
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdConfigJsonTest {
    /**
     * One props object covers each nested block, including keys whose model names differ:
     * enableFullScreen becomes showFullScreenIcon.
     */
    private val props = JSONObject(
        """{"source":"playlist","channel":"ch1","playlist":"pl1","mode":"grid","productIds":["p1"],
        "cornerRadius":8,"marginRight":4.5,"dynamicContentParameters":{"k":["a","b"],"skip":1},
        "videoFeedConfiguration":{"titlePosition":"stacked","gridColumns":3,"title":{"hidden":false,"backgroundColor":"#123456",
          "androidFontInfo":{"isCustom":false,"typefaceName":"serif"},
          "gradientDrawable":{"orientation":"topBottom","colors":["#000000","#ffffff"]}},"playIcon":{"hidden":true}},
        "videoPlayerConfiguration":{"playerStyle":"full","ctaDelay":{"type":"percentage","value":0.3},
          "ctaButtonStyle":{"shape":"oval"},"enableFullScreen":true,
          "videoPlayerLogoConfiguration":{"option":"creator","encodedId":"e1","isClickable":true},
          "countdownTimerConfiguration":{"isHidden":false,"appearance":"dark"},
          "buttonConfiguration":{"closeButton":{"imageName":"ic_close","tintColor":"#ff0000"}},
          "chatStyle":{"textColor":"#fff","textShadow":{"radius":2}},"additionalControlsInset":{"top":12}},
        "adConfiguration":{"vastAttributes":[{"name":"n","value":"v"}],"requiresAds":true,"adsFetchTimeout":5}}"""
    )

    @Test
    fun feedPropsParseAndWriteBackToTheSameModel() {
        val model = FeedItemParser.parse(props)!!
        // The JSON holds lowercase values such as "playlist", "grid" and "oval", while the
        // constants are Playlist, Grid and OVAL, so the lookup does not rely on the exact constant
        // name.
        assertEquals(ContentType.Playlist, model.source)
        assertEquals(LayoutType.Grid, model.mode)
        // "skip" holds a number instead of an array and is missing from the parsed map, so only
        // list-valued parameters are kept.
        assertEquals(mapOf("k" to listOf("a", "b")), model.dynamicContentParameters)
        assertEquals(NestingMode.Stacked, model.videoFeedConfiguration!!.titlePosition)
        val player = model.videoPlayerConfiguration!!
        assertEquals(FitMode.Full, player.playerStyle)
        assertEquals(CtaDelayType.Percentage, player.ctaDelay!!.type)
        assertEquals(ButtonShape.OVAL, player.ctaButtonStyle!!.shape)
        assertEquals(true, player.showFullScreenIcon)
        // The logo block's option, encodedId and isClickable fill the three LogoSetting fields in
        // that order.
        assertEquals(LogoSetting(LogoType.Creator, "e1", true), player.videoPlayerLogoConfiguration)
        assertEquals(IconSource("ic_close", "#ff0000"), player.buttonConfiguration!!.closeButton)
        assertEquals(12, player.additionalControlsInset!!.top)
        assertEquals(AdConfigModel(listOf(AdConfigModel.VastEntry("n", "v")), true, 5), model.adConfiguration)
        // ValsaRaFragment passes the props through its arguments this way.
        assertEquals(model, FeedItemParser.parse(JSONObject(VideoFeedPropsSerializer.serialize(model).toString())))
    }

    @Test
    fun absentKeysStayNullAndBadValuesTakeTheParsersErrorPath() {
        // Parsing {} succeeds and equals the no-argument model, so each field takes its
        // constructor default.
        val empty = FeedItemParser.parse(JSONObject())!!
        assertEquals(VideoFeedPropsModel(), empty)
        assertNull(VastJsonParser.INSTANCE.parse(JSONObject("{}")).vastAttributes)
        // The story block configuration wins over the video player one.
        val both = JSONObject("""{"videoPlayerConfiguration":{"playerStyle":"fit"},"valsaRaConfiguration":{"playerStyle":"full"}}""")
        // The result is "full" from valsaRaConfiguration, although videoPlayerConfiguration says
        // "fit".
        assertEquals(FitMode.Full, FeedItemParser.parse(both)!!.videoPlayerConfiguration!!.playerStyle)
        // An unknown enum value throws; a blank one counts as absent.
        assertThrows(NoSuchElementException::class.java) { FeedItemParser.parse(JSONObject("""{"source":"nope"}""")) }
        // The style parser throws on its own as well, not only inside the feed parse.
        assertThrows(NoSuchElementException::class.java) { VideoStyleParser.INSTANCE.fromJson(JSONObject("""{"ctaButtonStyle":{"shape":"star"}}""")) }
        // A single space counts as blank, so mode stays null and the enum lookup does not fail.
        assertNull(FeedItemParser.parse(JSONObject("""{"mode":" "}"""))!!.mode)
        // A VAST attribute that is not an object aborts the whole parse.
        assertThrows(JSONException::class.java) { VastJsonParser.INSTANCE.parse(JSONObject("""{"vastAttributes":[1]}""")) }
    }
}

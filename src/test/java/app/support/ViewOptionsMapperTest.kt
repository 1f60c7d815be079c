/*
 * Drives the mapper from JS feed props, which FeedItemParser parses from JSON, into the SDK's view
 * options builder. It then builds the options and checks each group: feed resource, layout, title,
 * play icon, CTA delay and style, player logo, countdown and picture-in-picture. The init content
 * provider is set up first because the mapper sizes the play icon for the activity in front. It
 * also covers a playlist whose channel is missing and props that are null.
 */
package app.support

import androidx.fragment.app.FragmentActivity
import app.adconfig.json.FeedItemParser
import com.zendevia.common.Theme
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.common.widget.Shape
import com.torbedex.bridge.FWInitializationProvider
import com.zendevia.viewoptions.LogoConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewOptionsMapperTest {
    @Test
    fun feedPropsFromJsBecomeTheSdksViewOptions() {
        // The app's init provider knows the activity in front (the mapper sizes the play icon for it).
        Robolectric.setupContentProvider(FWInitializationProvider::class.java)
        run {
            // A FragmentActivity that Robolectric's setup() has moved through create, start and
            // resume, so it can serve as the front activity.
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val props = FeedItemParser.parse(
                JSONObject(
                    """{"source":"playlist","channel":"ch1","playlist":"pl1","mode":"grid",
                    "videoFeedConfiguration":{"titlePosition":"stacked","gridColumns":3,"cornerRadius":0,
                      "title":{"hidden":true,"numberOfLines":9},"playIcon":{"hidden":true}},
                    "videoPlayerConfiguration":{"ctaDelay":{"type":"percentage","value":0.3},"ctaButtonStyle":{"shape":"oval"},
                      "videoPlayerLogoConfiguration":{"option":"creator","encodedId":"e1","isClickable":false},
                      "countdownTimerConfiguration":{"isHidden":false,"appearance":"dark"}}}""",
                ),
            )
            // toViewOptions returns a builder, and only build() yields the options that are
            // checked.
            val options = ViewOptionsMapper.toViewOptions(activity, props).build()
            assertEquals(FeedResource.Playlist("ch1", "pl1"), options.baseOption.feedResource)
            assertEquals(FeedLayout.GRID, options.layoutOption.feedLayout)
            assertEquals(3, options.layoutOption.columnCount)
            assertEquals(FeedTitlePosition.STACKED, options.layoutOption.feedTitlePosition)
            // A 0 radius still turns rounded corners on; the hidden flag is inverted; 9 lines is out of range.
            assertEquals(true, options.layoutOption.roundedCorner)
            assertEquals(false, options.titleOption.showFeedTitle)
            assertNull(options.titleOption.feedTitleTextNumberOfLines)
            assertEquals(false, options.layoutOption.showPlayIcon)
            // A percentage delay of 0.3 on a 30,000 ms video gives 0.3 × 30,000 = 9,000 ms.
            assertEquals(9_000L, options.ctaOption.ctaDelay!!.getDelayInMillis(30_000))
            assertEquals(true, options.ctaOption.ctaDelay!!.isPercentage())
            assertEquals(Shape.SHAPE_OVAL, options.ctaOption.ctaStyle!!.shape)
            // The creator option must map to the CreatorLogo subtype; the cast fails the test if
            // any other subtype comes back.
            val logo = options.playerOption.logoConfig as LogoConfig.Logo.CreatorLogo
            assertEquals("e1" to false, logo.encodedId to logo.isClickable)
            assertEquals(Theme.DARK, options.playerOption.livestreamCountDownOption!!.theme)
            assertEquals(false, options.playerOption.livestreamCountDownOption!!.isHidden())
            // The props set no picture-in-picture key, yet with props present the flag is false,
            // while null props leave it null (checked below).
            assertEquals(false, options.playerOption.enablePipMode)

            // A playlist without its channel leaves the feed unset; no props give a bare builder.
            val noChannel = FeedItemParser.parse(JSONObject("""{"source":"playlist","playlist":"pl1"}"""))
            // A Playlist resource needs both ids, so with the channel absent the mapper sets no
            // resource and does not fail.
            assertNull(ViewOptionsMapper.toViewOptions(activity, noChannel).build().baseOption.feedResource)
            assertNull(ViewOptionsMapper.toViewOptions(activity, null).build().playerOption.enablePipMode)
        }
    }
}

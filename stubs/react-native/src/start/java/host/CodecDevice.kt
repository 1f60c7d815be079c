/* The host's codec device: Robolectric has no media codecs, so its MediaCodec shadows stand in for the
 * device's decoders (each passes its input through), enough for ExoPlayer to decode and play a video. */
package host

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

object CodecDevice {
    private const val BUFFER_SIZE = 150_000
    private val AVC_PROFILES = listOf(
        CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileConstrainedBaseline,
        CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh,
    )

    /** Registers a decoder for each video and audio type the backend stand-in serves (H.264, AAC). */
    @JvmStatic
    fun install() {
        ShadowMediaCodecList.reset()
        ShadowMediaCodec.clearCodecs()
        for (mime in listOf(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)) {
            val name = "host.decoder." + mime.substringAfter('/')
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setIsEncoder(false)
                .apply {
                    if (mime.startsWith("video/")) {
                        setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                        setProfileLevels(AVC_PROFILES.map { CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel51 } }.toTypedArray())
                    }
                }
                .build()
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(capabilities).build()
            )
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE) { input, output -> output.put(input) })
        }
    }
}

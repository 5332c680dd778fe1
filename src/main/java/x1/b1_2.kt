package x1

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.util.SparseBooleanArray
import com.google.android.exoplayer2.Bundleable as h_2
import com.google.android.exoplayer2.Format as c1_2
import com.google.android.exoplayer2.Player as c2_2
import com.google.android.exoplayer2.Tracks as t2_2
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.flv.FlvExtractor
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.BundleableUtil
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.video.ColorInfo
import com.google.common.base.MoreObjects
import audio.AmplitudeRecorder
import com.ixnolor.android.core.platform.data.entities.generated.course.SharedFileJson
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageSearchRecipientsJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.TermsResponseJson
import items.IndexedItem
import messages.mapRecipients
import rating.Rating
import recipients.MessageSearchRecipients
import app.ui.PlayerRecorderViewModel
import sorting.DateRange
import storage.StoredEntry
import ui.ContentItem
import util.Box
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.Objects

/**
 * Each instance handles one index j, and every method branches on j, so one class serves as
 * several different callbacks. The companion object holds the shared instances.
 */
class b1_2(@JvmField val j: Int) : h_2.Creator<h_2>, ExtractorsFactory, Function<Any?, Any?>, Consumer<Any?> {

    override fun createExtractors(): Array<Extractor> {
        return arrayOf<Extractor>(FlvExtractor())
    }

    /**
     * Rebuilds an h_2 from a Bundle using the branch chosen by j. A missing key falls back to a
     * value from c1_2.P or to the fixed value used in that branch.
     */
    override fun fromBundle(bundle: Bundle): h_2 {
        return when (j) {
            0 -> {
                val builder = c1_2.Builder()
                // The class loader must be set before the getParcelable reads below, or custom
                // parcelables in this bundle may fail to unmarshal.
                bundle.setClassLoader(BundleableUtil::class.java.classLoader)
                val defaults = c1_2.DEFAULT
                builder.setId(c1_2.defaultIfNull(bundle.getString(c1_2.FIELD_ID), defaults.id))
                builder.setLabel(c1_2.defaultIfNull(bundle.getString(c1_2.FIELD_LABEL), defaults.label))
                builder.setLanguage(c1_2.defaultIfNull(bundle.getString(c1_2.FIELD_LANGUAGE), defaults.language))
                builder.setSelectionFlags(bundle.getInt(c1_2.FIELD_SELECTION_FLAGS, defaults.selectionFlags))
                builder.setRoleFlags(bundle.getInt(c1_2.FIELD_ROLE_FLAGS, defaults.roleFlags))
                builder.setAverageBitrate(bundle.getInt(c1_2.FIELD_AVERAGE_BITRATE, defaults.averageBitrate))
                builder.setPeakBitrate(bundle.getInt(c1_2.FIELD_PEAK_BITRATE, defaults.peakBitrate))
                builder.setCodecs(c1_2.defaultIfNull(bundle.getString(c1_2.FIELD_CODECS), defaults.codecs))
                builder.setMetadata(c1_2.defaultIfNull(bundle.getParcelable<Metadata>(c1_2.FIELD_METADATA), defaults.metadata))
                builder.setContainerMimeType(c1_2.defaultIfNull(bundle.getString(c1_2.FIELD_CONTAINER_MIME_TYPE), defaults.containerMimeType))
                builder.setSampleMimeType(c1_2.defaultIfNull(bundle.getString(c1_2.FIELD_SAMPLE_MIME_TYPE), defaults.sampleMimeType))
                builder.setMaxInputSize(bundle.getInt(c1_2.FIELD_MAX_INPUT_SIZE, defaults.maxInputSize))
                // Byte arrays are stored under consecutive keys until the first missing one
                val initializationData = ArrayList<ByteArray>()
                // Reading stops at the first missing key. If keys f(0) and f(1) exist but f(2)
                // does not, the list holds two arrays, and any array stored after the gap is
                // ignored.
                var index = 0
                while (true) {
                    val data = bundle.getByteArray(c1_2.keyForInitializationData(index)) ?: break
                    initializationData.add(data)
                    index++
                }
                builder.setInitializationData(initializationData)
                builder.setDrmInitData(bundle.getParcelable<DrmInitData>(c1_2.FIELD_DRM_INIT_DATA))
                builder.setSubsampleOffsetUs(bundle.getLong(c1_2.FIELD_SUBSAMPLE_OFFSET_US, defaults.subsampleOffsetUs))
                builder.setWidth(bundle.getInt(c1_2.FIELD_WIDTH, defaults.width))
                builder.setHeight(bundle.getInt(c1_2.FIELD_HEIGHT, defaults.height))
                builder.setFrameRate(bundle.getFloat(c1_2.FIELD_FRAME_RATE, defaults.frameRate))
                builder.setRotationDegrees(bundle.getInt(c1_2.FIELD_ROTATION_DEGREES, defaults.rotationDegrees))
                builder.setPixelWidthHeightRatio(bundle.getFloat(c1_2.FIELD_PIXEL_WIDTH_HEIGHT_RATIO, defaults.pixelWidthHeightRatio))
                builder.setProjectionData(bundle.getByteArray(c1_2.FIELD_PROJECTION_DATA))
                builder.setStereoMode(bundle.getInt(c1_2.FIELD_STEREO_MODE, defaults.stereoMode))
                builder.setColorInfo(BundleableUtil.fromNullableBundle(ColorInfo.CREATOR, bundle.getBundle(c1_2.FIELD_COLOR_INFO)))
                builder.setChannelCount(bundle.getInt(c1_2.FIELD_CHANNEL_COUNT, defaults.channelCount))
                builder.setSampleRate(bundle.getInt(c1_2.FIELD_SAMPLE_RATE, defaults.sampleRate))
                builder.setPcmEncoding(bundle.getInt(c1_2.FIELD_PCM_ENCODING, defaults.pcmEncoding))
                builder.setEncoderDelay(bundle.getInt(c1_2.FIELD_ENCODER_DELAY, defaults.encoderDelay))
                builder.setEncoderPadding(bundle.getInt(c1_2.FIELD_ENCODER_PADDING, defaults.encoderPadding))
                builder.setAccessibilityChannel(bundle.getInt(c1_2.FIELD_ACCESSIBILITY_CHANNEL, defaults.accessibilityChannel))
                builder.setCryptoType(bundle.getInt(c1_2.FIELD_CRYPTO_TYPE, defaults.cryptoType))
                builder.build()
            }
            1 -> {
                // The key is 0 written in base 36, which is "0".
                val flags = bundle.getIntegerArrayList(Integer.toString(0, 36))
                if (flags == null) {
                    // With no stored list, the shared k instance is returned instead of building
                    // an empty one.
                    c2_2.Commands.EMPTY
                } else {
                    val array = SparseBooleanArray()
                    for (index in 0 until flags.size) {
                        // Each stored int becomes a key set to true. append expects keys in
                        // ascending order.
                        array.append(flags[index], true)
                    }
                    c2_2.Commands(FlagSet(array))
                }
            }
            2 -> {
                val group = BundleableUtil.fromNullableBundle(TrackGroup.CREATOR, bundle.getBundle(t2_2.Group.FIELD_TRACK_GROUP))
                // This throws NullPointerException when group is null, before group.j is read
                // below.
                Objects.requireNonNull(group)
                // A missing array is replaced by a zero-filled array of length group.j.
                val intFlags = MoreObjects.firstNonNull(bundle.getIntArray(t2_2.Group.FIELD_TRACK_SUPPORT), IntArray(group.length))
                val intValue = bundle.getInt(Integer.toString(2, 36), -1)
                val booleanFlags = MoreObjects.firstNonNull(bundle.getBooleanArray(t2_2.Group.FIELD_TRACK_SELECTED), BooleanArray(group.length))
                t2_2.Group(group, intFlags, intValue, booleanFlags)
            }
            3 -> {
                // containsKey lets the third and fourth values default to 1. The others default to
                // 0.
                val first = if (bundle.containsKey(AudioAttributes.FIELD_CONTENT_TYPE)) bundle.getInt(AudioAttributes.FIELD_CONTENT_TYPE) else 0
                val second = if (bundle.containsKey(AudioAttributes.FIELD_FLAGS)) bundle.getInt(AudioAttributes.FIELD_FLAGS) else 0
                val third = if (bundle.containsKey(AudioAttributes.FIELD_USAGE)) bundle.getInt(AudioAttributes.FIELD_USAGE) else 1
                val fourth = if (bundle.containsKey(AudioAttributes.FIELD_ALLOWED_CAPTURE_POLICY)) bundle.getInt(AudioAttributes.FIELD_ALLOWED_CAPTURE_POLICY) else 1
                val fifth = if (bundle.containsKey(AudioAttributes.FIELD_SPATIALIZATION_BEHAVIOR)) bundle.getInt(AudioAttributes.FIELD_SPATIALIZATION_BEHAVIOR) else 0
                AudioAttributes(first, second, third, fourth, fifth)
            }
            5 -> {
                val text = bundle.getCharSequence(Cue.FIELD_TEXT)
                val textAlignment = bundle.getSerializable(Cue.FIELD_TEXT_ALIGNMENT) as Layout.Alignment?
                val multiRowAlignment = bundle.getSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT) as Layout.Alignment?
                val bitmap = bundle.getParcelable<Bitmap>(Cue.FIELD_BITMAP)
                val line: Float
                val lineType: Int
                // line and lineType are read only as a pair. If either key is missing, both get
                // the unset markers -Float.MAX_VALUE and Int.MIN_VALUE.
                if (bundle.containsKey(Cue.FIELD_LINE) && bundle.containsKey(Cue.FIELD_LINE_TYPE)) {
                    line = bundle.getFloat(Cue.FIELD_LINE)
                    lineType = bundle.getInt(Cue.FIELD_LINE_TYPE)
                } else {
                    line = -3.4028235E38f
                    lineType = Int.MIN_VALUE
                }
                val lineAnchor = if (bundle.containsKey(Cue.FIELD_LINE_ANCHOR)) bundle.getInt(Cue.FIELD_LINE_ANCHOR) else Int.MIN_VALUE
                val position = if (bundle.containsKey(Cue.FIELD_POSITION)) bundle.getFloat(Cue.FIELD_POSITION) else -3.4028235E38f
                val positionAnchor = if (bundle.containsKey(Cue.FIELD_POSITION_ANCHOR)) bundle.getInt(Cue.FIELD_POSITION_ANCHOR) else Int.MIN_VALUE
                val textSize: Float
                val textSizeType: Int
                // This is the same pair rule, with key 10 read as textSize and key 9 as
                // textSizeType.
                if (bundle.containsKey(Cue.FIELD_TEXT_SIZE) && bundle.containsKey(Cue.FIELD_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(Cue.FIELD_TEXT_SIZE)
                    textSizeType = bundle.getInt(Cue.FIELD_TEXT_SIZE_TYPE)
                } else {
                    textSizeType = Int.MIN_VALUE
                    textSize = -3.4028235E38f
                }
                val size = if (bundle.containsKey(Cue.FIELD_SIZE)) bundle.getFloat(Cue.FIELD_SIZE) else -3.4028235E38f
                val bitmapHeight = if (bundle.containsKey(Cue.FIELD_BITMAP_HEIGHT)) bundle.getFloat(Cue.FIELD_BITMAP_HEIGHT) else -3.4028235E38f
                var windowColorPresent = true
                val windowColor: Int
                if (bundle.containsKey(Cue.FIELD_WINDOW_COLOR)) {
                    windowColor = bundle.getInt(Cue.FIELD_WINDOW_COLOR)
                } else {
                    windowColorPresent = false
                    // With no stored color, windowColorPresent is false, so windowColorSet ends up
                    // false whatever key 14 holds.
                    windowColor = -16777216
                }
                // The color only counts as set when the flag is stored and the color itself is present
                val windowColorSet = if (!bundle.getBoolean(Cue.FIELD_WINDOW_COLOR_SET, false)) false else windowColorPresent
                val verticalType = if (bundle.containsKey(Cue.FIELD_VERTICAL_TYPE)) bundle.getInt(Cue.FIELD_VERTICAL_TYPE) else Int.MIN_VALUE
                // Shear defaults to 0 rather than to the -Float.MAX_VALUE marker.
                val shearDegrees = if (bundle.containsKey(Cue.FIELD_SHEAR_DEGREES)) bundle.getFloat(Cue.FIELD_SHEAR_DEGREES) else 0.0f
                Cue(
                    text,
                    textAlignment,
                    multiRowAlignment,
                    bitmap,
                    line,
                    lineType,
                    lineAnchor,
                    position,
                    positionAnchor,
                    textSizeType,
                    textSize,
                    size,
                    bitmapHeight,
                    windowColorSet,
                    windowColor,
                    verticalType,
                    shearDegrees
                )
            }
            else -> DefaultTrackSelector.Parameters.Builder(bundle).build()
        }
    }

    /**
     * The uri and header map are ignored, and the result is the same as a().
     */
    override fun createExtractors(uri: Uri, map: Map<String, List<String>>): Array<Extractor> {
        return createExtractors()
    }

    override fun accept(value: Any?) {
        // This only checks the type. Anything other than Unit or null throws ClassCastException.
        value as Unit?
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any?): Any? {
        return when (j) {
            7 -> {
                value as Unit?
                DateRange.CATEGORY
            }
            8 -> Box(value as Rating?)
            9 -> mapRecipients(value as MessageSearchRecipients)
            10 -> (value as List<*>).map { (it as StoredEntry).toModel() }
            11 -> Box((value as Map<*, *>).values.firstOrNull())
            12 -> {
                val amplitudes = value as List<Int>
                // == uses equals, so any list whose contents match EMPTY_AMPLITUDES is treated as
                // still loading.
                if (amplitudes == AmplitudeRecorder.EMPTY_AMPLITUDES) {
                    PlayerRecorderViewModel.AmplitudeState.LoadingAmplitude
                } else {
                    PlayerRecorderViewModel.AmplitudeState.Ready(amplitudes)
                }
            }
            14 -> (value as List<*>).map { it as SharedFileJson }
            15 -> {
                // A null value throws NullPointerException with this message. Otherwise the value
                // is returned unchanged.
                val json = value as MessageSearchRecipientsJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.message.recipients.MessageSearchRecipients"
                )
                json
            }
            16 -> {
                val json = value as TermsResponseJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.user.responses.TermsResponse"
                )
                json
            }
            17 -> {
                val item = value as IndexedItem
                "${item.hashCode()}_${item.label()}_${item.index()}"
            }
            18 -> value as List<*>?
            19 -> Box(value as ContentItem?)
            else -> {
                value as Boolean?
                Unit
            }
        }
    }

    /**
     * Indices not listed here need the constructor. Index 4 reaches the else branch of f.
     */
    companion object {
        @JvmField val k = b1_2(0)
        @JvmField val l = b1_2(2)
        @JvmField val m = b1_2(4)
        @JvmField val n = b1_2(5)
        @JvmField val o = b1_2(7)
        @JvmField val p = b1_2(8)
        @JvmField val q = b1_2(9)
        @JvmField val r = b1_2(10)
        @JvmField val s = b1_2(11)
        @JvmField val t = b1_2(12)
        @JvmField val u = b1_2(13)
        @JvmField val v = b1_2(14)
        @JvmField val w = b1_2(15)
        @JvmField val x = b1_2(16)
        @JvmField val y = b1_2(17)
        @JvmField val z = b1_2(18)
        @JvmField val A = b1_2(19)
        @JvmField val B = b1_2(20)
    }
}

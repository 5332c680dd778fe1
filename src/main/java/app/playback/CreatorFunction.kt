/*
 * Serves several callback interfaces from one class: the constructor's kind picks the branch in
 * apply and fromBundle, while the other methods behave the same for every kind. It maps search,
 * message and shared-file values, decodes ThumbRating and AdPlaybackState.AdGroup from bundles,
 * and scores media codecs by name. It also appends event log entries and forwards DRM events to
 * listeners. Instances hold only kind, so they carry no state between calls.
 */
package app.playback

import ads.AdPlaybackState
import app.events.AnalyticsListener
import android.net.Uri
import android.os.Bundle

import com.ixnolor.android.core.domain.entities.domain.AlvoNixResponse
import com.ixnolor.android.core.platform.data.entities.generated.domain.AlvoNixResponseJson

import course.SharedFile
import drm.DrmSessionEvents
import events.EventLog
import functions.CheckedBiFunction
import functions.CheckedMapper
import functions.CheckedPredicate
import mediacodec.MediaCodecInfo
import mediacodec.MediaCodecUtil
import messages.Message
import messaging.MessageItem
import search.SearchError
import search.SearchState
import sharedfiles.SharedFileItem

import java.util.regex.Pattern

import util.Assertions
import util.Consumer
import util.FlagSet
import util.ListenerSet
import util.Util

// One class serving several callbacks; the behaviour is picked by kind.
class CreatorFunction(@JvmField val kind: Int) :
    Bundleable.Creator<Bundleable>,
    ListenerSet.IterationFinishedEvent<AnalyticsListener>,
    Consumer<DrmSessionEvents.Listener>,
    MediaCodecUtil.ScoreProvider<MediaCodecInfo>,
    CheckedMapper<Any, Any>,
    CheckedPredicate<Boolean>,
    CheckedBiFunction<List<EventLog.Entry>, EventLog.Entry, List<EventLog.Entry>> {

    /**
     * Each kind casts its input first, so a wrong input type throws ClassCastException; kinds
     * without a branch, such as 11, reach the final cast.
     */
    override fun apply(o: Any): Any {
        return when (kind) {
            5 -> {
                val files = o as List<SharedFile>
                // Wraps every shared file in a SharedFileItem, keeping the list order.
                files.map { SharedFileItem(it) }
            }
            6 -> {
                // Any throwable becomes an Unexpected search error inside a Failed state.
                val error = SearchError.Unexpected(o as Throwable)
                SearchState.Failed(error)
            }
            7 -> {
                val message = o as Message
                MessageItem(message)
            }
            10 -> o as List<*>
            else -> {
                val json = o as AlvoNixResponseJson
                json as AlvoNixResponse
            }
        }
    }

    /**
     * Returns its input unchanged for every kind.
     */
    override fun test(value: Boolean): Boolean {
        return value
    }

    /**
     * Scores a codec by name. Names starting with OMX.google or c2.android get 1,
     * OMX.MTK.AUDIO.DECODER.RAW gets -1 below SDK 26, and every other name gets 0; e.g.
     * c2.android.aac.decoder scores 1.
     */
    override fun getScore(codecInfo: MediaCodecInfo): Int {
        val profilePattern: Pattern = MediaCodecUtil.PROFILE_PATTERN
        val name = codecInfo.name
        return if (!name.startsWith("OMX.google") && !name.startsWith("c2.android")) {
            if (Util.SDK_INT < 26 && name == "OMX.MTK.AUDIO.DECODER.RAW") -1 else 0
        } else {
            1
        }
    }

    override fun fromBundle(bundle: Bundle): Bundleable {
        return when (kind) {
            0 -> {
                // Requires the stored rating type to be 3, the value CompositeFunction routes to
                // selector0; any other type, or a missing one read as -1, fails the assertion.
                Assertions.checkArgument(bundle.getInt(ThumbRating.keyForField(0), -1) == 3)
                // Field 1 says whether a rating was given; without it the no-argument ThumbRating
                // is built and field 2 is ignored.
                if (bundle.getBoolean(ThumbRating.keyForField(1), false)) {
                    ThumbRating(bundle.getBoolean(ThumbRating.keyForField(2), false))
                } else {
                    ThumbRating()
                }
            }
            else -> {
                // Missing longs and booleans read as 0 and false, while a missing count becomes
                // -1. Missing state, uri and duration arrays become empty arrays, so the
                // constructor never receives null for them.
                val timeUs = bundle.getLong(AdPlaybackState.AdGroup.keyForField(0))
                val count = bundle.getInt(AdPlaybackState.AdGroup.keyForField(1), -1)
                val uris = bundle.getParcelableArrayList<Uri>(AdPlaybackState.AdGroup.keyForField(2))
                val states = bundle.getIntArray(AdPlaybackState.AdGroup.keyForField(3))
                val durationsUs = bundle.getLongArray(AdPlaybackState.AdGroup.keyForField(4))
                val contentResumeOffsetUs = bundle.getLong(AdPlaybackState.AdGroup.keyForField(5))
                val isServerSideInserted = bundle.getBoolean(AdPlaybackState.AdGroup.keyForField(6))
                AdPlaybackState.AdGroup(
                    timeUs,
                    count,
                    states ?: IntArray(0),
                    uris?.toTypedArray() ?: arrayOf<Uri>(),
                    durationsUs ?: LongArray(0),
                    contentResumeOffsetUs,
                    isServerSideInserted
                )
            }
        }
    }

    /**
     * Builds a new list with the entry appended and leaves acc unchanged, so an empty acc gives a
     * one-item list.
     */
    override fun apply(acc: List<EventLog.Entry>, entry: EventLog.Entry): List<EventLog.Entry> {
        return acc + entry
    }

    /**
     * Does nothing after listener iteration, whatever the flags.
     */
    override fun invoke(listener: AnalyticsListener, eventFlags: FlagSet) {
    }

    override fun accept(listener: DrmSessionEvents.Listener) {
        // Calls onEvent, with no arguments, on each listener passed in.
        listener.onEvent()
    }

    /**
     * Shared instances, one per listed kind. selector0 is the ThumbRating creator that
     * CompositeFunction uses for rating type 3; the others pick among the apply and fromBundle
     * branches.
     */
    companion object {
        @JvmField
        val selector0: CreatorFunction = CreatorFunction(0)

        @JvmField
        val selector1: CreatorFunction = CreatorFunction(1)

        @JvmField
        val selector3: CreatorFunction = CreatorFunction(3)

        @JvmField
        val selector4: CreatorFunction = CreatorFunction(4)

        @JvmField
        val selector5: CreatorFunction = CreatorFunction(5)

        @JvmField
        val selector6: CreatorFunction = CreatorFunction(6)

        @JvmField
        val selector7: CreatorFunction = CreatorFunction(7)

        @JvmField
        val selector8: CreatorFunction = CreatorFunction(8)

        @JvmField
        val selector9: CreatorFunction = CreatorFunction(9)

        @JvmField
        val selector10: CreatorFunction = CreatorFunction(10)

        @JvmField
        val selector11: CreatorFunction = CreatorFunction(11)
    }
}

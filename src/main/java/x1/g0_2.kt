package x1

import android.net.Uri
import android.os.Bundle
import com.google.android.exoplayer2.Bundleable as h_2
import com.google.android.exoplayer2.ExoPlaybackException as q_2
import com.google.android.exoplayer2.ExoTimeoutException as a1_2
import com.google.android.exoplayer2.Player as c2_2
import com.google.android.exoplayer2.Timeline as s2_2
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.extractor.ts.TsExtractor
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.BundleUtil
import com.google.android.exoplayer2.util.ListenerSet
import auth.LoginStatusResponse
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageSearchRecipientsJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.UserEventsResponseJson
import login.LoginOutputResult
import login.LoginState
import login.LoginStateChange
import sorting.SortOrder
import util.Box
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import java.util.Objects

/**
 * Each instance handles one index j, and the methods branch on j.
 */
class g0_2(@JvmField val j: Int) :
    ListenerSet.Event<Any?>, h_2.Creator<h_2>, com.google.android.exoplayer2.util.Consumer<Any?>, ExtractorsFactory, MediaCodecUtil.ScoreProvider<Any?>,
    Function<Any?, Any?>, Predicate<Any?>, Consumer<Any?> {

    override fun createExtractors(): Array<Extractor> {
        return when (j) {
            4 -> arrayOf<Extractor>(Mp4Extractor(0))
            else -> arrayOf<Extractor>(TsExtractor(1, 0, 112800))
        }
    }

    override fun fromBundle(bundle: Bundle): h_2 {
        // This ignores j, so every instance decodes the same bundle layout.
        val windows = s2_2.fromBundleListRetriever(s2_2.Window.CREATOR, BundleUtil.getBinder(bundle, s2_2.FIELD_WINDOWS))
        val periods = s2_2.fromBundleListRetriever(s2_2.Period.CREATOR, BundleUtil.getBinder(bundle, s2_2.FIELD_PERIODS))
        val shuffledIndices =
            bundle.getIntArray(s2_2.FIELD_SHUFFLED_WINDOW_INDICES) ?: IntArray(windows.size) { it }

        return s2_2.RemotableTimeline(windows, periods, shuffledIndices)
    }

    override fun createExtractors(uri: Uri, map: Map<String, List<String>>): Array<Extractor> {
        return createExtractors()
    }

    override fun apply(value: Any?): Any? {
        return when (j) {
            7 -> {
                value as Unit?
                SortOrder.Recent
            }
            8 -> {
                val change = value as LoginStateChange
                // A Terminal update overrides the state carried by the change.
                if (change.update is LoginState.Terminal) LoginState.Terminal else change.state
            }
            9 -> {
                val result = value as Notification<*>
                // This throws when c() is false. When it is true, b() must be non-null, or !!
                // throws.
                if (!result.isOnNext) {
                    throw IllegalStateException("This should never happen")
                }
                result.value!!
            }
            12 -> {
                val json = value as MessageSearchRecipientsJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.message.recipients.MessageSearchRecipients"
                )
                json
            }
            13 -> {
                val json = value as UserEventsResponseJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.user.responses.UserEventsResponse"
                )
                json
            }
            else -> {
                val success = (value as LoginStatusResponse).success
                // A null success counts as failure.
                if (success != null && success == true) LoginOutputResult.SUCCESS else LoginOutputResult.FAILURE
            }
        }
    }

    override fun invoke(value: Any) {
        when (j) {
            0 -> (value as c2_2.Listener).onPlayerError(q_2.createForUnexpected(a1_2(1), 1003))
            else -> (value as c2_2.Listener).b0()
        }
    }

    override fun test(value: Any?): Boolean {
        // Returns true only when the Box holds a value.
        return (value as Box<*>).value != null
    }

    override fun accept(value: Any?) {
        when (j) {
            3 -> (value as DrmSessionEventListener.EventDispatcher).a()
            else -> value as Int?
        }
    }

    override fun getScore(value: Any): Int {
        // Returns 1 for names that start with "OMX.google" and 0 for all others.
        return if ((value as MediaCodecInfo).name.startsWith("OMX.google")) 1 else 0
    }

    companion object {
        @JvmField val k = g0_2(0)
        @JvmField val l = g0_2(1)
        @JvmField val m = g0_2(4)
        @JvmField val n = g0_2(5)
        @JvmField val o = g0_2(6)
        @JvmField val p = g0_2(7)
        @JvmField val q = g0_2(8)
        @JvmField val r = g0_2(9)
        @JvmField val s = g0_2(10)
        @JvmField val t = g0_2(11)
        @JvmField val u = g0_2(12)
        @JvmField val v = g0_2(13)
        @JvmField val w = g0_2(14)
    }
}

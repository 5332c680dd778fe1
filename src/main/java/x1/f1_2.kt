package x1

import adapters.EntryItem
import android.net.Uri
import android.os.Bundle
import com.google.android.exoplayer2.Bundleable as h_2
import com.google.android.exoplayer2.HeartRating as g1_2
import com.google.android.exoplayer2.MediaItem as l1_2
import com.google.android.exoplayer2.Player as c2_2
import com.google.android.exoplayer2.Rating
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor
import com.google.android.exoplayer2.util.BundleableUtil
import com.google.android.exoplayer2.video.ColorInfo
import discussion.DiscussionComments
import events.UiEvent
import course.model.Lesson
import com.google.android.exoplayer2.util.Assertions as u_2
import model.Entry
import prepare.prepareItems
import recipients.MessageSearchRecipients
import util.Box
import io.reactivex.rxjava3.functions.Function
import java.util.Objects

/**
 * Each instance handles one index j, and every method branches on j.
 */
class f1_2(@JvmField val j: Int) : h_2.Creator<h_2>, ExtractorsFactory, Function<Any?, Any?> {

    override fun createExtractors(): Array<Extractor> {
        return arrayOf<Extractor>(Ac3Extractor())
    }

    override fun fromBundle(bundle: Bundle): h_2 {
        return when (j) {
            0 -> {
                // An absent key reads as -1, so the argument is true only when 0 is stored.
                u_2.checkArgument(bundle.getInt(Rating.FIELD_RATING_TYPE, -1) == 0)
                // Key 2 is read only when the flag at key 1 is true.
                if (bundle.getBoolean(g1_2.FIELD_RATED, false)) {
                    g1_2(bundle.getBoolean(g1_2.FIELD_IS_HEART, false))
                } else {
                    g1_2()
                }
            }
            1 -> c2_2.PositionInfo(
                null,
                bundle.getInt(c2_2.PositionInfo.FIELD_MEDIA_ITEM_INDEX, -1),
                BundleableUtil.fromNullableBundle(l1_2.CREATOR, bundle.getBundle(c2_2.PositionInfo.FIELD_MEDIA_ITEM)),
                null,
                bundle.getInt(c2_2.PositionInfo.FIELD_PERIOD_INDEX, -1),
                bundle.getLong(c2_2.PositionInfo.FIELD_POSITION_MS, -9223372036854775807L),
                bundle.getLong(c2_2.PositionInfo.FIELD_CONTENT_POSITION_MS, -9223372036854775807L),
                bundle.getInt(c2_2.PositionInfo.FIELD_AD_GROUP_INDEX, -1),
                bundle.getInt(c2_2.PositionInfo.FIELD_AD_INDEX_IN_AD_GROUP, -1)
            )
            else -> ColorInfo(
                bundle.getInt(ColorInfo.FIELD_COLOR_SPACE, -1),
                bundle.getInt(ColorInfo.FIELD_COLOR_RANGE, -1),
                bundle.getInt(ColorInfo.FIELD_COLOR_TRANSFER, -1),
                bundle.getByteArray(ColorInfo.FIELD_HDR_STATIC_INFO)
            )
        }
    }

    override fun createExtractors(uri: Uri, map: Map<String, List<String>>): Array<Extractor> {
        return createExtractors()
    }

    override fun apply(value: Any?): Any? {
        return when (j) {
            // An empty Box throws NullPointerException.
            4 -> (value as Box<*>).value!! as Int
            5 -> (value as List<*>).map { EntryItem(it as Entry) }
            6 -> {
                value as Unit?
                DiscussionComments.SortType.MostLikes
            }
            7 -> {
                // Class.cast lets null through and throws for any other type.
                Pair::class.java.cast(value)
                Unit
            }
            8 -> {
                value as UiEvent?
                Unit
            }
            9 -> {
                val lesson = value as Lesson
                // The call is made only for its effect, and the same lesson is returned.
                prepareItems(lesson)
                lesson
            }
            10 -> {
                val map = value as Map<*, *>?
                Objects.requireNonNull(
                    map,
                    "null cannot be cast to non-null type kotlin.collections.Map<kotlin.String, com.ixnolor.android.core.domain.entities.unit.UnitUpdateResponse>"
                )
                map
            }
            else -> {
                // This branch covers index 11 and any index without its own branch.
                val recipients = value as MessageSearchRecipients?
                Objects.requireNonNull(
                    recipients,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.message.recipients.MessageSearchRecipients"
                )
                recipients
            }
        }
    }

    companion object {
        @JvmField val k = f1_2(0)
        @JvmField val l = f1_2(1)
        @JvmField val m = f1_2(2)
        @JvmField val n = f1_2(3)
        @JvmField val o = f1_2(4)
        @JvmField val p = f1_2(5)
        @JvmField val q = f1_2(6)
        @JvmField val r = f1_2(7)
        @JvmField val s = f1_2(8)
        @JvmField val t = f1_2(9)
        @JvmField val u = f1_2(10)
        @JvmField val v = f1_2(11)
    }
}

/*
 * Converts values with the integer j choosing which object f rebuilds from a Bundle and which
 * conversion apply performs on its argument. f reads typed keys with fallback values, mostly -1
 * for ints, and passes them straight to a constructor. apply casts its argument and then unwraps
 * it, wraps it, returns a constant or returns the input itself. The companion object holds one
 * instance for each j from 0 to 11.
 */
package x1

import adapters.EntryItem
import android.net.Uri
import android.os.Bundle
import discussion.DiscussionComments
import events.UiEvent
import course.model.Lesson
import m3.u_2
import model.Entry
import prepare.prepareItems
import recipients.MessageSearchRecipients
import util.Box
import java.util.Objects

class f1_2(@JvmField val j: Int) : h_2.a_2<h_2>, c2.l_2, vl.g_2<Any?, Any?> {

    /**
     * Builds a new one-element array holding l2.a_2() on each call; g returns the same result.
     */
    override fun a(): Array<c2.h_2> {
        return arrayOf<c2.h_2>(l2.a_2())
    }

    override fun f(bundle: Bundle): h_2 {
        return when (j) {
            0 -> {
                // The int under key 0 is compared with 0 and the result goes to u_2.a before
                // anything is built. A missing key reads as -1, so u_2.a then receives false.
                u_2.a(bundle.getInt(g1_2.b(0), -1) == 0)
                // The boolean under key 2 is read only when the flag under key 1 is set; otherwise
                // the no-argument constructor is used.
                if (bundle.getBoolean(g1_2.b(1), false)) {
                    g1_2(bundle.getBoolean(g1_2.b(2), false))
                } else {
                    g1_2()
                }
            }
            // Missing ints fall back to -1 and missing longs to -9223372036854775807L. The first
            // and fourth constructor arguments are always null.
            1 -> c2_2.e_2(
                null,
                bundle.getInt(c2_2.e_2.b(0), -1),
                m3.a_2.c(l1_2.p, bundle.getBundle(c2_2.e_2.b(1))),
                null,
                bundle.getInt(c2_2.e_2.b(2), -1),
                bundle.getLong(c2_2.e_2.b(3), -9223372036854775807L),
                bundle.getLong(c2_2.e_2.b(4), -9223372036854775807L),
                bundle.getInt(c2_2.e_2.b(5), -1),
                bundle.getInt(c2_2.e_2.b(6), -1)
            )
            else -> n3.b_2(
                bundle.getInt(n3.b_2.d(0), -1),
                bundle.getInt(n3.b_2.d(1), -1),
                bundle.getInt(n3.b_2.d(2), -1),
                bundle.getByteArray(n3.b_2.d(3))
            )
        }
    }

    override fun g(uri: Uri?, map: Map<String, List<String>>?): Array<c2.h_2> {
        return a()
    }

    override fun apply(value: Any?): Any? {
        return when (j) {
            // Throws NullPointerException when the Box holds null and ClassCastException when it
            // holds something other than an Int.
            4 -> (value as Box<*>).value!! as Int
            5 -> (value as List<*>).map { EntryItem(it as Entry) }
            6 -> {
                value as Unit?
                DiscussionComments.SortType.MostLikes
            }
            7 -> {
                // Class.cast lets null and any an.g_2 through and throws ClassCastException for
                // anything else. The value is then dropped and Unit is returned.
                an.g_2::class.java.cast(value)
                Unit
            }
            8 -> {
                value as UiEvent?
                Unit
            }
            9 -> {
                // prepareItems is called only for its effect and its result is discarded; the same
                // Lesson instance is returned.
                val lesson = value as Lesson
                prepareItems(lesson)
                lesson
            }
            10 -> {
                // Null throws NullPointerException with the message below. Any map is returned
                // unchanged, and its key and value types are not checked.
                val map = value as Map<*, *>?
                Objects.requireNonNull(
                    map,
                    "null cannot be cast to non-null type kotlin.collections.Map<kotlin.String, com.ixnolor.android.core.domain.entities.unit.UnitUpdateResponse>"
                )
                map
            }
            else -> {
                // Every j outside 4 to 10, including 0 to 3 and 11, lands here and requires a
                // non-null MessageSearchRecipients.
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

/*
 * Turns Bundle contents back into objects and maps values from one type to another, with the
 * integer j choosing the branch that each method takes. f reads typed keys from the Bundle and
 * falls back to fixed defaults or sentinel values when a key is absent, then passes the values to
 * the matching constructor or builder. apply casts its argument and then converts it, wraps it in
 * a Box or returns a constant. Any j without its own branch falls through to the else case of that
 * method. The companion object holds one ready instance for each listed j, so callers share these
 * instances.
 */
package x1

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.util.SparseBooleanArray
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
import java.util.Objects

/**
 * Each method switches on j, which is set once in the constructor, so an instance keeps one fixed
 * mode for its whole life.
 */
class b1_2(@JvmField val j: Int) : h_2.a_2<h_2>, c2.l_2, vl.g_2<Any?, Any?>, vl.e_2<Any?> {

    /**
     * Builds a new one-element array on each call; g returns the same result and ignores its
     * arguments.
     */
    override fun a(): Array<c2.h_2> {
        return arrayOf<c2.h_2>(f2.b_2())
    }

    /**
     * j values 0, 1, 2, 3 and 5 have their own branches; every other value, 4 included, goes to
     * the j3.j_2.e_2 path.
     */
    override fun f(bundle: Bundle): h_2 {
        return when (j) {
            0 -> {
                val builder = c1_2.b_2()
                // The class loader is set before any getParcelable or getBundle read below, so
                // parcelable values stored in the bundle can be instantiated.
                bundle.setClassLoader(m3.a_2::class.java.classLoader)
                // Each getInt, getLong and getFloat read below falls back to the matching field of
                // c1_2.P. String and parcelable reads pass the stored value and that field to
                // c1_2.c.
                val defaults = c1_2.P
                builder.a = c1_2.c(bundle.getString(c1_2.e(0)), defaults.j)
                builder.b = c1_2.c(bundle.getString(c1_2.e(1)), defaults.k)
                builder.c = c1_2.c(bundle.getString(c1_2.e(2)), defaults.l)
                builder.d = bundle.getInt(c1_2.e(3), defaults.m)
                builder.e = bundle.getInt(c1_2.e(4), defaults.n)
                builder.f = bundle.getInt(c1_2.e(5), defaults.o)
                builder.g = bundle.getInt(c1_2.e(6), defaults.p)
                builder.h = c1_2.c(bundle.getString(c1_2.e(7)), defaults.r)
                builder.i = c1_2.c(bundle.getParcelable<o2.a_2>(c1_2.e(8)), defaults.s)
                builder.j = c1_2.c(bundle.getString(c1_2.e(9)), defaults.t)
                builder.k = c1_2.c(bundle.getString(c1_2.e(10)), defaults.u)
                builder.l = bundle.getInt(c1_2.e(11), defaults.v)
                // Byte arrays are stored under consecutive keys until the first missing one
                val initializationData = ArrayList<ByteArray>()
                // For example, if arrays are stored under c1_2.f(0), c1_2.f(1) and c1_2.f(3), only
                // the first two are read, because the lookup for index 2 returns null and ends the
                // loop.
                var index = 0
                while (true) {
                    val data = bundle.getByteArray(c1_2.f(index)) ?: break
                    initializationData.add(data)
                    index++
                }
                builder.m = initializationData
                // This read has no default, unlike the reads around it, so a missing key leaves
                // builder.n null; builder.u below behaves the same way.
                builder.n = bundle.getParcelable<b2.g_2>(c1_2.e(13))
                builder.o = bundle.getLong(c1_2.e(14), defaults.y)
                builder.p = bundle.getInt(c1_2.e(15), defaults.z)
                builder.q = bundle.getInt(c1_2.e(16), defaults.A)
                builder.r = bundle.getFloat(c1_2.e(17), defaults.B)
                builder.s = bundle.getInt(c1_2.e(18), defaults.C)
                builder.t = bundle.getFloat(c1_2.e(19), defaults.D)
                builder.u = bundle.getByteArray(c1_2.e(20))
                builder.v = bundle.getInt(c1_2.e(21), defaults.F)
                // getBundle returns null for a missing key, and that null goes to m3.a_2.c as it
                // is.
                builder.w = m3.a_2.c(n3.b_2.o, bundle.getBundle(c1_2.e(22)))
                builder.x = bundle.getInt(c1_2.e(23), defaults.H)
                builder.y = bundle.getInt(c1_2.e(24), defaults.I)
                builder.z = bundle.getInt(c1_2.e(25), defaults.J)
                builder.A = bundle.getInt(c1_2.e(26), defaults.K)
                builder.B = bundle.getInt(c1_2.e(27), defaults.L)
                builder.C = bundle.getInt(c1_2.e(28), defaults.M)
                builder.D = bundle.getInt(c1_2.e(29), defaults.N)
                builder.a()
            }
            1 -> {
                // The list is stored under Integer.toString(0, 36), which is "0". A missing list
                // returns the shared c2_2.b_2.k rather than a newly built object.
                val flags = bundle.getIntegerArrayList(Integer.toString(0, 36))
                if (flags == null) {
                    c2_2.b_2.k
                } else {
                    val array = SparseBooleanArray()
                    // Each stored integer becomes a key set to true, so the list [3, 7] gives an
                    // array with entries 3 and 7 both true.
                    for (index in 0 until flags.size) {
                        array.append(flags[index], true)
                    }
                    c2_2.b_2(m3.j_2(array, null), null)
                }
            }
            2 -> {
                val group = m3.a_2.c(x2.r0_2.n, bundle.getBundle(t2_2.a_2.b(0)))
                // If m3.a_2.c yields null, this throws a NullPointerException before group.j is
                // read to size the arrays below.
                Objects.requireNonNull(group)
                // f5.h_2.a receives the stored array, or null when the key is missing, together
                // with a zero-filled array of length group.j. The boolean array below is handled
                // the same way.
                val intFlags = f5.h_2.a(bundle.getIntArray(t2_2.a_2.b(1)), IntArray(group.j))
                val intValue = bundle.getInt(t2_2.a_2.b(2), -1)
                val booleanFlags = f5.h_2.a(bundle.getBooleanArray(t2_2.a_2.b(3)), BooleanArray(group.j))
                t2_2.a_2(group, intFlags, intValue, booleanFlags)
            }
            3 -> {
                // Absent keys give 0, 0, 1, 1 and 0 for the five values in order. containsKey is
                // checked because getInt alone would return 0 for the third and fourth values.
                val first = if (bundle.containsKey(z1.d_2.c(0))) bundle.getInt(z1.d_2.c(0)) else 0
                val second = if (bundle.containsKey(z1.d_2.c(1))) bundle.getInt(z1.d_2.c(1)) else 0
                val third = if (bundle.containsKey(z1.d_2.c(2))) bundle.getInt(z1.d_2.c(2)) else 1
                val fourth = if (bundle.containsKey(z1.d_2.c(3))) bundle.getInt(z1.d_2.c(3)) else 1
                val fifth = if (bundle.containsKey(z1.d_2.c(4))) bundle.getInt(z1.d_2.c(4)) else 0
                z1.d_2(first, second, third, fourth, fifth, null)
            }
            5 -> {
                val text = bundle.getCharSequence(z2.a_2.c(0))
                // getSerializable returns null for a missing key, and the nullable cast keeps that
                // null; a stored value of another type throws ClassCastException.
                val textAlignment = bundle.getSerializable(z2.a_2.c(1)) as Layout.Alignment?
                val multiRowAlignment = bundle.getSerializable(z2.a_2.c(2)) as Layout.Alignment?
                val bitmap = bundle.getParcelable<Bitmap>(z2.a_2.c(3))
                val line: Float
                val lineType: Int
                // line and lineType are read only as a pair. If either key is missing, both take
                // the unset values -3.4028235E38f (the negative of Float.MAX_VALUE) and
                // Int.MIN_VALUE.
                if (bundle.containsKey(z2.a_2.c(4)) && bundle.containsKey(z2.a_2.c(5))) {
                    line = bundle.getFloat(z2.a_2.c(4))
                    lineType = bundle.getInt(z2.a_2.c(5))
                } else {
                    line = -3.4028235E38f
                    lineType = Int.MIN_VALUE
                }
                val lineAnchor = if (bundle.containsKey(z2.a_2.c(6))) bundle.getInt(z2.a_2.c(6)) else Int.MIN_VALUE
                val position = if (bundle.containsKey(z2.a_2.c(7))) bundle.getFloat(z2.a_2.c(7)) else -3.4028235E38f
                val positionAnchor = if (bundle.containsKey(z2.a_2.c(8))) bundle.getInt(z2.a_2.c(8)) else Int.MIN_VALUE
                val textSize: Float
                val textSizeType: Int
                // Key 10 holds the size and key 9 holds its type, and the constructor takes the
                // type before the size. As with line, one missing key resets both values.
                if (bundle.containsKey(z2.a_2.c(10)) && bundle.containsKey(z2.a_2.c(9))) {
                    textSize = bundle.getFloat(z2.a_2.c(10))
                    textSizeType = bundle.getInt(z2.a_2.c(9))
                } else {
                    textSizeType = Int.MIN_VALUE
                    textSize = -3.4028235E38f
                }
                val size = if (bundle.containsKey(z2.a_2.c(11))) bundle.getFloat(z2.a_2.c(11)) else -3.4028235E38f
                val bitmapHeight = if (bundle.containsKey(z2.a_2.c(12))) bundle.getFloat(z2.a_2.c(12)) else -3.4028235E38f
                // windowColorPresent records whether key 13 existed, because windowColor itself
                // always ends up with some value.
                var windowColorPresent = true
                val windowColor: Int
                if (bundle.containsKey(z2.a_2.c(13))) {
                    windowColor = bundle.getInt(z2.a_2.c(13))
                } else {
                    windowColorPresent = false
                    windowColor = -16777216
                }
                // The color only counts as set when the flag is stored and the color itself is present
                val windowColorSet = if (!bundle.getBoolean(z2.a_2.c(14), false)) false else windowColorPresent
                // Shear defaults to 0 rather than a sentinel, so an absent key and a stored zero
                // give the same result.
                val verticalType = if (bundle.containsKey(z2.a_2.c(15))) bundle.getInt(z2.a_2.c(15)) else Int.MIN_VALUE
                val shearDegrees = if (bundle.containsKey(z2.a_2.c(16))) bundle.getFloat(z2.a_2.c(16)) else 0.0f
                z2.a_2(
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
                    shearDegrees,
                    null
                )
            }
            else -> j3.j_2.e_2(bundle, null).a()
        }
    }

    /**
     * Both arguments are ignored, so the result is the same as calling a().
     */
    override fun g(uri: Uri?, map: Map<String, List<String>>?): Array<c2.h_2> {
        return a()
    }

    /**
     * Only casts the value: null or Unit passes and does nothing, and any other value throws
     * ClassCastException.
     */
    override fun b(value: Any?) {
        value as Unit?
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any?): Any? {
        return when (j) {
            // The input is only checked to be Unit or null and is then discarded.
            7 -> {
                value as Unit?
                DateRange.CATEGORY
            }
            8 -> Box(value as Rating?)
            9 -> mapRecipients(value as MessageSearchRecipients)
            // Builds a new list by applying toModel() to each element in order; an empty input
            // gives an empty list.
            10 -> (value as List<*>).map { (it as StoredEntry).toModel() }
            // Only the map's values go to bn.o_2.R0 and the keys are dropped; the result is
            // wrapped in a Box.
            11 -> Box(bn.o_2.R0((value as Map<*, *>).values))
            12 -> {
                val amplitudes = value as List<Int>
                // == calls List.equals, so any list with the same elements as EMPTY_AMPLITUDES
                // counts as loading, not only that exact instance.
                if (amplitudes == AmplitudeRecorder.EMPTY_AMPLITUDES) {
                    PlayerRecorderViewModel.AmplitudeState.LoadingAmplitude
                } else {
                    PlayerRecorderViewModel.AmplitudeState.Ready(amplitudes)
                }
            }
            14 -> (value as List<*>).map { it as SharedFileJson }
            15 -> {
                // A null input throws NullPointerException with the message below. Any other value
                // is returned unchanged as the same object.
                val json = value as MessageSearchRecipientsJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.message.recipients.MessageSearchRecipients"
                )
                json
            }
            16 -> {
                // Works like j = 15: null throws, and any other value is returned as it is.
                val json = value as TermsResponseJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.user.responses.TermsResponse"
                )
                json
            }
            17 -> {
                // Joins hash code, label and index with underscores. For example, hash code 42,
                // label "a" and index 3 give "42_a_3".
                val item = value as IndexedItem
                "${item.hashCode()}_${item.label()}_${item.index()}"
            }
            // Only checks the type; the same list, or null, is returned.
            18 -> value as List<*>?
            19 -> Box(value as ContentItem?)
            else -> {
                // Any j without its own branch, such as 0, lands here: it accepts a Boolean or
                // null and returns Unit.
                value as Boolean?
                Unit
            }
        }
    }

    /**
     * Each field fixes one j value, so callers pick a mode by choosing the field.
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

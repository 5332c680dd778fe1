/*
 * Dispatches on the integer j across many small callback interfaces: array factories, a Bundle
 * decoder, value converters, consumers, a predicate and an int-returning test. f, d and e ignore j
 * entirely. a, apply, c and b pick a branch by j and send any unlisted value to their else case. f
 * rebuilds three parallel pieces from a Bundle and fills in a natural order when no explicit order
 * is stored. Instances are shared through the companion object, one for each listed j.
 */
package x1

import android.net.Uri
import android.os.Bundle
import auth.LoginStatusResponse
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageSearchRecipientsJson
import com.ixnolor.android.core.platform.data.entities.generated.user.responses.UserEventsResponseJson
import login.LoginOutputResult
import login.LoginState
import login.LoginStateChange
import sorting.SortOrder
import util.Box
import java.util.Objects

class g0_2(@JvmField val j: Int) :
    m3.o_2.a_2<Any?>, h_2.a_2<h_2>, m3.e_2<Any?>, c2.l_2, n2.s_2.g_2<Any?>,
    vl.g_2<Any?, Any?>, vl.h_2<Any?>, vl.e_2<Any?> {

    override fun a(): Array<c2.h_2> {
        return when (j) {
            // Only j = 4 gets j2.h_2(0); every other j builds l2.c0_2 with the fixed arguments 1,
            // 0 and 112800.
            4 -> arrayOf<c2.h_2>(j2.h_2(0))
            else -> arrayOf<c2.h_2>(l2.c0_2(1, 0, 112800))
        }
    }

    override fun f(bundle: Bundle): h_2 {
        // Works the same for every j: windows and periods come from two lists in the bundle, and
        // s2_2.b turns each list into objects.
        val windows = s2_2.b(s2_2.d_2.D, an.m_2.L(bundle, s2_2.t(0)))
        val periods = s2_2.b(s2_2.b_2.q, an.m_2.L(bundle, s2_2.t(1)))
        // Without a stored order, the indices run in natural order and match the window count; for
        // example, three windows give [0, 1, 2].
        val shuffledIndices =
            bundle.getIntArray(s2_2.t(2)) ?: IntArray(windows.size) { it }

        return s2_2.c_2(windows, periods, shuffledIndices)
    }

    override fun g(uri: Uri?, map: Map<String, List<String>>?): Array<c2.h_2> {
        return a()
    }

    override fun apply(value: Any?): Any? {
        return when (j) {
            7 -> {
                value as Unit?
                SortOrder.Recent
            }
            8 -> {
                val change = value as LoginStateChange
                // A Terminal update takes priority, so the result is LoginState.Terminal whatever
                // change.state holds.
                if (change.update is LoginState.Terminal) LoginState.Terminal else change.state
            }
            9 -> {
                val result = value as rl.i_2<*>
                // c() must be true before b() is read, or an IllegalStateException is thrown. A
                // null b() still throws NullPointerException.
                if (!result.c()) {
                    throw IllegalStateException("This should never happen")
                }
                result.b()!!
            }
            12 -> {
                // Null throws NullPointerException with the message below; otherwise the JSON
                // object is returned as it is.
                val json = value as MessageSearchRecipientsJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.message.recipients.MessageSearchRecipients"
                )
                json
            }
            13 -> {
                // Same rule as j = 12: null throws, and any other value is returned unchanged.
                val json = value as UserEventsResponseJson?
                Objects.requireNonNull(
                    json,
                    "null cannot be cast to non-null type com.ixnolor.android.core.domain.entities.user.responses.UserEventsResponse"
                )
                json
            }
            else -> {
                // Only an explicit true counts as success; false and null both give FAILURE.
                val success = (value as LoginStatusResponse).success
                if (success != null && success == true) LoginOutputResult.SUCCESS else LoginOutputResult.FAILURE
            }
        }
    }

    override fun c(value: Any?) {
        when (j) {
            // j = 0 passes q_2.d(a1_2(1), 1003) to N; every other j calls b0() instead.
            0 -> (value as c2_2.d_2).N(q_2.d(a1_2(1), 1003))
            else -> (value as c2_2.d_2).b0()
        }
    }

    override fun d(value: Any?): Boolean {
        // Returns true exactly when the Box holds a non-null value, for every j.
        return (value as Box<*>).value != null
    }

    override fun b(value: Any?) {
        when (j) {
            // Only j = 3 acts, by calling a(); other j values just check that the value is an Int
            // or null.
            3 -> (value as b2.l_2.a_2).a()
            else -> value as Int?
        }
    }

    override fun e(value: Any?): Int {
        // Returns 1 when field a starts with the prefix "OMX.google" and 0 otherwise. The check is
        // case-sensitive.
        return if ((value as n2.n_2).a.startsWith("OMX.google")) 1 else 0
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

package app.animation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.util.Size
import app.colors.KoinGetter
import app.core.AppConfigProvider
import app.core.LoggerProvider
import app.factory.ViewFactory
import app.helpers.AnswerPreviewView
import com.ixnolor.android.application.R
import io.realm.DynamicRealm
import io.realm.RealmMigration
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.reflect.KClass

open class CoreUtils : LoginFragment.Configurator, ViewFactory, RealmMigration, xp.a_2 {

    companion object {

        @JvmField
        val INSTANCE = CoreUtils()

        @JvmField
        val conditionFalse: Any = e1.j_2("CONDITION_FALSE", 3)

        @JvmField
        val SHARED_INSTANCE = CoreUtils()

        @JvmStatic
        fun Byte.toHexByte(): String {
            // The masks keep both indexes in 0..15. For byte -1, the sign-extended int shifted
            // right by 4 is still -1, and "and 0xf" turns it into 15.
            val result = CharArray(2)
            val digits = androidx.appcompat.widget.o_2.k
            val value = toInt()
            result[0] = digits[value shr 4 and 0xf]
            result[1] = digits[value and 0xf]

            return String(result)
        }

        /**
         * Finds matching regions between the two arrays byte-per-byte by iterating through the bytes from the
         * match start index to the match finish index and compares the byte at each index. If a discrepency is found,
         * the two arrays don't match and false is returned. otherwise if the full pattern is searched without a
         * discrepency the patterns match and true is returned.
         */
        @JvmStatic
        fun regionMatches(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
            // A byteCount of 0 returns true. Indexes are not checked beforehand, so a range past
            // either array end throws ArrayIndexOutOfBoundsException.
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) return false
            }
            return true
        }

        @JvmStatic
        fun asSimpleType(kotlinType: rp.y_2): rp.f0_2 {
            val unwrapped = kotlinType.Y0()
            val simpleType = if (unwrapped is rp.f0_2) unwrapped else null

            return simpleType ?: error("This is should be simple type: $kotlinType")
        }

        @JvmStatic
        fun cancelJob(context: CoroutineContext, cause: CancellationException? = null) {
            context.get(dq.w0_2.b_2.j)?.O(null)
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing the two values keeps a set sign bit, so one test catches either one being
            // negative. Writing size - offset instead of offset + byteCount cannot overflow. For
            // example, size 10, offset 4 and byteCount 7 fail because 6 < 7.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun assertNotOnMainThread(message: String) {
            // The check runs only in debuggable builds; other builds return at once.
            if (!AppConfigProvider().config.value.isDebuggable()) {
                return
            }
            // Looper.isCurrentThread exists only from API 23, so older devices compare the thread
            // objects.
            val onMainThread = if (Build.VERSION.SDK_INT >= 23) {
                Looper.getMainLooper().isCurrentThread
            } else {
                Thread.currentThread() === Looper.getMainLooper().thread
            }
            if (onMainThread) {
                val exception = Exception(message)
                // The exception is logged before it is thrown, so it is recorded even if a caller
                // catches it.
                LoggerProvider().logger.value.logException(exception)
                throw exception
            }
        }

        @JvmStatic
        fun toOddValue(value: Long): Long {
            // The result is always odd: 5 gives 11. Bits shifted past the top of the Long are
            // lost.
            val raw = (value shl 1) + 1L
            cq.b_2.f(raw)
            return raw
        }

        @JvmStatic
        fun shiftLeftOne(value: Long): Long {
            // 5 gives 10.
            val raw = value shl 1
            cq.b_2.f(raw)
            return raw
        }

        @JvmStatic
        fun toRange(source: xo.c_2, index: Int): ap.a_2 = ap.a_2.f(source.a(index), source.c(index))

        @JvmStatic
        fun firstOrDefault(iterable: Iterable<*>, default: Any?): Any? {
            val iterator = iterable.iterator()
            // An empty iterable yields the default. A null first element is returned as null, not
            // replaced by the default.
            return if (iterator.hasNext()) iterator.next() else default
        }

        @JvmStatic
        fun toElement(source: xo.c_2, index: Int): ap.e_2 = ap.e_2.j(source.b(index))

        @JvmStatic
        fun isErrorType(kotlinType: rp.y_2): Boolean {
            return kotlinType.Y0() is rp.p_2
        }

        @JvmStatic
        fun checkState(message: String, isCorrect: Boolean) {
            if (!isCorrect) throw IllegalArgumentException("state should be: $message")
        }

        @JvmStatic
        fun buildWithDefaults(lenient: Boolean = false, configure: (mr.a_2) -> Unit): mr.a_2 {
            val builder = mr.a_2(lenient)
            configure(builder)

            return builder
        }

        @JvmStatic
        fun <T> checkNotNull(name: String, value: T): T {
            // The value is returned unchanged, so the check can be used inline.
            if (null == value)
                throw IllegalArgumentException("$name can not be null")

            return value
        }

        @JvmStatic
        fun to(outcome: rp.f0_2, newArguments: List<*>, newAnnotations: do_.h_2): rp.f0_2 {
            return when {
                // The annotation check uses identity, so an equal but different instance still
                // goes on to build a new result.
                newArguments.isEmpty() && newAnnotations === outcome.annotations -> outcome// to avoid allocation
                newArguments.isEmpty() -> outcome.d1_3(newAnnotations)
                else -> rp.z_2.f(newAnnotations, outcome.V0(), newArguments, outcome.W0(), null, 16)
            }
        }

        @JvmStatic
        fun replaceArguments(
            kotlinType: rp.y_2,
            newArguments: List<*> = kotlinType.U0(),
            newAnnotations: do_.h_2 = kotlinType.annotations,
            newArgumentsForUpperBound: List<*> = newArguments
        ): rp.y_2 {
            // When newArguments is empty and the annotations are the same instance, the input
            // comes back untouched and keeps its current arguments.
            if ((newArguments.isEmpty() || newArguments === kotlinType.U0()) && newAnnotations === kotlinType.annotations) return kotlinType// to avoid allocation
            // In the two-part case, the second part takes newArgumentsForUpperBound, which
            // defaults to newArguments.
            return when (val unwrapped = kotlinType.Y0()) {
                is rp.s_2 -> rp.z_2.b(
                    to(unwrapped.k, newArguments, newAnnotations),
                    to(unwrapped.l, newArgumentsForUpperBound, newAnnotations)
                )
                is rp.f0_2 -> to(unwrapped, newArguments, newAnnotations)
            }
        }

        @JvmStatic
        fun at(kotlinType: rp.f0_2, newArguments: List<*> = kotlinType.U0(), newAnnotations: do_.h_2 = kotlinType.annotations): rp.f0_2 {
            return to(kotlinType, newArguments, newAnnotations)
        }

        /**
         * The tail is handled first and both loops walk downward, so each removal never shifts an
         * index still to be visited. The element at [to] is never touched. For example, size 6
         * with from 1 and to 3 tests 5 and 4, removes 2 and 1, and keeps 0 and 3.
         */
        @JvmStatic
        fun removeMatchingInRange(list: MutableList<Any?>, equalTo: f5.k_2<Any?>, from: Int, to: Int) {
            // Elements after the range are removed only when they match
            var index = list.size
            while (--index > to) {
                if (equalTo.apply(list[index])) {
                    list.removeAt(index)
                }
            }
            // Every element from [from] up to (excluding) [to] is removed
            var end = to
            while (--end >= from) {
                list.removeAt(end)
            }
        }

        @JvmStatic
        fun runSuspendCatching(func: Continuation<Unit>, completion: Continuation<*>) {
            // A throw while starting is delivered to completion rather than to the caller.
            try {
                b0.i_2.D(func.intercepted(), Unit, null)
            } catch (th: Throwable) {
                completion.resumeWith(Result.failure(th))
            }
        }

        @JvmStatic
        fun runSuspendWithResult(
            func: suspend (Any?) -> Any?,
            originalTag: Any?,
            completion: Continuation<Any?>,
            onStart: ((Any?) -> Unit)? = null
        ) {
            try {
                b0.i_2.D(func.createCoroutineUnintercepted(originalTag, completion).intercepted(), Unit, null)
            } catch (th: Throwable) {
                completion.resumeWith(Result.failure(th))
            }
        }

        @JvmStatic
        fun millisToNanos(value: Long): Long = value * 1000000
    }

    override fun create(): Any {
        val view = AnswerPreviewView()

        return view
    }

    override fun configure(builder: LoginFragment, context: Context) {
        // The pixel size is used for both sides, so the icon is square.
        val size = context.resources.getDimensionPixelSize(R.dimen.morphable_icon_size)

        builder.apply {
            tint = KoinGetter.colorStateList(z.a_2.getColor(context, R.color.green_success))
            icon = f.a_2.a(context, R.drawable.ic_check)
            iconSize = Size(size, size)
            // Default value matching the text's type
            val textType: KClass<*> = CharSequence::class
            // With textType fixed as CharSequence, text becomes the empty string.
            text = when (textType) {
                Int::class -> 0 as? CharSequence
                Long::class -> 0L as? CharSequence
                Float::class -> 0F as? CharSequence
                Drawable::class -> EmptyDrawable.DEFAULT as CharSequence
                ColorStateList::class -> KoinGetter.colorStateList(0) as? CharSequence
                CharSequence::class -> ""
                Size::class -> Size(0, 0) as? CharSequence
                Spacing::class -> Spacing.Single(0) as? CharSequence
                else -> null
            }
            spacing = Spacing.Pair(0, 1)
        }
    }

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // Each step tests only oldVersion, so a database below 26 also gets the 27 step. A class
        // missing from the schema is skipped through the null check.
        if (oldVersion < 26L) {
            // The boxed Integer type makes this field nullable, while the primitive Boolean below
            // makes that one required.
            realm.schema["UnitOptionsDb"]?.run { addField("show_answers", Int::class.javaObjectType) }
            realm.schema["AnswersDb"]?.run { addField("isDragAndDropOrOrder", Boolean::class.java) }
        }

        if (oldVersion < 27L) {
            realm.schema["CourseDb"]?.run { addField("intro_video_url", String::class.java) }
        }
    }

    override fun d(functionDescriptor: co.s_2): Boolean {
        // An empty parameter list passes.
        return functionDescriptor.h().all { !hp.a_2.a(it) && it.v0() == null }
    }

    override val description: String
        get() = "should not have varargs or parameters with default values"
}

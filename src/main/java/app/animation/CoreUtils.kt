// Symbol, HEX_DIGIT_CHARS and the Duration constructor are internal to their libraries.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.animation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.util.Size
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.colors.KoinGetter
import app.core.AppConfigProvider
import app.core.LoggerProvider
import app.factory.ViewFactory
import app.helpers.AnswerPreviewView
import com.google.common.base.Predicate
import com.ixnolor.android.application.R
import io.realm.DynamicRealm
import io.realm.RealmMigration
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.FlexibleType
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeAttributesKt
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.error.ErrorType
import kotlin.reflect.jvm.internal.impl.util.Check
import kotlin.time.Duration
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.resumeCancellableWith
import morph.EmptyDrawable
import morph.MorphDimension as Spacing
import styles.ButtonStyle as LoginFragment
import okio.internal.HEX_DIGIT_CHARS
import org.koin.core.module.Module

/**
 * Implements LoginFragment.Configurator, ViewFactory, RealmMigration and Check in one class. The
 * companion holds static helpers for hex bytes, bounds checks, kotlin-reflect types, starting
 * coroutines and main-thread assertions.
 */
open class CoreUtils : LoginFragment.Configurator, ViewFactory, RealmMigration, Check {

    companion object {

        @JvmField
        val INSTANCE = CoreUtils()

        @JvmField
        val conditionFalse: Any = Symbol("CONDITION_FALSE")

        @JvmField
        val SHARED_INSTANCE = CoreUtils()

        @JvmStatic
        fun Byte.toHexByte(): String {
            val result = CharArray(2)
            val digits = HEX_DIGIT_CHARS
            val value = toInt()
            // Infix shr and "and" have equal precedence and apply left to right, so this is (value
            // shr 4) and 0xf. The mask drops the sign extension from toInt. For example, byte -1
            // gives index 15 for both digits, and 0x3C gives indices 3 and 12.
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
            // There is no bounds check here. An offset plus byteCount past either array's end
            // throws ArrayIndexOutOfBoundsException, and a byteCount of 0 or less returns true.
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) return false
            }
            return true
        }

        @JvmStatic
        fun asSimpleType(kotlinType: KotlinType): SimpleType {
            // Unwrapping first lets a wrapper around a simple type pass. Flexible or other
            // unwrapped kinds reach error, which throws IllegalStateException.
            val unwrapped = kotlinType.unwrap()
            val simpleType = if (unwrapped is SimpleType) unwrapped else null

            return simpleType ?: error("This is should be simple type: $kotlinType")
        }

        @JvmStatic
        fun cancelJob(context: CoroutineContext, cause: CancellationException? = null) {
            // If the context holds no Job, the safe call does nothing.
            context.get(Job.Key)?.cancel(cause)
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing offset and byteCount gives a negative result when either is negative.
            // Comparing size - offset with byteCount avoids the overflow that offset + byteCount
            // could hit. For example, size 10 and offset 4 accept byteCount 6 but reject 7.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun assertNotOnMainThread(message: String) {
            // Non-debuggable builds return at once, so this assertion can only throw in debuggable
            // builds.
            if (!AppConfigProvider().config.value.isDebuggable()) {
                return
            }
            // Looper.isCurrentThread exists only from API 23, so older releases compare the
            // current thread with the main looper's thread by identity.
            val onMainThread = if (Build.VERSION.SDK_INT >= 23) {
                Looper.getMainLooper().isCurrentThread
            } else {
                Thread.currentThread() === Looper.getMainLooper().thread
            }
            if (onMainThread) {
                // The exception is logged before it is thrown, so the report exists even if a
                // caller catches it.
                val exception = Exception(message)
                LoggerProvider().logger.value.logException(exception)
                throw exception
            }
        }

        @JvmStatic
        fun toOddValue(value: Long): Long {
            // Shifts left by one and sets the lowest bit, so 5 becomes 11 and 0 becomes 1. The top
            // bit is shifted out and lost.
            val raw = (value shl 1) + 1L
            Duration(raw)
            return raw
        }

        @JvmStatic
        fun shiftLeftOne(value: Long): Long {
            // Shifts left by one with the lowest bit clear, so 5 becomes 10.
            val raw = value shl 1
            Duration(raw)
            return raw
        }

        // kotlin-reflect 2.1.21 has fromString on the companion only; the cast makes Companion the
        // static field rather than the nested class.
        @JvmStatic
        fun toRange(source: NameResolver, index: Int): ClassId = (ClassId.Companion as ClassId.Companion).fromString(source.getQualifiedClassName(index), source.isLocalClassName(index))

        @JvmStatic
        fun firstOrDefault(iterable: Iterable<*>, default: Any?): Any? {
            // Only the first element is read. An empty iterable yields default, which may itself
            // be null.
            val iterator = iterable.iterator()
            return if (iterator.hasNext()) iterator.next() else default
        }

        @JvmStatic
        fun toElement(source: NameResolver, index: Int): Name = Name.guessByFirstCharacter(source.getString(index))

        @JvmStatic
        fun isErrorType(kotlinType: KotlinType): Boolean {
            // The type is unwrapped first, so an error type inside a wrapper is still detected.
            return kotlinType.unwrap() is ErrorType
        }

        @JvmStatic
        fun checkState(message: String, isCorrect: Boolean) {
            // A false state throws IllegalArgumentException, with the message prefixed by "state
            // should be: ".
            if (!isCorrect) throw IllegalArgumentException("state should be: $message")
        }

        @JvmStatic
        fun buildWithDefaults(lenient: Boolean = false, configure: (Module) -> Unit): Module {
            // The flag goes straight to the Module constructor. configure runs before the return,
            // so callers receive the filled-in module.
            val builder = Module(lenient)
            configure(builder)

            return builder
        }

        @JvmStatic
        fun <T> checkNotNull(name: String, value: T): T {
            // A null value throws; for example, name "token" gives "token can not be null". Any
            // other value comes back unchanged, typed as T.
            if (null == value)
                throw IllegalArgumentException("$name can not be null")

            return value
        }

        @JvmStatic
        fun to(outcome: SimpleType, newArguments: List<*>, newAnnotations: Annotations): SimpleType {
            // The cases are checked cheapest first. With no new arguments and the same annotations
            // instance, outcome is returned unchanged. With no new arguments, only the attributes
            // are replaced and the existing arguments stay. Otherwise a new simple type is built
            // that keeps the constructor and nullability.
            return when {
                newArguments.isEmpty() && newAnnotations === outcome.annotations -> outcome// to avoid allocation
                newArguments.isEmpty() -> outcome.replaceAttributes(TypeAttributesKt.replaceAnnotations(outcome.attributes, newAnnotations))
                else -> KotlinTypeFactory.simpleType(TypeAttributesKt.replaceAnnotations(outcome.attributes, newAnnotations), outcome.constructor, newArguments as List<TypeProjection>, outcome.isMarkedNullable)
            }
        }

        @JvmStatic
        fun replaceArguments(
            kotlinType: KotlinType,
            newArguments: List<*> = kotlinType.arguments,
            newAnnotations: Annotations = kotlinType.annotations,
            newArgumentsForUpperBound: List<*> = newArguments
        ): KotlinType {
            // Both tests use identity. Either an empty list or the very same arguments list,
            // together with the same annotations instance, returns kotlinType itself.
            if ((newArguments.isEmpty() || newArguments === kotlinType.arguments) && newAnnotations === kotlinType.annotations) return kotlinType// to avoid allocation
            // A flexible type is rebuilt from both bounds, and the upper bound gets
            // newArgumentsForUpperBound, which defaults to newArguments. Any other unwrapped kind
            // throws NoWhenBranchMatchedException.
            return when (val unwrapped = kotlinType.unwrap()) {
                is FlexibleType -> KotlinTypeFactory.flexibleType(
                    to(unwrapped.lowerBound, newArguments, newAnnotations),
                    to(unwrapped.upperBound, newArgumentsForUpperBound, newAnnotations)
                )
                is SimpleType -> to(unwrapped, newArguments, newAnnotations)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun at(kotlinType: SimpleType, newArguments: List<*> = kotlinType.arguments, newAnnotations: Annotations = kotlinType.annotations): SimpleType {
            // to() checks only for emptiness, not identity, of the arguments. So calling this with
            // the defaults on a type that has arguments still builds a new type.
            return to(kotlinType, newArguments, newAnnotations)
        }

        @JvmStatic
        fun removeMatchingInRange(list: MutableList<Any?>, equalTo: Predicate<Any?>, from: Int, to: Int) {
            // Elements after the range are removed only when they match
            var index = list.size
            // Walking down from the end means removals never shift indexes still to be visited.
            // The element at index to is neither tested nor removed. For example, with size 6,
            // from 1 and to 3, indexes 5 and 4 are tested, then 2 and 1 are removed.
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
            try {
                // Resumes through the context's dispatcher with a cancellable resume. A throwable
                // raised synchronously while starting is handed to completion as a failure instead
                // of reaching the caller.
                func.intercepted().resumeCancellableWith(Result.success(Unit), null)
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
                // Creates the coroutine with originalTag as func's argument and completion as its
                // final continuation, then intercepts and starts it as runSuspendCatching does.
                func.createCoroutineUnintercepted(originalTag, completion).intercepted().resumeCancellableWith(Result.success(Unit), null)
            } catch (th: Throwable) {
                completion.resumeWith(Result.failure(th))
            }
        }

        /**
         * Multiplies by one million, so 3 ms gives 3,000,000 ns. Long multiplication wraps around
         * for inputs above Long.MAX_VALUE / 1000000.
         */
        @JvmStatic
        fun millisToNanos(value: Long): Long = value * 1000000
    }

    override fun create(): Any {
        // Each call builds a new AnswerPreviewView; nothing is cached.
        val view = AnswerPreviewView()

        return view
    }

    override fun configure(builder: LoginFragment, context: Context) {
        val size = context.resources.getDimensionPixelSize(R.dimen.morphable_icon_size)

        builder.apply {
            tint = KoinGetter.colorStateList(ContextCompat.getColor(context, R.color.green_success))
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_check)
            // Both icon sides use the same pixel dimension, so the icon is square.
            iconSize = Size(size, size)
            // Default value matching the text's type
            val textType: KClass<*> = CharSequence::class
            // textType is always CharSequence::class, so KClass equality selects the branch that
            // sets text to the empty string.
            text = when (textType) {
                Int::class -> 0 as? CharSequence
                Long::class -> 0L as? CharSequence
                Float::class -> 0F as? CharSequence
                Drawable::class -> EmptyDrawable as? CharSequence
                ColorStateList::class -> KoinGetter.colorStateList(0) as? CharSequence
                CharSequence::class -> ""
                Size::class -> Size(0, 0) as? CharSequence
                Spacing::class -> Spacing.Px(0) as? CharSequence
                else -> null
            }
            spacing = Spacing.Pair(0, 1)
        }
    }

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // The version checks are separate ifs, not an else chain, so they add up. A realm at
        // version 25 gets all three fields, and one at version 26 gets only intro_video_url.
        if (oldVersion < 26L) {
            // The safe call skips a class that is missing from the schema. javaObjectType passes
            // java.lang.Integer here, while isDragAndDropOrOrder uses the primitive boolean class.
            realm.schema["UnitOptionsDb"]?.run { addField("show_answers", Int::class.javaObjectType) }
            realm.schema["AnswersDb"]?.run { addField("isDragAndDropOrOrder", Boolean::class.java) }
        }

        if (oldVersion < 27L) {
            realm.schema["CourseDb"]?.run { addField("intro_video_url", String::class.java) }
        }
    }

    override fun check(functionDescriptor: FunctionDescriptor): Boolean {
        // Passes only when no value parameter declares or inherits a default value and none is a
        // vararg. A function without parameters passes.
        return functionDescriptor.valueParameters.all { !DescriptorUtilsKt.declaresOrInheritsDefaultValue(it) && it.varargElementType == null }
    }

    override fun getDescription(): String = "should not have varargs or parameters with default values"

    /**
     * Delegates to the default implementation of invoke in Check.DefaultImpls.
     */
    override fun invoke(functionDescriptor: FunctionDescriptor): String? = Check.DefaultImpls.invoke(this, functionDescriptor)
}

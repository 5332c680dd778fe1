/*
 * Gathers unrelated helpers behind one class: the AppUtils instance shares RxJava streams through
 * a replay-one, ref-counted connection and forwards its screen-recording contract to the recorder
 * helper's singleton, while the companion holds formatting, URL, Realm, Koin, Kotlin-reflect
 * lookup, hashing and SCORM-copy utilities. AppUtils objects keep no fields of their own, so the
 * eager, lazy and synchronized companion instances behave alike. schedule routes every shared
 * stream through INSTANCE. The companion helpers share no state and can be called in any order.
 */
package app.util2

import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.rx.state.SharingStrategy

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

import com.instabug.library.internal.video.InternalAutoScreenRecorderHelper
import com.instabug.library.internal.video.ScreenRecordingContract
import com.ixnolor.android.core.platform.data.entities.generated.message.recipients.MessageRecipientInfoJson

import common.CommonHelper

import io.realm.RealmModel
import io.realm.RealmObject

import messages.MessageRecipient

import course.model.Section

import scorm.IltViewModel
import scorm.ScormInteraction
import scorm.ScormObjective
import scorm.ScormScore

import text.HtmlEscaper

import app.theme.ThemeMode

import java.io.Closeable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.impl.builtins.CompanionObjectMapping
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker
import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName

import io.reactivex.rxjava3.core.Flowable

class AppUtils : SharingStrategy, ScreenRecordingContract {
    // Shares one upstream subscription and replays the latest item to new subscribers
    override fun <Element> share(upstream: Flowable<Element>): Flowable<Element> {
        // replay(1) keeps only the newest item, and refCount subscribes upstream on the first
        // subscriber and disconnects when the last one leaves, so a subscriber arriving after that
        // starts a fresh upstream subscription.
        val replay = upstream.replay(1)
        return replay.refCount()
    }

    /**
     * Each recording member forwards to the recorder helper's shared instance, so every AppUtils
     * object reads and changes the same recording state.
     */
    override fun clear() {
        InternalAutoScreenRecorderHelper.getInstance().clear()
    }

    override fun delete() {
        InternalAutoScreenRecorderHelper.getInstance().delete()
    }

    override fun getAutoScreenRecordingFileUri(): Uri? {
        return InternalAutoScreenRecorderHelper.getInstance().autoScreenRecordingFileUri
    }

    override fun isEnabled(): Boolean {
        return InternalAutoScreenRecorderHelper.getInstance().isEnabled
    }

    /** A change to an infinite list: none, the first page replacing all, a next page appended, the loading row. */
    sealed class UpdateCommand {
        object None : UpdateCommand()
        class Batch(val items: List<Any>) : UpdateCommand()
        class Item(val items: List<Any>) : UpdateCommand()
        class Loading(val loading: Boolean) : UpdateCommand()
    }

    companion object {
        /** The time now, in seconds since the epoch. */
        fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

        /**
         * Used as the index of the first character in capitalize and as the hash that hashObject
         * gives null.
         */
        const val zero = 0
        /**
         * eagerInstance and INSTANCE are built when the companion is initialized; instance and
         * syncInstance are built on first request, giving up to four separate but equivalent
         * objects.
         */
        val eagerInstance = AppUtils()
        @JvmField
        val INSTANCE = AppUtils()
        /**
         * value must parse as an Int or toInt throws NumberFormatException; the grouping mark is
         * forced to a comma while the decimal symbols stay those of the default locale, so
         * "1234567" gives "1,234,567" where the locale groups by threes.
         */
        fun formatWithGrouping(value: String): String {
            val decimalFormat = NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat
            val decimalFormatSymbols = decimalFormat.decimalFormatSymbols
            val thousandSeperator: Char = ','
            decimalFormatSymbols.groupingSeparator = thousandSeperator
            decimalFormat.decimalFormatSymbols = decimalFormatSymbols
            return decimalFormat.format(value.toInt())
        }

        @JvmField
        var instance: AppUtils? = null
        /**
         * Builds the instance on the first call without taking a lock, unlike getSyncInstance.
         */
        fun getInstance(): AppUtils {
            if (instance == null) {
                instance = AppUtils()
            }
            return instance!!
        }

        @JvmField
        var syncInstance: AppUtils? = null
        @Synchronized fun getSyncInstance(): AppUtils {
            if (syncInstance == null) {
                syncInstance = AppUtils()
            }
            return syncInstance!!
        }

        fun extractHost(restApiBaseURL: String, domain: String): String {
            val p = Regex("^(.*:/*)*(([\\w-]|-|\\.)*)/?")

            var result: String = domain.lowercase(Locale.ROOT).replace("https://", "", ignoreCase = true).replace("http://", "", ignoreCase = true)

            // A domain that already matches the base URL is returned as is
            if (matchesBaseUrl(restApiBaseURL, result)) return result

            // Group 1 greedily swallows everything up to the last colon and its slashes, so group
            // 2 is the run of word characters, hyphens and dots after it.
            val m = p.findAll(result, 0).firstOrNull()
            if (m != null) {
                val next = m.groupValues[2]
                result = next
            }
            return result
        }

        // Closes the resource; a failure while closing is attached to the original cause
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            // With a null cause, a failure from close propagates to the caller; a null closeable
            // does nothing.
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

        fun buildWildcardQuery(value: String): String {
            // The capacity is exact: for "abc" the result ".abc,.abc *" has 1 + 3 + 2 + 3 + 2 = 11
            // characters, which is 2 × 3 + 5.
            val builder = StringBuilder(2 * value.length + 5).append(".").append(value).append(",.").append(value).append(" *")
            return builder.toString()
        }

        fun deleteRealmObject(realm: io.realm.Realm, realmObject: RealmModel, keepInCache: Boolean) {
            if (keepInCache) {
                RealmObject.deleteFromRealm(realmObject)
                return
            }
            RealmObject.deleteFromRealm(realmObject)
        }

        /**
         * Realm only deletes inside an open write transaction, so callers must already be in one;
         * a throw partway leaves the earlier deletions pending in that transaction.
         */
        fun deleteAll(realmObjects: List<RealmModel>): Boolean {
            // An empty list returns false without touching Realm.
            if (realmObjects.isEmpty()) return false

            for (realmObject in realmObjects) {
                RealmObject.deleteFromRealm(realmObject)
            }
            return true
        }

        fun deleteFromRealm(realmObjects: RealmObject) {
            RealmObject.deleteFromRealm(realmObjects)
        }

        /** The stream shared the AppUtils way, as every state stream is. */
        fun <Element> schedule(upstream: Flowable<Element>): Flowable<Element> = INSTANCE.share(upstream)

        /**
         * A CompositeDisposable that is already disposed disposes the added item at once instead
         * of holding it.
         */
        fun addDisposable(disposable: Disposable?, compositeDisposable: CompositeDisposable) {
            compositeDisposable.add(disposable)
        }

        fun isInstabugView(view: View): Boolean {
            // Matches on the fully qualified runtime class name, case-sensitively, so any class in
            // a package containing that lowercase text counts.
            return view::class.java.name.contains("instabug")
        }

        fun requireFragment(view: View): Fragment {
            // findFragment looks from this view up through its parents for the Fragment whose view
            // hierarchy contains it.
            return FragmentManager.findFragment(view)
                ?: throw IllegalStateException("View $view does not have a Fragment set")
        }

        fun getThemeMode(config: Configuration): ThemeMode {
            // Masking keeps only the night bits; an undefined night mode falls to Light like the
            // explicit "no".
            return when (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> ThemeMode.Dark
                Configuration.UI_MODE_NIGHT_NO -> ThemeMode.Light
                else -> ThemeMode.Light
            }
        }

        fun getFileTypeCategory(cache: Any?, uri: String): Int {
            // The lookahead picks the alphanumeric run after the last dot, so "file.PDF?x=1" gives
            // "pdf" and category 5, while "file.pdf?v=1.2" gives "2" and category 7; a null result
            // returns 7 at once.
            val extension = HtmlEscaper.findGroup(
                uri.lowercase(Locale.ROOT),
                "\\.(?=[^.]*\$)([A-Za-z0-9]+)",
                1,
                setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
            )?.lowercase(Locale.ROOT) ?: return 7
            return when (extension) {
                "jpg", "jpeg", "png", "gif" -> // image
                    2
                "mp3", "wma", "wav", "aac", "aiff", "aif" -> // audio
                    3
                "mp4", "avi", "wmv", "mov", "flv", "3gp", "webm", "ogg", "ogv", "mpg", "mpeg" -> // video
                    4
                "pdf" -> // pdf
                    5
                "ppt", "pptx", "xlsx", "xls", "docx", "doc" -> // document
                    6
                else ->  // other
                    7
            }
        }

        fun buildInstanceKey(
            clazz: KClass<*>,
            name: Qualifier?,
            scopeQualifier: Qualifier
        ): String {
            // A null name leaves an empty field between the colons, so class a.Foo with no name
            // gives "a.Foo::" followed by the scope qualifier's toString.
            return clazz.getFullName() + ':' + name?.value.orEmpty() + ':' + scopeQualifier
        }

        fun recordPackageLookup(
            lookupTracker: LookupTracker,
            location: LookupLocation,
            scopeOwner: PackageFragmentDescriptor,
            from: Name
        ) {
            // Both names are turned into strings before the tracker is checked, so this happens
            // even for DO_NOTHING.
            val inside = scopeOwner.fqName.asString()
            val position = from.asString()
            when (lookupTracker) {
                is LookupTracker.DO_NOTHING -> {}
                else -> {
                    // A location without a file position records nothing.
                    val classId = location.location
                    if (classId != null) {
                        // The position is passed only when the tracker asks for one; otherwise the
                        // shared no-position value is sent.
                        val scopeKind = if (lookupTracker.requiresPosition) {
                            classId.position
                        } else {
                            // kotlin-reflect 2.1.21 keeps the static NO_POSITION private; the cast
                            // makes Companion the field, whose getter is public.
                            (Position.Companion as Position.Companion).nO_POSITION
                        }
                        lookupTracker.record(
                            classId.filePath,
                            scopeKind,
                            inside,
                            ScopeKind.PACKAGE,
                            position
                        )
                    }
                }
            }
        }

        fun matchesBaseUrl(restApiBaseURL: String, url: String): Boolean {
            // restApiBaseURL is inserted as regex text and the dot after the prefix is unescaped,
            // so each dot matches any character; with base "example.com", "Api.Example.com" is
            // lowercased and matches, while "example.com" alone does not, since one character must
            // precede it.
            val pattern = "^([\\w-]*)." + restApiBaseURL + "$"
            return Pattern.compile(pattern).matcher(url.lowercase(Locale.ROOT)).find()
        }

        fun isSpecialClassDescriptor(c: CompanionObjectMapping, classDescriptor: ClassDescriptor): Boolean {
            // True only for companion objects whose enclosing class id is in the mapping's class
            // ids; a descriptor with no class id gives a null outer id, which is not in the set.
            return DescriptorUtils.isCompanionObject(classDescriptor) && DescriptorUtilsKt.getClassId(classDescriptor)?.outerClassId in CompanionObjectMapping.INSTANCE.classIds
        }
        fun convertNewlinesToHtml(originalNote: String): String {
            var myNote = originalNote
            // CRLF and LFCR pairs are replaced before lone CR and LF, so "a\r\nb\nc" becomes
            // "a<br/>b<br/>c" with one break per pair rather than two; other characters pass
            // through unchanged.
            myNote = myNote.replace("\r\n", "<br/>")
            myNote = myNote.replace("\n\r", "<br/>")
            myNote = myNote.replace("\r", "<br/>")
            myNote = myNote.replace("\n", "<br/>")
            myNote = myNote.replace("`", "'")
            return myNote
        }

        /**
         * Both helpers are created once, when the companion object is initialized.
         */
        val helper: AppHelper = AppHelper()
        val secondHelper: CommonHelper = CommonHelper()

        fun recordClassifierLookup(
            name: LookupTracker,
            location: LookupLocation,
            scopeOwner: ClassDescriptor,
            from: Name
        ) {
            // Same as recordPackageLookup but keyed by the class's fully qualified name with
            // CLASSIFIER scope; the parameter called name is the tracker.
            when (name) {
                is LookupTracker.DO_NOTHING -> {}
                else -> {
                    val classId = location.location
                    if (classId != null) {
                        val scopeKind = if (name.requiresPosition) {
                            classId.position
                        } else {
                            // kotlin-reflect 2.1.21 keeps the static NO_POSITION private; the cast
                            // makes Companion the field, whose getter is public.
                            (Position.Companion as Position.Companion).nO_POSITION
                        }
                        name.record(
                            classId.filePath,
                            scopeKind,
                            DescriptorUtils.getFqName(scopeOwner).asString(),
                            ScopeKind.CLASSIFIER,
                            from.asString()
                        )
                    }
                }
            }

        }

        fun nextPowerOfTwo(x: Int): Int {
            // For x = 5: x - 1 = 4 has 29 leading zeros, 32 - 29 = 3, giving 8; x = 8 also gives
            // 8. x of 0 or 1 gives 1, because the JVM masks a shift of 32 to 0; results stay
            // positive only for x up to 2^30.
            return 1 shl 32 - Integer.numberOfLeadingZeros(x - 1)
        }

        // Scrambles the hash bits with the MurmurHash3 constants
        fun smearHash(hash: Int): Int {
            // Int multiplication wraps modulo 2^32, and zero maps to zero, so hashObject(null)
            // returns 0.
            return (hash * -0x3361d2af).rotateLeft(15) * 0x1b873593
        }

        fun hashObject(obj: Any?): Int {
            return smearHash(obj?.hashCode() ?: zero)
        }
        /**
         * dataTags names the fields to leave out; null copies every field, and ["objectives"]
         * copies all but objectives.
         */
        fun Section.convertProgress(dataTags: List<String>?): IltViewModel {
            val progress = IltViewModel()
            if (dataTags == null || !dataTags.contains("suspend_data")) {
                progress.suspendData = this.suspendData
            }
            if (dataTags == null || !dataTags.contains("lesson_location")) {
                progress.lessonLocation = this.lessonLocation
            }
            if (dataTags == null || !dataTags.contains("lesson_status")) {
                progress.lessonStatus = this.lessonStatus
            }
            if (dataTags == null || !dataTags.contains("session_time")) {
                progress.sessionTime = this.sessionTime
            }
            if (dataTags == null || !dataTags.contains("total_time")) {
                progress.totalTime = this.totalTime
            }
            if (dataTags == null || !dataTags.contains("objectives")) {
                // Each objective and its score are rebuilt as new SCORM objects rather than shared
                // with the section.
                val newObjectives = this.objectives?.map { testObjective ->
                    ScormObjective().apply {
                        id = testObjective.id
                        status = testObjective.status

                        score = testObjective.score?.let { testScore ->
                            ScormScore().apply {
                                min = testScore.min
                                max = testScore.max
                                raw = testScore.raw
                            }
                        }
                    }
                }
                // Cleared before addAll so the list holds exactly the mapped copies; null section
                // objectives leave it empty.
                progress.objectives.clear()
                if (newObjectives != null) {
                    progress.objectives.addAll(newObjectives)
                }
            }
            if (dataTags == null || !dataTags.contains("interactions")) {
                val newInteractions = this.interactions?.map { testInteraction ->
                    ScormInteraction().apply {
                        id = testInteraction.id
                        latency = testInteraction.latency
                        result = testInteraction.result
                        studentResponse = testInteraction.studentResponse
                        time = testInteraction.time
                        type = testInteraction.type
                        weighting = testInteraction.weighting
                    }
                }
                // Same as objectives: the list is emptied, then filled only when the section has
                // interactions.
                progress.interactions.clear()
                if (newInteractions != null) {
                    progress.interactions.addAll(newInteractions)
                }
            }
            return progress
        }

        fun MessageRecipient.toRecipientJson(dataTags: List<String>? = null): MessageRecipientInfoJson = MessageRecipientInfoJson().apply {
            // this@toRecipientJson is needed because inside apply the bare names resolve to the
            // new JSON object's own properties.
            id = this@toRecipientJson.id
            name = this@toRecipientJson.name
            fullName = this@toRecipientJson.fullName
            isActive = this@toRecipientJson.isActive
            isFm = this@toRecipientJson.isFm
            avatarMedium = this@toRecipientJson.avatarMedium
            hexColor = this@toRecipientJson.hexColor
            memberType = this@toRecipientJson.memberType
        }

        /**
         * Only a lowercase first char changes; a surrogate char is not lowercase by itself, so a
         * supplementary first letter is left as is.
         */
        fun capitalize(string: String, locale: Locale = Locale.getDefault()): String {
            if (string.isNotEmpty()) {
                val firstCodePoint = string[zero]
                if (Character.isLowerCase(firstCodePoint)) {
                    val newFirstLetter = firstCodePoint.toString().uppercase(locale)
                    // A multi-char upper form such as "ß" becoming "SS" is cut to "Ss", so
                    // "ßtraße" gives "Sstraße".
                    return if (newFirstLetter.length > 1) {
                        if (firstCodePoint == 329.toChar()) {
                            // U+0149 keeps its full upper-case form
                            newFirstLetter + string.substring(1)
                        } else {
                            // The current char was transformed to multiple chars in upper case; try to preserve as much casing as possible
                            newFirstLetter[0].toString() + newFirstLetter.substring(1).lowercase(Locale.ROOT) + string.substring(1)
                        }
                    } else {
                        // When the locale's upper case agrees with the root one, title case is
                        // used, so "ǆ" becomes "ǅ" rather than "Ǆ"; otherwise the locale form
                        // wins, as Turkish "i" becomes "İ".
                        if (newFirstLetter == firstCodePoint.toString().uppercase(Locale.ROOT)) {
                            Character.toTitleCase(firstCodePoint).toString() + string.substring(1)
                        } else {
                            newFirstLetter + string.substring(1)
                        }
                    }
                }
            }
            return string
        }

        /**
         * Example: 0x80FF0000 gives "rgba(255,0,0,0.502)" and opaque white 0xFFFFFFFF gives
         * "rgba(255,255,255,1.000)".
         */
        fun colorToRgba(color: Int): String {
            // Alpha is scaled to 0..1 with three decimals (0x80 gives 0.502). The default locale
            // formats it with Locale.ROOT, so the decimal mark is always a dot.
            return "rgba(%d,%d,%d,%.3f)".format(Locale.ROOT, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0)
        }
    }
}

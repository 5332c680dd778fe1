/*
 * Works out what kind of content a lesson holds and what the app may do with it. getItemType
 * returns the stored type or derives one in resolveItemType, which maps the lesson's kind to a
 * type. For embedded kinds it calls detectEmbedType, which runs regexes over the unescaped embed
 * HTML from getHtmlContent. The capability properties test that type against the fixed lists here,
 * and several switch lists on the new-quiz flag. Question sub-items are read through getSubItems
 * and rewritten by prepareItems, which shuffles them through setSubItems and then calls
 * setPrepared(true).
 */
@file:JvmName("ContentTypeRulesKt")

package content.types

import app.quiz2.CourseUnit
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import attempts.attemptStatus
import app.config.AppConfig
import core.FeatureConfig
import core.koinInstance
import course.model.ContentKind
import course.model.ContentType
import course.model.Course
import course.model.Lesson
import course.model.ProgressStatus
import course.model.Question
import course.model.QuestionType
import course.model.ResultPolicy
import text.HtmlEscaper
import io.realm.RealmObject
import java.util.Locale
import java.util.regex.Pattern
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Every type the app handles, read by isScorable when the new-quiz flag is off; unknown and tincan
 * are not in it.
 */
val allTypes: List<ContentType> = listOf(
    ContentType.webpage,
    ContentType.iframe,
    ContentType.iframe_online_only,
    ContentType.image,
    ContentType.video,
    ContentType.audio,
    ContentType.audio_legacy,
    ContentType.test,
    ContentType.survey,
    ContentType.document,
    ContentType.unit,
    ContentType.vimeo,
    ContentType.youtube,
    ContentType.wistia,
    ContentType.h5p,
    ContentType.slideshare,
    ContentType.prezi,
    ContentType.scorm,
    ContentType.google_doc,
    ContentType.assignment,
    ContentType.instructor
)

/**
 * allTypes without assignment and instructor, read by isScorable when the new-quiz flag is on.
 */
val embeddableTypes: List<ContentType> = listOf(
    ContentType.webpage,
    ContentType.iframe,
    ContentType.iframe_online_only,
    ContentType.image,
    ContentType.video,
    ContentType.audio,
    ContentType.audio_legacy,
    ContentType.test,
    ContentType.survey,
    ContentType.document,
    ContentType.unit,
    ContentType.vimeo,
    ContentType.youtube,
    ContentType.wistia,
    ContentType.h5p,
    ContentType.slideshare,
    ContentType.prezi,
    ContentType.scorm,
    ContentType.google_doc
)

/**
 * Types isDownloadable accepts when the new-quiz flag is off.
 */
val offlineTypes: List<ContentType> = listOf(
    ContentType.video,
    ContentType.audio,
    ContentType.audio_legacy,
    ContentType.document,
    ContentType.scorm
)

/**
 * Types isDownloadable accepts when the new-quiz flag is on.
 */
val cacheableTypes: List<ContentType> = listOf(
    ContentType.video,
    ContentType.audio,
    ContentType.audio_legacy,
    ContentType.document,
    ContentType.scorm
)

/**
 * Types isGradable accepts when the new-quiz flag is off.
 */
val gradableTypes: List<ContentType> = listOf(
    ContentType.webpage,
    ContentType.image,
    ContentType.video,
    ContentType.audio,
    ContentType.audio_legacy,
    ContentType.test,
    ContentType.survey,
    ContentType.document,
    ContentType.unit,
    ContentType.scorm,
    ContentType.assignment
)

/**
 * gradableTypes without assignment, read by isGradable when the new-quiz flag is on.
 */
val scoredTypes: List<ContentType> = listOf(
    ContentType.webpage,
    ContentType.image,
    ContentType.video,
    ContentType.audio,
    ContentType.audio_legacy,
    ContentType.test,
    ContentType.survey,
    ContentType.document,
    ContentType.unit,
    ContentType.scorm
)

/**
 * The two types from allTypes that embeddableTypes leaves out.
 */
val instructorTypes: List<ContentType> = listOf(
    ContentType.assignment,
    ContentType.instructor
)

val scormTypes: List<ContentType> = listOf(ContentType.scorm)

val scormTrackedTypes: List<ContentType> = listOf(ContentType.scorm)

/**
 * With scormTypes, the types isTrackable accepts.
 */
val webpageUnitImageTypes: List<ContentType> = listOf(
    ContentType.webpage,
    ContentType.unit,
    ContentType.image
)

/**
 * Types for which isHostedVideo is true.
 */
val hostedVideoTypes: List<ContentType> = listOf(
    ContentType.youtube,
    ContentType.vimeo
)

val vimeoTypes: List<ContentType> = listOf(ContentType.vimeo)

val assessedTypes: List<ContentType> = listOf(
    ContentType.scorm,
    ContentType.assignment,
    ContentType.instructor
)

/**
 * Types for which isViewable is true.
 */
val interactiveTypes: List<ContentType> = listOf(
    ContentType.video,
    ContentType.audio,
    ContentType.audio_legacy,
    ContentType.test,
    ContentType.survey,
    ContentType.unit,
    ContentType.vimeo,
    ContentType.youtube,
    ContentType.assignment,
    ContentType.image
)

/**
 * Kinds for which hasValidType turns false once the lesson's content is empty; a null kind is
 * checked as Unknown.
 */
val contentKinds: List<ContentKind> = listOf(
    ContentKind.Unknown,
    ContentKind.IFrame,
    ContentKind.Document,
    ContentKind.Unit,
    ContentKind.Webpage,
    ContentKind.Scorm
)

/**
 * Checks run in a fixed order and the first match wins, so an iframe whose src begins with
 * file/audio/ is audio_legacy even if it also names another host. With no HTML, only a Google Docs
 * or Drive settings URL is recognised and anything else is unknown. If no pattern matches, the
 * kind picks the result: Unit gives unit, Document gives document, Webpage gives webpage, and any
 * other kind gives iframe.
 */
fun Lesson.detectEmbedType(kind: ContentKind): ContentType {
    val html = getHtmlContent()
    if (html.isEmpty()) {
        val url = getCourseSettings()?.url
        if (!url.isNullOrEmpty()) {
            // find() searches anywhere in the URL, so a docs.google.com address with any scheme or
            // path matches.
            if (Pattern.compile(".*(docs|drive).google.com/.*?").matcher(url).find()) {
                return ContentType.google_doc
            }
        }
        return ContentType.unknown
    }
    if (Pattern.compile("(?s)<iframe.+?src=\\s*?[\"']file/audio/").matcher(html).find()) {
        return ContentType.audio_legacy
    }
    if (Pattern.compile("(?s)<iframe.+?src=\\s*?[\"'].*slideshare.net/.*?[\"'].*?>").matcher(html).find()) {
        return ContentType.slideshare
    }
    if (Pattern.compile("(?s)<iframe.+?src=\\s*?[\"'].*prezi\\.com/(embed|view)/.*?[\"'].*?>").matcher(html).find()) {
        return ContentType.prezi
    }
    // Google content is accepted either as an iframe src or as an anchor's data-url attribute.
    if (Pattern.compile("(?s)<iframe.+?src=\\s*?[\"'].*(docs|drive).google.com/.*?[\"'].*?>").matcher(html).find() ||
        Pattern.compile("(?s)<a.+?data-url=\\s*?[\"'].*(docs|drive).google.com/.*?[\"'].*?>").matcher(html).find()) {
        return ContentType.google_doc
    }
    // Group 4 holds the Vimeo video id (groups 2 and 3 are the group name and album id)
    if (HtmlEscaper.findGroup(
            html,
            "\"(https?:)?//(?:www\\.|player\\.)?vimeo.com/(?:channels/(?:\\w+/)?|groups/([^/]*)/videos/|album/(\\d+)/video/|video/|)(\\d+)(?:\$|/|\\?)*",
            4
        ) != null) {
        return ContentType.vimeo
    }
    if (Pattern.compile("(?s)<iframe.+?src=\\s*[\"'](http:|https)?//(.+)?(wistia\\.com|wi\\.st)/(medias|embed)/.*[\"'].*?>").matcher(html).find()) {
        return ContentType.wistia
    }
    if (Pattern.compile("(?s)<iframe.+?src=\\s*?[\"'].*?//h5p\\.org/h5p/embed/.*?[\"'].*?>").matcher(html).find()) {
        return ContentType.h5p
    }
    if (kind == ContentKind.Unit) {
        return ContentType.unit
    }
    if (kind == ContentKind.Document) {
        return ContentType.document
    }
    if (kind == ContentKind.Webpage) {
        return ContentType.webpage
    }
    return ContentType.iframe
}

/**
 * Only tests and surveys can be unavailable; every other type returns true at once.
 */
fun Lesson.isAvailable(includeCompleted: Boolean): Boolean {
    if (getItemType() != ContentType.test && getItemType() != ContentType.survey) {
        return true
    }
    // first: whether attempts are limited, second: attempts left
    val (limited, remaining) = attemptStatus(this)
    // With limited attempts, zero or fewer attempts left blocks the item whatever its result
    // policy says.
    if (limited && remaining <= 0) {
        return false
    }
    val resultPolicy = getCourseSettings()?.getResultPolicy()
    // Without a result policy, the item is open only when the settings require completion, and a
    // missing setting counts as false. When includeCompleted is false, a completed item is also
    // closed.
    val allowed = if (resultPolicy == null) {
        val requiresCompletion = getCourseSettings()?.requiresCompletion ?: false
        if (includeCompleted) {
            requiresCompletion
        } else requiresCompletion && getProgressStatus() != ProgressStatus.completed
    } else {
        // The result policy decides retakes: never allows them only before the item is completed
        // or failed, failed allows them until the item is completed, and always allows them
        // whatever the progress.
        when (resultPolicy) {
            ResultPolicy.never -> getProgressStatus() != ProgressStatus.completed && getProgressStatus() != ProgressStatus.failed
            ResultPolicy.always -> true
            ResultPolicy.failed -> getProgressStatus() != ProgressStatus.completed
        }
    }
    return allowed
}

/**
 * A null sub-item list counts as empty, so the result is false.
 */
fun Lesson.hasRandomOrder(): Boolean {
    return (getSubItems() ?: emptyList()).any { it.getType() == QuestionType.Random }
}

fun Lesson.resolveItemType(): ContentType {
    // A Video kind with embed code is treated as hosted video. With no settings, or with a
    // provider that is null, empty or "youtube", it becomes YouTube, "vimeo" gives Vimeo, and any
    // other provider keeps Video.
    val resolvedKind = if (getKind() != ContentKind.Video) getKind() else {
        if (embedCode.isNullOrEmpty()) {
            ContentKind.Video
        } else {
            val s = getCourseSettings()
            if (s == null) {
                ContentKind.YouTube
            } else {
                val provider = s.providerName
                when {
                    provider == null || provider == "youtube" || provider.isEmpty() -> ContentKind.YouTube
                    provider == "vimeo" -> ContentKind.Vimeo
                    else -> getKind()
                }
            }
        }
    }
    if (resolvedKind == null) {
        return ContentType.unknown
    }
    when (resolvedKind) {
        ContentKind.YouTube -> return ContentType.youtube
        ContentKind.Vimeo -> return ContentType.vimeo
        ContentKind.Audio -> return ContentType.audio
        ContentKind.Video -> return ContentType.video
        ContentKind.Document, ContentKind.Unit -> {
            // With the new-quiz flag on, a Unit with a non-empty scormPackage is played as SCORM
            // before any HTML is examined.
            if (FeatureConfig.instance.config.isNewQuizEnabled() && resolvedKind == ContentKind.Unit && !getCourseSettings()?.scormPackage.isNullOrEmpty()) {
                return ContentType.scorm
            }
            val s = getCourseSettings()?.providerName
            // A Document stored as a local file is recognised by the "file" provider plus a path,
            // and no HTML check is needed.
            if (resolvedKind == ContentKind.Document && s != null && s == "file" && !getPath().isNullOrEmpty()) {
                return ContentType.document
            }
            return detectEmbedType(resolvedKind)
        }
        ContentKind.Test -> return ContentType.test
        ContentKind.Survey -> return ContentType.survey
        ContentKind.Assignment -> return ContentType.assignment
        ContentKind.Webpage -> {
            val embedType = detectEmbedType(resolvedKind)
            return if (embedType == ContentType.document) ContentType.webpage else embedType
        }
        ContentKind.Image -> return ContentType.image
        ContentKind.Ilt -> return ContentType.instructor
        ContentKind.Scorm -> {
            val s = getCourseSettings()?.providerName ?: ""
            val lowerCase = s.lowercase(Locale.ROOT)
            // The provider is lowercased with Locale.ROOT, so "TinCan" and "TINCAN" both give
            // tincan; a missing provider gives scorm.
            return if (lowerCase == "tincan") ContentType.tincan else ContentType.scorm
        }
        ContentKind.IFrame -> {
            // An iframe lesson with no embed code but a settings URL can only be shown online.
            if (getHtmlContent().isEmpty()) {
                val url = getCourseSettings()?.url
                if (!url.isNullOrEmpty()) {
                    return ContentType.iframe_online_only
                }
            }
            val embedType = detectEmbedType(resolvedKind)
            return if (embedType == ContentType.document) ContentType.iframe else embedType
        }
        ContentKind.Unknown -> return ContentType.unknown
    }
}

/**
 * A null embed code gives "", and the raw code is returned when unescaping leaves nothing.
 */
fun Lesson.getHtmlContent(): String {
    val embedCode = embedCode ?: return ""
    val unescaped = HtmlEscaper.unescape(embedCode)
    return unescaped.ifEmpty { embedCode }
}

/**
 * Callers treat a null result as an empty list.
 */
fun Lesson.getSubItems(): List<Course>? {
    // Resolves the config through the app's own Koin instance
    val config = object : KoinComponent {
        val config: AppConfig by inject()

        override fun getKoin(): Koin = koinInstance.koin
    }.config
    // The flag decides which list is read until the items are prepared; setSubItems always
    // writes subItems, which holds the prepared order.
    return if (config.isNewQuizEnabled() && !isReady()) rawSubItems else subItems
}

/**
 * A stored type other than unknown always wins, so derivation only runs for unknown or missing
 * types.
 */
fun Lesson.getItemType(): ContentType {
    val stored = getType()
    if (stored != null && stored != ContentType.unknown) {
        return stored
    }
    return resolveItemType()
}

/**
 * False only when the content is empty and the kind is in contentKinds. A Webpage lesson with no
 * embed code is invalid, while an empty Video lesson is still valid.
 */
val Lesson.hasValidType: Boolean
    get() = !isContentEmpty || !contentKinds.contains(getKind() ?: ContentKind.Unknown)

val Lesson.isGradable: Boolean
    get() {
        // The list follows the new-quiz flag, so assignment is gradable only when the flag is off.
        val list = if (FeatureConfig.instance.config.isNewQuizEnabled()) scoredTypes else gradableTypes
        if (getItemType() == ContentType.iframe && getHtmlContent().isEmpty()) {
            return false
        }
        return list.contains(getItemType())
    }

val Lesson.isScorable: Boolean
    get() {
        val list = if (FeatureConfig.instance.config.isNewQuizEnabled()) embeddableTypes else allTypes
        // Non-test types in the list are always scorable, and so are tests and surveys when the
        // flag is off. With the flag on, every sub-item must have a non-null type found in the
        // survey or test question list. An empty list passes, because all() is true for no items.
        return if (!list.contains(getItemType())) false
        else if (getItemType() != ContentType.test && getItemType() != ContentType.survey) true
        else if (!FeatureConfig.instance.config.isNewQuizEnabled() || (getItemType() != ContentType.test && getItemType() != ContentType.survey)) true
        else {
            val types = if (getItemType() == ContentType.survey) surveyQuestionTypes else testQuestionTypes
            (getSubItems() ?: emptyList()).all { item ->
                item.getType() != null && types.contains(item.getType()!!)
            }
        }
    }

val Lesson.isTrackable: Boolean
    get() = scormTypes.contains(getItemType()) || webpageUnitImageTypes.contains(getItemType())

/**
 * A unit with empty content is always downloadable; otherwise the list follows the new-quiz flag.
 */
val Lesson.isDownloadable: Boolean
    get() = if (getItemType() == ContentType.unit && isContentEmpty) true
        else if (FeatureConfig.instance.config.isNewQuizEnabled()) cacheableTypes.contains(getItemType())
        else offlineTypes.contains(getItemType())

val Lesson.isHostedVideo: Boolean
    get() = hostedVideoTypes.contains(getItemType())

/**
 * The first matching case decides. Tests and surveys are empty without sub-items. SCORM with the
 * flag on, an instructor item with a note, and Google Doc, local document or online-only iframe
 * items with their URL or path are never empty. Everything else depends on the embed code.
 */
val Lesson.isContentEmpty: Boolean
    get() = if (getItemType() == ContentType.test || getItemType() == ContentType.survey) (getSubItems() ?: emptyList()).isEmpty()
        else if (FeatureConfig.instance.config.isNewQuizEnabled() && getItemType() == ContentType.scorm) false
        else if (getItemType() == ContentType.instructor && instructorNote != null) false
        else if (getItemType() == ContentType.google_doc && !getCourseSettings()?.url.isNullOrEmpty()) false
        else if (getItemType() == ContentType.document && getCourseSettings()?.providerName == "file" && !getPath().isNullOrEmpty()) false
        else if (getItemType() == ContentType.iframe_online_only && !getCourseSettings()?.url.isNullOrEmpty()) false
        else embedCode.isNullOrEmpty()

val Lesson.isPlaceholder: Boolean
    get() = if (this is CourseUnit && !RealmObject.isValid(this)) {
        true
    } else if (getKind() == null) {
        true
    } else if (getKind() != ContentKind.Survey && getKind() != ContentKind.Test) {
        false
    } else if (assessmentRef != null) {
        false
    } else if (!FeatureConfig.instance.config.isNewQuizEnabled()) {
        true
    } else {
        rawSubItems.isNullOrEmpty()
    }

val Lesson.isIncomplete: Boolean
    get() {
        val isPublished = isPublished()
        // Only an explicit false for published counts; a null published state never makes the item
        // incomplete.
        return isContentEmpty && isPublished != null && !isPublished
    }

/**
 * Clears the list and refills it in place, so a null argument leaves subItems empty. Passing
 * subItems itself would clear the source before it is copied, which is why callers pass a new
 * list.
 */
fun Lesson.setSubItems(items: List<Course>?) {
    subItems.clear()
    for (item in items ?: emptyList()) {
        subItems.add(item)
    }
}

fun Lesson.prepareItems() {
    // Shuffle top-level items
    if (getCourseSettings()?.shuffleEnabled ?: false) {
        // shuffled() returns a new list, so clearing subItems inside setSubItems does not lose the
        // items being written back.
        setSubItems(getSubItems()?.shuffled() ?: emptyList())
    }

    // Shuffle answer options according to question type
    val shouldRandomize = getItemType() == ContentType.test && getCourseSettings()?.randomizeQuestions == true

    val output = ArrayList<Course>()
    for (item in getSubItems() ?: emptyList()) {
        // Order questions always get shuffled answers, MultipleOne questions only when
        // shouldRandomize is set, and other types keep theirs.
        when (item.getType()) {
            QuestionType.Order -> {
                item.getQuestion()?.replaceAnswers(item.getQuestion()?.getAnswers()?.shuffled() ?: emptyList())
            }
            QuestionType.MultipleOne -> {
                if (shouldRandomize) {
                    item.getQuestion()?.replaceAnswers(item.getQuestion()?.getAnswers()?.shuffled() ?: emptyList())
                }
            }
            else -> {}
        }
        output.add(item)
    }
    // The prepared items are written back before setPrepared(true), so the prepared flag is set
    // only after subItems holds the new order.
    setSubItems(output)
    setPrepared(true)
}

/**
 * Collects each non-null optionGroup in sub-item order and skips items without one.
 */
fun Lesson.getOptionGroups(): List<Question> {
    val out = ArrayList<Question>()
    for (course in getSubItems() ?: emptyList()) {
        val q = course.optionGroup
        if (q != null) {
            out.add(q)
        }
    }
    return out
}

/**
 * Whether the item's type is one the app opens in its own player views (interactiveTypes).
 */
fun Lesson.isViewable(): Boolean = interactiveTypes.contains(getItemType())

/**
 * A detached copy of a stored unit, read as a Lesson: its id, name, type, visibility, progress
 * and questions, so it can be used after the Realm closes.
 */
fun CourseUnit.copyItem(): Lesson = CourseUnitJson().also {
    it.id = unitId
    it.name = unitName
    it.type = contentType()
    // Only an explicit false hides the copy; a null visibility leaves it shown.
    it.hidden = visible == false
    it.progressStatus = progressStatus()
    // Both lists receive the questions, so getSubItems returns them whichever list the flag and
    // ready state select.
    it.setSubItems(questionItems())
    it.rawSubItems = questionItems()
}

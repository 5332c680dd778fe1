/*
 * Checks a lesson's item type, as read by getItemType, against a fixed list of supported content
 * types.
 */
package course.gate

import content.types.getItemType
import course.model.ContentType
import course.model.Lesson

val supportedTypes = listOf(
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
 * Any type missing from supportedTypes yields false.
 */
fun isSupported(lesson: Lesson): Boolean = lesson.getItemType() in supportedTypes

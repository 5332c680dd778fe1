/*
 * Enumerates the kinds of content a lesson reports through getKind.
 */
package course.model

enum class ContentKind {
    Unknown,
    Webpage,
    IFrame,
    Video,
    Audio,
    Test,
    Survey,
    Document,
    Unit,
    Vimeo,
    YouTube,
    Ilt,
    Scorm,
    Assignment,
    Image
}

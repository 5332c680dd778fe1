/*
 * Enumerates unit kinds; its single constant marks documents Android cannot display.
 */
package unit

enum class UnitKind {
    DOCUMENT_UNIT_THAT_CANNOT_BE_VIEWED_ON_ANDROID,
}

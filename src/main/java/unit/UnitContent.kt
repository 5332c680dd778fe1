/*
 * Holds a unit's nullable url, a UnitKind list defaulting to empty, and replaceable optional
 * metadata.
 */
package unit

data class UnitContent(
    val url: String?,
    val extraInfo: List<UnitKind> = listOf(),
    var metadata: Map<String, Any>? = null
)

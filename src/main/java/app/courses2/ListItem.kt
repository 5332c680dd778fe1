/*
 * Defines the four row kinds a list can hold, each a data class wrapping one course, unit result,
 * shared file or recent search term.
 */
package app.courses2

import courses.ReviewDetails
import results.UnitResults

sealed class ListItem {

    data class CourseItem(val course: ReviewDetails) : ListItem()

    data class UnitItem(val result: UnitResults.UnitResult) : ListItem()

    data class SharedFileItem(val sharedFile: files.SharedFileItem) : ListItem()

    data class RecentSearchItem(val searchTerm: String) : ListItem()
}

/*
 * A predicate that passes only boxes holding a lesson.
 */
package testreport

import common.Box
import course.model.Lesson

internal val HasUnitFilter: (Box<Lesson?>) -> Boolean = {
  it.value != null
}

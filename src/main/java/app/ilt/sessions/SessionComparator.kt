/*
 * Orders session items by ascending timestamp; compareValues places any null timestamp first.
 */
package app.ilt.sessions

import java.util.Comparator

internal class SessionComparator<T> : Comparator<SessionItemModel> {

    override fun compare(a: SessionItemModel, b: SessionItemModel): Int {
        return compareValues(a.timestamp, b.timestamp)
    }
}

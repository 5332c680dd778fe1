/*
 * Builds a calendar insert intent for a session and starts it from the fragment's context. Nothing
 * happens when there is no context, or when the session lacks a start time or a duration.
 */
package app.ilt.sessions

import android.content.Intent
import android.provider.CalendarContract
import java.util.concurrent.TimeUnit

internal class AddToCalendarAction(private val fragment: IltFragment) : (SessionItemModel) -> Unit {
    override fun invoke(item: SessionItemModel) {
        fragment.context?.apply {
            val startDate = item.timestamp ?: return
            val durationMins = item.duration ?: return
            val prefix = item.multisessionName
            // A null or blank multisession name leaves the bare session name. Otherwise the name
            // gets the prefix, as in "Prefix: Name".
            val title = if (prefix.isNullOrBlank()) item.name else "$prefix: ${item.name}"
            // The timestamp is treated as epoch seconds. For example, 1700000000 becomes
            // 1700000000000 ms, and a 90-minute duration adds 5400000 ms to give the end time.
            val utcTime = startDate * 1000L
            val endTime = utcTime + TimeUnit.MINUTES.toMillis(durationMins.toLong())
            Intent(Intent.ACTION_INSERT).apply {
                data = CalendarContract.Events.CONTENT_URI
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, utcTime)
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                putExtra(CalendarContract.Events.TITLE, title)
                putExtra(CalendarContract.Events.DESCRIPTION, item.description)
                putExtra(CalendarContract.Events.EVENT_LOCATION, item.location)
            }.also(this::startActivity)
        }
    }
}

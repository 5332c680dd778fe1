/*
 * Opens a webinar's join URL in a viewer once joining is allowed. Otherwise it shows a dialog
 * message naming the earliest join time. The current time and the earliest join time are compared
 * in epoch seconds.
 */
package app.ilt.sessions

import android.content.Intent
import android.net.Uri
import com.ixnolor.android.application.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class JoinSessionAction(private val fragment: IltFragment) : (SessionItemModel) -> Unit {
    override fun invoke(item: SessionItemModel) {
        with(fragment) {
            val context = context ?: return
            val helper = dialogHelper
            val time = item.earliestJoinTime
            val timeNow = System.currentTimeMillis() / 1000
            // Joining is only possible for webinars whose earliest join time has passed or is unset
            val allowed = item.isWebinar && (time == null || timeNow >= time.toLong())
            if (allowed) {
                // An allowed session with no join URL does nothing.
                val url = item.joinUrl ?: return
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).also(context::startActivity)
            } else {
                // This branch also covers non-webinars. With no earliest join time, 0 is used, so
                // the message shows the epoch start in the local time zone.
                val utcTime = (item.earliestJoinTime ?: 0) * 1000L
                val date = Date(utcTime)
                val locale = Locale.getDefault()
                // The pattern gives month name, day, 12-hour time and AM/PM, with no year.
                val formattedDate = SimpleDateFormat("MMMM dd, hh:mm a", locale).format(date)
                val message = context.getString(
                    R.string.ilt_earliest_join_error,
                    formattedDate
                )
                helper.show(message)
            }
        }
    }
}

/*
 * Turns epoch times and spans into display text. formatRemaining and formatDuration split a span
 * into days, hours and minutes and join the nonzero parts with abbreviations from string
 * resources. formatRelative returns a just-now string or a PrettyTime phrase, and formatDate
 * returns a numeric date. formatRemaining, formatRelative and formatDate take seconds since the
 * epoch, while formatDuration takes milliseconds.
 */
package app.html

import android.content.Context
import android.text.format.DateFormat
import app.core.DatePrettyPrinter
import com.ixnolor.android.application.R
import org.ocpsoft.prettytime.PrettyTime
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class RelativeTimeFormatter(private val context: Context) : DatePrettyPrinter {
    override fun formatRemaining(itemDuration: Long): String {
        // Seconds left until the given epoch second. A past deadline makes every part zero or
        // negative, so the result is an empty string.
        val seconds = itemDuration - System.currentTimeMillis() / 1000
        val days = TimeUnit.SECONDS.toDays(seconds).toInt()
        val hours: Long =
                TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(days.toLong())
        // Minutes within the current hour. Example: 93780 seconds gives days 1, hours 26 - 24 = 2
        // and minutes 1563 - 1560 = 3.
        val minute: Long = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds))

        val remainingFormatTemplateDay = context.getString(
            R.string.test_time_days_abbreviation
        )
        val remainingFormatTemplateHour = context.getString(
                R.string.test_time_hours_abbreviation
        )
        val remainingFormatTemplateMinute = context.getString(
            R.string.test_time_minutes_abbreviation
        )
        // Branches run from most to least detailed, and each part is followed by its abbreviation.
        // With 93780 seconds the first branch yields 1, 2 and 3 with their abbreviations, and
        // under 60 seconds yields an empty string.
        return when {
            days > 0 && hours > 0 && minute > 0 -> {
                "$days$remainingFormatTemplateDay $hours$remainingFormatTemplateHour $minute$remainingFormatTemplateMinute"
            }
            days > 0 && minute > 0 -> {
                "$days$remainingFormatTemplateDay $minute$remainingFormatTemplateMinute"
            }
            days > 0 && hours > 0 -> {
                "$days$remainingFormatTemplateDay $hours$remainingFormatTemplateHour"
            }
            hours > 0 && minute > 0 -> {
                "$hours$remainingFormatTemplateHour $minute$remainingFormatTemplateMinute"
            }
            hours > 0 -> {
                "$hours$remainingFormatTemplateHour"
            }
            minute > 0 -> {
                "$minute$remainingFormatTemplateMinute"
            }
            else -> ""
        }
    }

    override fun formatRelative(date: Long): String {
        // Times less than 60 seconds ago give the just-now string, and so do all future times,
        // whose difference is negative.
        if (System.currentTimeMillis() / 1000 - date < 60) {
            return context.getString(R.string.just_now)
        }
        // Greek and Japanese tags are replaced by locales built from a single lowercase string.
        // Every other tag uses the default locale as it is.
        val locale: Locale = when (Locale.getDefault().toLanguageTag()) {
            "el-GR", "el-el" -> {
                Locale("el_gr")
            }
            "ja-JP", "ja-ja" -> {
                Locale("ja_jp")
            }
            else -> {
                Locale.getDefault()
            }
        }
        // If PrettyTime cannot be built for that locale, English is used.
        val prettyTime = try {
            PrettyTime(locale)
        } catch (ignored: Throwable) {
            PrettyTime(Locale.ENGLISH)
        }
        // A formatting failure or a null result both give an empty string.
        return try {
            prettyTime.format(Date(date * 1000))
        } catch (ignored: Throwable) {
            ""
        } ?: ""
    }

    override fun formatDuration(itemDuration: Long): String {
        // Milliseconds are truncated to whole seconds. Example: 5400000 ms is 5400 s, which gives
        // 1 hour and 30 minutes.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(itemDuration)
        val days = TimeUnit.SECONDS.toDays(seconds).toInt()
        val hours: Long =
                TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(days.toLong())
        val minute: Long = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds))

        val remainingFormatTemplateDay = context.getString(R.string.test_time_days_abbreviation)
        val remainingFormatTemplateHour = context.getString(R.string.test_time_hours_abbreviation
        )
        val remainingFormatTemplateMinute = context.getString(
            R.string.test_time_minutes_abbreviation
        )

        // At most two parts are shown, so days with hours drop the minutes.
        return when {
            days > 0 && hours > 0 -> {
                "$days$remainingFormatTemplateDay $hours$remainingFormatTemplateHour"
            }
            days > 0 && minute > 0 -> {
                "$days$remainingFormatTemplateDay $minute$remainingFormatTemplateMinute"
            }
            hours > 0 && minute > 0 -> {
                "$hours$remainingFormatTemplateHour $minute$remainingFormatTemplateMinute"
            }
            hours > 0 -> {
                "$hours$remainingFormatTemplateHour"
            }
            minute > 0 -> {
                "$minute$remainingFormatTemplateMinute"
            }
            else -> ""
        }
    }

    override fun formatDate(date: Long): String {
        // Only a default locale equal to Locale.US puts the month first. All other locales,
        // including other English ones, put the day first.
        val text = DateFormat.format(
            if (Locale.getDefault() == Locale.US) "MM/dd/yyyy" else "dd/MM/yyyy",
            TimeUnit.SECONDS.toMillis(date)
        )
        return text.toString()
    }
}

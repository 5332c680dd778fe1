/*
 * Stateless helpers that a course card calls to fill its views from a ReviewDetails: the progress
 * bar, percentage and status icon, the cover image, the unavailable notice and the resume label.
 * The two Settings instances read boolean resources through the Context that Koin provides, so
 * Koin must be started before either is first used.
 */
package binder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixnolor.android.application.R
import com.squareup.picasso.Picasso
import courses.ReviewDetails
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Fills the views of a course card. */
object CourseItemBinder : KoinComponent {

    /** Course list settings read from the app's resources. */
    class Settings(private val context: Context, private val key: Int) {
        /**
         * Both methods read the same resource, the one passed as key, so which setting is meant
         * depends on the instance; see the two properties below.
         */
        fun isResumeHidden() = context.resources.getBoolean(key)
        fun isAvailable() = context.resources.getBoolean(key)
    }

    val preferences by lazy { Settings(get(), R.bool.course_list_hide_resume) }
    val availabilitySettings by lazy { Settings(get(), R.bool.course_list_show_availability) }

    fun bindProgress(progressBar: ProgressBar, percentage: TextView, status: ImageView, course: ReviewDetails) {
        progressBar.progress = course.progress
        percentage.text = percentage.context.getString(R.string.course_progress_percentage, course.progress)
        // At 100 or more the completed icon shows; at 99 the in-progress icon still shows.
        status.setImageResource(if (course.progress >= 100) R.drawable.ic_course_completed else R.drawable.ic_course_in_progress)
    }

    fun bindImage(image: ImageView, url: String?) {
        if (url.isNullOrEmpty()) image.setImageResource(R.drawable.placeholder_course) else Picasso.get().load(url).placeholder(R.drawable.placeholder_course).into(image)
    }

    fun bindAvailability(text: TextView, course: ReviewDetails, show: Boolean) {
        text.visibility = if (show && course.unavailable) View.VISIBLE else View.GONE
        text.setText(R.string.course_fragment_course_unavailable)
    }

    fun bindResumeButton(button: Button, label: String) {
        button.text = button.context.getString(R.string.course_resume, label)
    }
}

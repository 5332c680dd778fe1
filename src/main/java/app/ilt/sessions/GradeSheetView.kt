/*
 * Builds the header view for a grade bottom sheet. It inflates a layout, shows the instructor's
 * name and avatar, and styles an action button and grade text from the session status. Warning and
 * Labeled statuses each get their own tint and icon. Every other status gets a plain tint, no icon
 * and a grade of 0. Everything is set once in the constructor, and the attach, detach and dismiss
 * hooks do nothing.
 */
package app.ilt.sessions

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.ixnolor.android.application.R
import com.ixnolor.android.application.databinding.LayoutIltGradeSheetHeaderBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.core.ImageLoader
import helpers.AssignmentBottomSheet

class GradeSheetView(
	status: SessionStatus,
	instructorName: String,
	instructorAvatarUrl: String,
	context: Context
) : AssignmentBottomSheet.Content, KoinComponent {

	override val root: View
	val isReady: Boolean = true
	/**
	 * This line must stay above the init block. Kotlin runs initializers in declaration order, so
	 * the Koin delegate has to exist before init calls load, and Koin must already be started.
	 */
	private val model: ImageLoader by inject()

	init {
		// The view is inflated without a parent; the bottom sheet takes it through root.
		val root = LayoutInflater.from(context).inflate(R.layout.layout_ilt_grade_sheet_header, null, false)
		val views = LayoutIltGradeSheetHeaderBinding.bind(root)
		with(views) {
			textViewInstructor.text = instructorName
			model.load(instructorAvatarUrl, imageViewInstructor, ContextCompat.getDrawable(context, R.drawable.ic_ilt_instructor_avatar))
			// Only a Warning status gets the passed tint, icon and text. Labeled and all other
			// statuses get the not-passed text.
			val isPassed = status is SessionStatus.SessionStatusWarning
			buttonAction.backgroundTintList =
				when {
					isPassed                       -> ContextCompat.getColorStateList(context, R.color.ilt_passed_button_states)
					status is SessionStatus.SessionStatusLabeled -> ContextCompat.getColorStateList(context, R.color.ilt_not_passed_button_states)
					else                            -> ContextCompat.getColorStateList(context, R.color.ilt_button_states)
				}
			val drawableSize = context.resources.getDimensionPixelSize(R.dimen.ilt_grade_status_icon_size)
			val statusIcon = when {
				isPassed                       -> ContextCompat.getDrawable(context, R.drawable.ic_ilt_passed)
				status is SessionStatus.SessionStatusLabeled -> ContextCompat.getDrawable(context, R.drawable.ic_ilt_not_passed)
				else                            -> null
			}?.apply {
				// setCompoundDrawables draws using the drawable's own bounds, so a square of the
				// dimension size is set first.
				bounds = Rect(0, 0, drawableSize, drawableSize)
			}
			buttonAction.setCompoundDrawables(statusIcon, null, null, null)
			buttonAction.text = context.getString(if (isPassed) R.string.ilt_passed else R.string.ilt_not_passed)
			val grade = when {
				status is SessionStatus.SessionStatusWarning -> status.grade
				status is SessionStatus.SessionStatusLabeled -> status.grade
				else                            -> 0
			}
			// For example, a Labeled status with grade 7 fills the ilt_grade string with "7".
			textViewGrade.text = context.getString(R.string.ilt_grade, grade.toString())
		}
		this.root = views.root
	}

	override fun onAttached(sheet: AssignmentBottomSheet) {
	}

	fun onDismiss() {
	}

	override fun onDetached(sheet: AssignmentBottomSheet) {
	}
}

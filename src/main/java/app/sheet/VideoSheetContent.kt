/*
 * Inflates a video sheet layout and fills in its title and thumbnail at construction. Moving the
 * player into the video container waits until onSheetShow, when the sheet is on screen. Hiding the
 * sheet leaves the player where it is.
 */
package app.sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import app.assignment.AssignmentBottomSheet
import binder.CourseItemBinder
import com.ixnolor.android.application.databinding.SheetContentVideoBinding
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer

/** A video under its picture and title; the player plays it in the sheet while the sheet shows. */
class VideoSheetContent(
    thumbnailUrl: String?,
    title: String?,
    private val player: UniversalVideoPlayer?,
    context: Context,
) : AssignmentBottomSheet.SheetContent {

    private val binding = SheetContentVideoBinding.inflate(LayoutInflater.from(context)).also {
        it.textVideoTitle.text = title
        // The thumbnail is visible only when there is no player to show the video in its place.
        it.imageThumbnail.isVisible = player == null
        // The image is bound even when the thumbnail is hidden.
        CourseItemBinder.bindImage(it.imageThumbnail, thumbnailUrl)
    }

    override fun getContentView(): View = binding.root

    override fun onSheetShow(sheet: AssignmentBottomSheet) {
        // With a null player nothing is attached, and the thumbnail is what the sheet shows.
        player?.attachTo(binding.containerVideo)
    }

    override fun onSheetHidden(sheet: AssignmentBottomSheet) {}
}

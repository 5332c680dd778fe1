/*
 * Turns a tap into a navigation request: when case is 0, it builds a remote file source from the
 * post's attachment URL and name and hands it to the fragment's navigator.
 */
package app.discussion.comment

import android.view.View
import navigation.NavigationRequest
import qf.Rating
import screens.FileViewerArguments
import screens.Screen
import viewer.FileSource

/** The replied-to post's attachment: a tap opens it in the file viewer. */
class AttachmentClickListener(private val fragment: DiscussionCommentFragment, private val post: Rating, private val case: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any case value other than 0 leaves the tap without effect.
        when (case) {
            0 -> fragment.navigator.navigate(
                NavigationRequest(Screen.UNIFIED_FILE_VIEWER, FileViewerArguments(FileSource.Remote(post.attachmentUrl, post.attachmentName)))
            )
        }
    }
}

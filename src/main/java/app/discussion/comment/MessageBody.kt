package app.discussion.comment

import app.upload.AttachedFileInfo

/** What the user typed as a comment or reply, with the files attached to it. */
class MessageBody(val message: String, val attachments: List<AttachedFileInfo>)

package app.discussion

import discussions.DiscussionTopicJson
import io.realm.RealmList
import io.realm.RealmModel

/**
 * A discussion topic as stored on the device (Realm); [realmReplies] are its stored replies.
 */
open class DiscussionRealm : DiscussionTopicJson(), RealmModel {
    var flagged: Boolean? = null
    var realmReplies: RealmList<ReplyRealm> = RealmList()
}

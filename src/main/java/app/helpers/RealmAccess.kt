package app.helpers

import io.realm.Realm

/**
 * Runs [block] on the default Realm and closes the Realm afterwards (quietly), answering what the
 * block answers.
 */
fun <T> withRealm(block: (Realm) -> T): T {
    val realm = Realm.getDefaultInstance()
    try {
        return block(realm)
    } finally {
        try {
            realm.close()
        } catch (ignored: Throwable) {
        }
    }
}

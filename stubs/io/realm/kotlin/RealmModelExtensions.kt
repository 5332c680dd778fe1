// Stand-in for Realm Java's Kotlin extensions (io.realm.kotlin), kept in memory because Realm's native library cannot load on the JVM.
package io.realm.kotlin

import io.realm.RealmModel
import io.realm.RealmObject

/** Whether this object is stored in a Realm. */
fun RealmModel.isManaged(): Boolean = RealmObject.isManaged(this)

/** Deletes this object from the Realm it is stored in. */
fun RealmModel.deleteFromRealm() = RealmObject.deleteFromRealm(this)

/*
 * Realm callback that deletes every stored profile and returns deleteAll's Boolean result.
 */
package app.download

import app.profile.ProfileRealm
import app.util2.AppUtils.Companion.deleteAll
import io.realm.Realm

class ProfileQuery(private val repository: ProfileRepository) : (Realm) -> Boolean {

	// Deletes all stored profiles.
	override fun invoke(realm: Realm): Boolean {
		return deleteAll(realm.where(ProfileRealm::class.java).findAll())
	}
}

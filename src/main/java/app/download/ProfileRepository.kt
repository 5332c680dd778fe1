/*
 * Keeps user profiles in Realm. Each write asserts it is off the main thread and runs in a
 * TransactionRunner, while reads map stored rows through toProfileRealm.
 */
package app.download

import app.animation.assertNotOnMainThread
import app.data.repository.ChangeSource
import app.helpers.withRealm
import app.mapper.toProfileRealm
import users.User as Profile
import app.profile.ProfileRealm
import io.reactivex.rxjava3.core.Observable

class ProfileRepository : ChangeSource {


	override fun reset() {
		assertNotOnMainThread("Tried to perform Realm write on the Main Thread!")

		withRealm(TransactionRunner {
			val items = it.where(ProfileRealm::class.java).findAll()

			val reporter = items.firstOrNull()
			// Only the first stored profile is marked active; with no profiles, nothing changes.
			reporter?.active = true
		})
	}

	override fun addListener(item: Profile) {
		assertNotOnMainThread("Tried to perform Realm write on the Main Thread!")
		withRealm(TransactionRunner {
			// Replace the stored profile with the given one
			withRealm(ProfileQuery(this))
			it.insertOrUpdate(item.toProfileRealm(null))
		})
	}

	override fun getItems(): List<ProfileRealm> {
		return withRealm { realm ->
			realm.where(ProfileRealm::class.java).findAll().map { it -> it.toProfileRealm(null) }
		}
	}

	/**
	 * getItems runs inside the create block, so profiles are read at subscription time on the
	 * subscribing thread.
	 */
	override fun watch(): Observable<List<ProfileRealm>> {
		// The current profiles are emitted once, then the stream completes.
		return Observable.create { it.onNext(getItems()); it.onComplete() }
	}
}

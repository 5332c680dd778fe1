/*
 * Builds the profile screen's data from ProfileUseCase. Each refresh fetches the profile and the
 * statistics in parallel and merges their results. A loading flag and an error stream come
 * alongside.
 */
package admin

import app.rx.state.CountedFlagObservable
import app.rx.state.ErrorSubject
import app.rx.state.StateObservable as SharedObservable
import app.rx.state.toState
import app.rx.state.toStateWithDefault
import app.rx.state.trackFlowErrors
import app.rx.state.trackActivity as trackLoading
import io.reactivex.rxjava3.core.Observable
import navigation.CacheManager
import pi.Stats
import ui.Profile
import app.base.ToggleController
import xi.ProfileUseCase

class ProfileViewModel(
    val router: CacheManager,
    val useCase: ProfileUseCase
) : ToggleController() {

    /**
     * Starts true; AdminViewFragment reads it and sets it false on its first view.
     */
    var pendingLoad = true

    fun profileData(refresh: SharedObservable<Unit>) = run {
        val flag = CountedFlagObservable()
        val errors = ErrorSubject()

        val profileFetch = useCase.getProfile(true).map { ProfileAndStats(it, null) }
        // Only the statistics fetch feeds the loading flag.
        val statsFetch = useCase.getStatistics().map { ProfileAndStats(null, it) }.trackLoading(flag)

        // Every refresh reloads profile and statistics together
        val composite = refresh.switchMap {
            // switchMap drops an unfinished earlier fetch when a new refresh arrives. Each merged
            // value fills one side and leaves the other null.
            Observable.merge(profileFetch, statsFetch).trackFlowErrors(errors).toStateWithDefault(ProfileAndStats(null, null))
        }
        Triple(composite, flag.toState(), errors.errors)
    }

    data class ProfileAndStats(
        val profile: Profile?,
        val stats: Stats?,
    )
}

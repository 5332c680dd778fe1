package app.dialog

import api.ServerApi
import discussions.DiscussionTopicJson
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** Keeps the latest list of discussions; screens ask it to fetch them again when they show. */
class DiscussionRefresher(private val serverApi: ServerApi) {
    val discussions: BehaviorSubject<List<DiscussionTopicJson>> = BehaviorSubject.create()
    private var loading: Disposable? = null

    /** Fetches the discussions unless they are loaded or loading and force is not set. */
    fun refresh(force: Boolean) {
        if (!force && (discussions.hasValue() || loading?.isDisposed == false)) return
        loading?.dispose()
        loading = serverApi.fetchDiscussions().subscribeOn(Schedulers.io())
            .subscribe({ discussions.onNext(it) }, { })
    }
}

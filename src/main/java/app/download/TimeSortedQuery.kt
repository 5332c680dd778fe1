package app.download

import app.quiz2.UnitUpdate
import io.realm.Realm
import io.realm.Sort
import io.reactivex.rxjava3.core.ObservableEmitter

class TimeSortedQuery(
    private val repository: CourseRepository,
    private val emitter: ObservableEmitter<List<UnitUpdate>>
) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        realm.let {
            // Emits every UnitUpdate ascending by time (timestampMillis), then completes; an empty
            // table still emits an empty list.
            repository.sortedList(it, UnitUpdate::class.java, "timestampMillis", Sort.ASCENDING).map {
                it.toUpdate(null)
            }.let(emitter::onNext)
            emitter.onComplete()
        }
    }
}

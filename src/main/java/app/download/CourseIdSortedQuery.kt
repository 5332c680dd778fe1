package app.download

import app.quiz2.TimingRecord
import io.realm.Realm
import io.realm.Sort
import io.reactivex.rxjava3.core.ObservableEmitter

class CourseIdSortedQuery(
    private val repository: CourseRepository,
    private val emitter: ObservableEmitter<List<TimingRecord>>
) : (Realm) -> Unit {
    override operator fun invoke(realm: Realm) {
        realm.let {
            // Emits every TimingRecord, the latest (epochMillis) first, then completes; no records
            // still emits an empty list.
            repository.sortedList(it, TimingRecord::class.java, "epochMillis", Sort.DESCENDING).map {
                it.toRecord(null)
            }.let(emitter::onNext)
            emitter.onComplete()
        }
    }
}

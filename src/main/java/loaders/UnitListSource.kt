package loaders

import app.download.RealmDownloadStatusRepository
import app.helpers.withRealm
import app.quiz2.UnitAssignmentViewModel
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * An Observable source that emits, once, the stored download records of the units [unitIds] (all
 * of them when the list is empty) read from [repository] in one query, then completes. [kind] is
 * the tag the original multi-purpose source class was built with (1: the records of a unit list).
 */
class UnitListSource(
    private val repository: RealmDownloadStatusRepository,
    private val unitIds: List<Int>,
    private val kind: Int,
) : ObservableOnSubscribe<List<UnitAssignmentViewModel>> {
    override fun subscribe(emitter: ObservableEmitter<List<UnitAssignmentViewModel>>) {
        val list = try {
            withRealm(RealmDownloadStatusRepository.UnitStatusLoader(repository, unitIds))
        } catch (e: Throwable) {
            emitter.tryOnError(e)
            return
        }
        emitter.onNext(list)
        emitter.onComplete()
    }
}

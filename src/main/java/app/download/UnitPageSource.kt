package app.download

import app.quiz2.UnitAssignmentViewModel
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * An Observable source that emits, once, the stored download records of unit [unitId] from
 * [repository], then completes.
 */
class UnitPageSource(
    private val repository: RealmDownloadStatusRepository,
    private val unitId: Int,
) : ObservableOnSubscribe<List<UnitAssignmentViewModel>> {
    override fun subscribe(emitter: ObservableEmitter<List<UnitAssignmentViewModel>>) {
        val list = try {
            repository.getPage(unitId)
        } catch (e: Throwable) {
            emitter.tryOnError(e)
            return
        }
        emitter.onNext(list)
        emitter.onComplete()
    }
}

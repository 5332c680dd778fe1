package app.download

import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/**
 * A Flowable source that signals that the stored download record of unit [unitId] in [repository]
 * is ready to be read. The in-memory Realm stand-in reports no later changes, so it signals once
 * (when the record exists) and completes. [kind] is the tag the original multi-purpose source class
 * was built with (0: changes of one unit).
 */
class UnitChangesSource(
    private val repository: RealmDownloadStatusRepository,
    private val unitId: Int,
    private val kind: Int,
) : FlowableOnSubscribe<Unit> {
    override fun subscribe(emitter: FlowableEmitter<Unit>) {
        val stored = try {
            repository.getPage(unitId).isNotEmpty()
        } catch (e: Throwable) {
            emitter.tryOnError(e)
            return
        }
        if (stored) emitter.onNext(Unit)
        emitter.onComplete()
    }
}

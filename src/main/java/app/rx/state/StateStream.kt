package app.rx.state

import app.util2.AppUtils
import io.reactivex.rxjava3.core.Flowable

/** A SharedObservable of a Flowable, shared the AppUtils way (latest element replayed). */
class StateStream<Element>(source: Flowable<Element>, @Suppress("UNUSED_PARAMETER") strategy: AppUtils.Companion) :
    SharedObservable<AppUtils, Element>(source, AppUtils.INSTANCE)

package app.sync2

import io.reactivex.rxjava3.core.FlowableEmitter

/** Something that reports a job's progress (percent values) to a Flowable emitter once begun. */
abstract class ProgressEmitterOwner {
    /** Starts the progress flow on [emitter]. */
    abstract fun begin(emitter: FlowableEmitter<Int>)
}

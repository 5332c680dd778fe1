package app.rx.state

import app.util2.AppUtils

/** A screen's shared stream, as toState gives it. */
typealias StateObservable<T> = SharedObservable<AppUtils, T>

package app.rx.state

/** The value holder common.Box, as the state streams carry it. */
typealias Box<T> = common.Box<T>

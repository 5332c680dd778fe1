package ji

/** The value holder common.Box under the name the comment screen's filters use. */
typealias Box<T> = common.Box<T>

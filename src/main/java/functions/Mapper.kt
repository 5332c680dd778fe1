package functions

import io.reactivex.rxjava3.functions.Consumer

/** An RxJava consumer of any value. */
interface Mapper : Consumer<Any?>

/*
 * Fetches a playable URL for a lesson as a stream, with typed errors for empty and cancelled
 * fetches.
 */
package app.ui

import course.model.Lesson
import io.reactivex.rxjava3.core.Observable

interface VideoUrlSource {

    sealed class FetchError : Throwable() {
        object EmptyError : FetchError()
        object CancelledError : FetchError()
    }

    fun fetchUrl(lesson: Lesson) : Observable<String?>
}

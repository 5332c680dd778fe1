package app.data.repository

import app.profile.ProfileRealm as ChangeEntry
import io.reactivex.rxjava3.core.Observable
import users.User as ChangeListener

interface ChangeSource {
    fun addListener(listener: ChangeListener)
    fun watch(): Observable<List<ChangeEntry>>
    fun reset()
    /**
     * Returns a plain list, while watch() wraps the same element type in Observable.
     */
    fun getItems(): List<ChangeEntry>
}

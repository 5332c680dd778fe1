package app.data.repository

import app.profile.ProfileRealm as ChangeEntry
import io.reactivex.rxjava3.core.Observable as j_2
import users.User as ChangeListener

interface ChangeSource {
    fun addListener(listener: ChangeListener)
    fun watch(): j_2<List<ChangeEntry>>
    fun reset()
    /**
     * Returns a plain list, while watch() wraps the same element type in j_2.
     */
    fun getItems(): List<ChangeEntry>
}

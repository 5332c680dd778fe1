package com.ixnolor.android.core.platform.util

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's event bus: listeners register for an event name (such as
 * "com.epignosishq.action.USER_SESSION.SIGN_OUT") and get the data of each broadcast of that name.
 */
class EventBus {

    private class Registration(val eventName: String, val listener: (Map<String, Any?>?) -> Unit)

    private val registrations = ConcurrentHashMap<UUID, Registration>()

    /**
     * Adds a listener for eventName; the returned id removes it again through unregister.
     */
    fun register(eventName: String, listener: (Map<String, Any?>?) -> Unit): UUID {
        val id = UUID.randomUUID()
        registrations[id] = Registration(eventName, listener)
        return id
    }

    fun unregister(id: UUID) {
        registrations.remove(id)
    }

    /**
     * Calls, on the calling thread, every listener registered for eventName with data.
     */
    fun broadcast(eventName: String, data: Map<String, Any?>?) {
        registrations.values
            .filter { it.eventName == eventName }
            .forEach { it.listener(data) }
    }
}

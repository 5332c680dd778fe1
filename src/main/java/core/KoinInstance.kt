package core

import app.di.IsolatedKoinContext
import app.di.KoinContextHolder
import org.koin.core.KoinApplication

/** The app's own started Koin application, as kept in [KoinContextHolder]. */
val koinInstance: KoinApplication
    get() = (KoinContextHolder.context as IsolatedKoinContext).koinApplication()

package app.di

import org.koin.core.KoinApplication

/**
 * A Koin context made of one started KoinApplication, kept in KoinContextHolder.
 */
class IsolatedKoinContext(private val koinApplication: KoinApplication) {

    fun koinApplication(): KoinApplication = koinApplication
}

package storage

/** The store KoinInjector takes from Koin; its callers use no member of it. */
interface DataStore

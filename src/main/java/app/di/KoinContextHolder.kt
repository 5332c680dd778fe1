package app.di

/**
 * Holds the app's Koin context, set by CoreApplication when it starts Koin; lookups that must see
 * the app's own Koin read it from here.
 */
object KoinContextHolder {
    lateinit var context: Any
}

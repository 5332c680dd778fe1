package state

/** The store of screen states kept across a theme change, under the name the profile's restore uses. */
typealias ProfileRestoreHolder = store.ThemeStateStore

package course.model

/**
 * Settings kept inside a SettingsHolder; nothing is read from them beyond their type.
 */
interface NestedSettings

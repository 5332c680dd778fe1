package course.model

interface SettingsHolder {
    fun getSettings(): Settings
}

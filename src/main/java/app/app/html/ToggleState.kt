package app.html

abstract class ToggleState(var enabled: Boolean, private var visible: Boolean) {
    open fun isVisible() = visible
    open val weight: Int get() = 1
}

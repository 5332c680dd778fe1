/*
 * Base for a toggle's enabled and visible flags; subclasses may override visibility and weight.
 */
package app.html

abstract class ToggleState(var enabled: Boolean, private var visible: Boolean) {
    open val isVisible: Boolean get() = visible
    open val weight: Int get() = 1
}

package dialogs

import events.EventEmitter

/** The screen a confirmation dialog belongs to: told when its confirm button is pressed. */
class DialogHost {
    @JvmField val confirmClicks = EventEmitter<Unit>()
}

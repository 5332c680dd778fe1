package app.bottomsheet

/** The unit screen's store of units; the screen takes it and calls nothing of it. */
class UnitStore

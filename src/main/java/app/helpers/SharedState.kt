package app.helpers

/** The state held in UtilityHelpers.sharedState; no caller reads or writes any member of it. */
class SharedState

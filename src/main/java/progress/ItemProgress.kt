package progress

/** The progress of one item of a unit's list as its row shows it. */
class ItemProgress

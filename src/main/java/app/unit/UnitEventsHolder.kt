package app.unit

/** A screen that holds unit pages, and the presenter of the unit they show. */
interface UnitEventsHolder {
    val controller: UnitPresenter?
}

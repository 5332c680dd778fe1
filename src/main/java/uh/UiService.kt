package uh

/** The edit screen's UI service; the screen asks for it and calls nothing of it. */
interface UiService

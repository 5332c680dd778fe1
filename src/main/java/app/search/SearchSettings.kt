package app.search

/** The settings SearchService.saveSettings keeps; its callers read no member of them. */
interface SearchSettings

package app.helpers

import reports.ReportEntry
import search.RecentSearch

/**
 * The recent search a stored entry holds.
 */
fun ReportEntry.toReportDto(): RecentSearch = RecentSearch(text, getContext(), timestamp)

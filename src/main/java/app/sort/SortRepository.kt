/*
 * Reads and writes three strings in the private "course_list_sort" preferences file, each holding
 * an enum constant's name, with a default constant when the key is absent. The sort order and the
 * discussion order are also pushed through BehaviorSubjects seeded from preferences, so their
 * change streams replay the current value to each new subscriber. The layout mode has no stream.
 */
package app.sort

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import sorting.SortOrder

/** Keeps the course list's chosen sort order and layout mode, and the discussion list's order, in the app's preferences. */
class SortRepository(context: Context) {
    private val preferences = context.getSharedPreferences("course_list_sort", Context.MODE_PRIVATE)
    /**
     * These subjects must stay below preferences, because their seeds read it and property
     * initialisers run top to bottom.
     */
    private val sortTypes = BehaviorSubject.createDefault(defaultSort())
    private val discussionSorts = BehaviorSubject.createDefault(sort())

    /**
     * valueOf throws if the stored name is not a DateRange constant.
     */
    fun defaultSort(): DateRange = DateRange.valueOf(preferences.getString(KEY_SORT, null) ?: DateRange.NAME.name)

    fun saveSort(sortType: DateRange) {
        preferences.edit().putString(KEY_SORT, sortType.name).apply()
        // An equal value is not re-emitted, unlike saveDiscussionSort, which emits on every call.
        if (sortTypes.value != sortType) sortTypes.onNext(sortType)
    }

    /**
     * hide() keeps callers from casting the stream back to the subject and pushing values into it.
     */
    fun sortTypeChanges(): Observable<DateRange> = sortTypes.hide()

    fun layoutMode(): LayoutMode = LayoutMode.valueOf(preferences.getString(KEY_LAYOUT, null) ?: LayoutMode.LIST.name)

    fun setLayoutMode(mode: LayoutMode) {
        preferences.edit().putString(KEY_LAYOUT, mode.name).apply()
    }

    /** The discussion list's order. */
    fun sort(): SortOrder = SortOrder.valueOf(preferences.getString(KEY_DISCUSSION_SORT, null) ?: SortOrder.Recent.name)

    fun saveDiscussionSort(sort: SortOrder) {
        preferences.edit().putString(KEY_DISCUSSION_SORT, sort.name).apply()
        discussionSorts.onNext(sort)
    }

    fun discussionSortChanges(): Observable<SortOrder> = discussionSorts.hide()

    private companion object {
        const val KEY_DISCUSSION_SORT = "discussion_sort"
        const val KEY_SORT = "sort"
        const val KEY_LAYOUT = "layout"
    }
}

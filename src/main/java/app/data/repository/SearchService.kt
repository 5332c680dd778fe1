/*
 * Declares search checks and settings keyed by SearchScope, each answered through an Observable:
 * whether terms exist, access at a level, accessibility, account requests, and saving
 * SearchSettings.
 */
package app.data.repository

import requests.SearchRequest
import search.SearchScope
import app.search.SearchSettings
import io.reactivex.rxjava3.core.Observable

interface SearchService {
    fun searchExists(terms: List<String>, scope: SearchScope): Observable<Boolean>
    fun hasAccess(scope: SearchScope, level: Int): Observable<Boolean>
    fun saveSettings(settings: SearchSettings): Observable<Unit>
    fun isAccessible(scope: SearchScope): Observable<Boolean>
    fun getAccounts(scope: SearchScope): Observable<List<SearchRequest>>
}

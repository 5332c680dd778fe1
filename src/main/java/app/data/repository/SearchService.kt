package app.data.repository

import requests.SearchRequest
import search.SearchScope
import app.search.SearchSettings
import io.reactivex.rxjava3.core.Observable as j_2

interface SearchService {
    fun searchExists(terms: List<String>, scope: SearchScope): j_2<Boolean>
    /**
     * level is a plain Int, and no range for it is defined here.
     */
    fun hasAccess(scope: SearchScope, level: Int): j_2<Boolean>
    fun saveSettings(settings: SearchSettings): j_2<Unit>
    fun isAccessible(scope: SearchScope): j_2<Boolean>
    fun getAccounts(scope: SearchScope): j_2<List<SearchRequest>>
}

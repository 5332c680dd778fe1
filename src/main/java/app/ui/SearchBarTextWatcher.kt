/*
 * Keeps a SearchBar's buttons in step with its text. After each edit, non-empty text shows the
 * clear button and enables the search button; null or empty text hides the clear button and
 * disables search. The other two callbacks do nothing.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ixnolor.android.core.application.util.view.SearchBar

class SearchBarTextWatcher(
    val searchBar: SearchBar
) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString()
        val enabled = editable != null && text != null && text.isNotEmpty()
        searchBar.clearButton.visibility =
            when (enabled) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        searchBar.searchButton.apply {
            isEnabled = enabled
            isClickable = enabled
        }
    }
}

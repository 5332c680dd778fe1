/*
 * Declares a contract for supplying and formatting display strings, with a title that needs an
 * Android Context and a hook for registering a LabelObserver.
 */
package app.ui

import android.content.Context
import observers.LabelObserver

interface LabelProvider {
    fun getCategory(): String
    fun getTitle(context: Context): String
    fun getDescription(trimIfEmpty: Boolean=true): String
    fun getHeader(): String
    fun formatName(name: String): String
    fun getSubtitle(): String
    fun formatValue(value: String): String
    fun getFooter(): String
    fun getHint(): String
    fun formatHint(hint: String): String
    fun getLabel(useDescription: Boolean=true): String
    fun getTag(): String
    fun setObserver(observer: LabelObserver)
}

/*
 * Supplies the LabelProvider texts for entering a domain. The host is derived from the configured
 * REST API base URL each time it is read. Names, values and hints are wrapped in bold HTML tags.
 * The header and the label fall back to the title, and the tag returns the category.
 */
package app.ui

import android.content.Context
import android.net.Uri
import app.config.AppConfig
import com.ixnolor.android.application.R
import observers.LabelObserver

/** The texts of the domain field: a domain's address is "<name>.<host of the server>". */
class DomainLabels(private val context: Context, private val config: AppConfig) : LabelProvider {

    private var observer: LabelObserver? = null

    /**
     * A base URL without a host gives an empty string, so formatName("acme") returns "acme." with
     * a bare trailing dot.
     */
    private val host: String
        get() = Uri.parse(config.restApiBaseUrl()).host ?: ""

    override fun getCategory(): String = "domain"

    override fun getTitle(context: Context): String = context.getString(R.string.domain_label_title)

    override fun getDescription(trimIfEmpty: Boolean): String =
        context.getString(R.string.domain_label_description).let { if (trimIfEmpty) it.trim() else it }

    override fun getHeader(): String = getTitle(context)

    /**
     * With host h, formatName("acme") returns "acme.h".
     */
    override fun formatName(name: String): String = "$name.$host"

    override fun getSubtitle(): String = host

    override fun formatValue(value: String): String = "<b>$value</b>"

    /** Example domain addresses, as HTML. */
    override fun getFooter(): String = context.getString(R.string.domain_label_examples,
        formatValue(formatName("mycompany")), formatValue(formatName("myschool")))

    /**
     * The hint name is first turned into a full address and then bolded, giving
     * "<b>name.host</b>".
     */
    override fun getHint(): String = formatHint(formatName(context.getString(R.string.domain_label_hint_name)))

    override fun formatHint(hint: String): String = "<b>$hint</b>"

    override fun getLabel(useDescription: Boolean): String = if (useDescription) getDescription() else getTitle(context)

    override fun getTag(): String = getCategory()

    override fun setObserver(observer: LabelObserver) {
        this.observer = observer
    }
}

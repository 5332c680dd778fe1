package text

/**
 * Regex helpers for pulling parts out of markup and URLs.
 */
object HtmlEscaper {

    /** [input] as HTML text: its markup characters escaped and its line breaks as <br>. */
    @JvmStatic
    fun escape(input: String): String = android.text.TextUtils.htmlEncode(input).replace("\n", "<br>")

    /**
     * The given group of the first match of pattern in input, or null when nothing matches or
     * the group took no part in the match.
     */
    @JvmStatic
    fun findGroup(input: String, pattern: String, group: Int, options: Set<RegexOption> = emptySet()): String? {
        return Regex(pattern, options).find(input)?.groups?.get(group)?.value
    }

    /**
     * The text with its HTML character references (&lt; &gt; &quot; &apos; &#39; &amp;, and numeric
     * &#NNN; / &#xHH;) replaced by the characters they stand for.
     */
    @JvmStatic
    fun unescape(input: String): String {
        return Regex("&(#[0-9]+|#[xX][0-9a-fA-F]+|lt|gt|quot|apos|amp);").replace(input) { m ->
            when (val ref = m.groupValues[1]) {
                "lt" -> "<"
                "gt" -> ">"
                "quot" -> "\""
                "apos" -> "'"
                "amp" -> "&"
                else -> {
                    val code = if (ref[1] == 'x' || ref[1] == 'X') ref.substring(2).toIntOrNull(16) else ref.substring(1).toIntOrNull()
                    if (code != null && Character.isValidCodePoint(code)) String(Character.toChars(code)) else m.value
                }
            }
        }
    }
}

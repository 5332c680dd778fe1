package textutil

/** The HTML without leading and trailing white space and empty paragraphs or line breaks; blank HTML gives "". */
fun String.trimHtml(): String =
    replace(Regex("^(\\s|<br\\s*/?>|<p>\\s*</p>|&nbsp;)+|(\\s|<br\\s*/?>|<p>\\s*</p>|&nbsp;)+$", RegexOption.IGNORE_CASE), "")

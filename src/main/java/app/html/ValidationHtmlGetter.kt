/*
 * Reads a validation result's html, used as the join transform.
 */
package app.html

object ValidationHtmlGetter : (QuestionHtmlRenderer.QuestionValidationResult) -> String {
    override fun invoke(it: QuestionHtmlRenderer.QuestionValidationResult): String  {
        return it.html
    }
}

package ok

/**
 * The settings HTML is rendered with; one instance is registered in Koin and handed to each
 * app.html.HtmlRenderer.
 */
class HtmlConfig

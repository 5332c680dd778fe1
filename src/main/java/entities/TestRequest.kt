package entities

/**
 * A test sent to the server; the repository re-encrypts its article content before sending it.
 */
interface TestRequest {
    val jsonArticleEncrypted: String?
    var jsonArticleInitiate: String?
}

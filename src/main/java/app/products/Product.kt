package app.products

/**
 * A course as offered for sale: its id, the company offering it, its skill credits, whether it
 * must be bought first and its rating.
 */
class Product {
    var id: Int? = null
    var companyId: Int? = null
    var skillCredits: Int? = null
    var shouldBuy: Boolean? = null
    var rating: Float? = null
}

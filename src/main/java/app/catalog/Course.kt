package app.catalog

/**
 * A course of the catalog, built from a [app.products.Product]: its id, company, skill credits,
 * whether it must be bought first and its rating.
 */
class Course {
    var id: Int? = null
    var companyId: Int? = null
    var skillCredits: Int? = null
    var shouldBuy: Boolean? = null
    var rating: Float? = null
}

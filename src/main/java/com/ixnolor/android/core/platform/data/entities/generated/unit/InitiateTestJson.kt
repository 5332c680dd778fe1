package com.ixnolor.android.core.platform.data.entities.generated.unit

import entities.TestRequest

/**
 * Asks the server to start the test of unit [id] for the signed-in user.
 */
class InitiateTestJson : TestRequest {
    var id: Int = 0
    /** The test's password, when it has one. */
    var password: String? = null
    override var jsonArticleEncrypted: String? = null
    override var jsonArticleInitiate: String? = null
}

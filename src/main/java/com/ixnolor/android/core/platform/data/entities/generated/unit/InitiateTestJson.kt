package com.ixnolor.android.core.platform.data.entities.generated.unit

import entities.TestRequest

/**
 * Asks the server to start the test of unit [id] for the signed-in user.
 */
class InitiateTestJson : TestRequest {
    var id: Int = 0
    override var jsonArticleEncrypted: String? = null
    override var jsonArticleInitiate: String? = null
}

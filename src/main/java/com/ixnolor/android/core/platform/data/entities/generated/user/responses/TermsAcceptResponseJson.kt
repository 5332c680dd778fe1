package com.ixnolor.android.core.platform.data.entities.generated.user.responses

import terms.TermsDetails

/**
 * The server's answer to accepting the terms of service.
 */
class TermsAcceptResponseJson : TermsDetails {
    var success: Boolean = false

    override fun accepted(): Boolean = success
}

package com.ixnolor.android.core.platform.data.entities.generated.user.responses

import terms.TermsResponse

/**
 * The domain's terms of service and whether the signed-in user must and did accept them.
 */
class TermsResponseJson : TermsResponse {
    var html: String? = null
    var required: Boolean? = null
    var accepted: Boolean? = null

    override fun html(): String? = html

    override fun required(): Boolean? = required

    override fun accepted(): Boolean? = accepted
}

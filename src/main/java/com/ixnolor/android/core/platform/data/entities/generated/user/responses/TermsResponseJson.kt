package com.ixnolor.android.core.platform.data.entities.generated.user.responses

/**
 * The domain's terms of service and whether the signed-in user must and did accept them.
 */
class TermsResponseJson

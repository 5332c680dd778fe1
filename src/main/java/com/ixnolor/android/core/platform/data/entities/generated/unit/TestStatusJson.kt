package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * Where the signed-in user stands with a test unit: shown to them already, and answers submitted.
 */
class TestStatusJson {
    var showedTests: Boolean? = null
    var submittedAttempts: Boolean? = null
}

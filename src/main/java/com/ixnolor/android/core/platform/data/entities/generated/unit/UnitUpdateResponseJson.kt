package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * A unit's status after a [UnitUpdateJson], keyed by the unit id in the server's answer.
 */
class UnitUpdateResponseJson

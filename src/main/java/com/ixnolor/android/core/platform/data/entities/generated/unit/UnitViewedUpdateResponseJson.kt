package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * The server's record of one unit view, one per [UnitViewedUpdateJson] sent.
 */
class UnitViewedUpdateResponseJson

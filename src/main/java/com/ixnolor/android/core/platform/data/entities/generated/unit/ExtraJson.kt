package com.ixnolor.android.core.platform.data.entities.generated.unit

/**
 * The SCORM progress sent with a unit update.
 */
class ExtraJson

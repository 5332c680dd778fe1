package com.ixnolor.android.core.platform.data.entities.generated.domain

/**
 * The domain statistics the server sends to an administrator.
 */
class AlvoNixResponseJson

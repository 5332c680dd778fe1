package com.ixnolor.android.core.platform.data.entities.generated.domain

import pi.PeriodKind
import pi.ValueState
import pi.ValueType

/**
 * The domain statistics the server sends to an administrator.
 */
class AlvoNixResponseJson {
    var statistics: List<StatisticJson> = emptyList()

    /** One statistic: its key, amount and type, and its change over a period when known. */
    class StatisticJson {
        var key: String? = null
        var amount: Double? = null
        var type: ValueType? = null
        var change: ValueState? = null
        var percent: Double? = null
        var period: PeriodKind? = null
    }
}

package pi

import qe.StatisticsRowValue

/** The domain's statistics, in the order the server gives them. */
class Stats(val values: List<StatisticsRowValue>)

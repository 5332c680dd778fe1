package time

/** The current time in seconds since the epoch. */
fun currentTimestamp(): Int = (System.currentTimeMillis() / 1000).toInt()

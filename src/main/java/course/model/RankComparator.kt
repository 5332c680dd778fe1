package course.model

// Orders modules by rank, treating a missing rank as 0.
class RankComparator<T> : Comparator<T> {
    /**
     * Both arguments must be Module instances, or the cast throws. Ranks null and 2 compare as 0
     * against 2, so the unranked module sorts first.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Module).getRank() ?: 0, (o2 as Module).getRank() ?: 0)
    }
}

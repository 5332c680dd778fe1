package model

/** One rule of a [course.model.Rules] list; rules with the same [getPosition] form one group. */
interface Rule {
    fun getPosition(): Int?
}

package transform

import course.model.Question

/** The answer as sent: in the shown [order] of its options when one is given. */
fun Question.normalize(order: List<Int?>?): Question = apply { order?.let { setOrder(it) } }

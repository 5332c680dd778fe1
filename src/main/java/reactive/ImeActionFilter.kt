package reactive

/** Lets through the editor actions whose ids are listed. */
class ImeActionFilter(private val actions: IntArray) : (Int) -> Boolean {
    override fun invoke(actionId: Int): Boolean = actionId in actions
}

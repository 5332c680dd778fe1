/*
 * Maps any list to its element count for the refresh controller.
 */
package courselist

internal object ListSizeFunction : (List<*>) -> Int {
    override fun invoke(list: List<*>): Int {
        return list.size
    }
}

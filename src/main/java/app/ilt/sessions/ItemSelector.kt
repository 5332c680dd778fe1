/*
 * Returns the session model from a pair and ignores the key.
 */
package app.ilt.sessions

private object ItemSelector : (Pair<*, SessionItemModel>) -> SessionItemModel {
    override fun invoke(kv: Pair<*, SessionItemModel>): SessionItemModel = kv.second
}

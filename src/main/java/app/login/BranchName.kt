/*
 * Labels a branch by its name, else its domain, else a dash; the index is unused.
 */
package app.login

import com.ixnolor.android.core.platform.data.entities.generated.domain.BranchJson as Branch

object BranchName : (Branch, Int) -> String {
    override fun invoke(i: Branch, idx: Int): String {
        return i.name ?: i.domain ?: "-"
    }
}

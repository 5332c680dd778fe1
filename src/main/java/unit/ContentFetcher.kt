package unit

import common.Box
import rl.j_2

interface ContentFetcher {
    /**
     * The content for a key comes back wrapped in a Box.
     */
    fun fetchContent(key: String): j_2<Box<String>>
}

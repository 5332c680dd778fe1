package unit

import common.Box
import io.reactivex.rxjava3.core.Observable as j_2

interface ContentFetcher {
    /**
     * The content for a key comes back wrapped in a Box.
     */
    fun fetchContent(key: String): j_2<Box<String>>
}

package navigation

import androidx.annotation.IdRes
import screens.Screen

/**
 * A request to open a screen: its key, the arguments it opens with (each screen has its own type,
 * or none) and, for a route, the view inside the screen that it opens at (the main tabs'
 * dashboard_container); 0 when the screen opens as it is.
 */
data class NavigationRequest @JvmOverloads constructor(
    val key: Screen,
    val args: Any? = null,
    @IdRes val containerId: Int = 0,
)

package app.alvonix

import android.view.View
import app.base.BaseFragment
import navigation.NavigationRequest
import screens.Screen

/** The course list's toolbar left button: opens the course search. */
class NavigationClickListener(private val fragment: BaseFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.navigator.navigate(NavigationRequest(Screen.COURSE_SEARCH))
    }
}

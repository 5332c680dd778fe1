package com.ixnolor.android.core.application.ui

import androidx.fragment.app.Fragment
import courselist.CourseListFragment
import courses.CoursesFragment
import navigation.NavigationRequest
import passwordreset.PasswordResetFragment
import screens.Screen
import torbelio.TorbeLioFragment

/**
 * MainActivity's screen registry: the fragment that shows each request. A key without a screen in
 * the app yet gives null, and the navigator opens nothing for it; each screen's issue gives its
 * key a fragment here.
 */
internal fun screenFragment(request: NavigationRequest): Fragment? = when (request.key) {
    Screen.FORGOT_PASSWORD -> PasswordResetFragment()
    Screen.FORGOT_DOMAIN -> TorbeLioFragment()
    Screen.COURSE_LIST -> CourseListFragment()
    Screen.COURSE_SEARCH -> CoursesFragment()
    Screen.COURSE_DETAILS,
    Screen.CATALOG,
    Screen.CATALOG_FILTER,
    Screen.MAIN_TABS,
    Screen.DOMAIN_USERS,
    Screen.SSO_WEBVIEW,
    Screen.SELF_CONTAINED_WEBVIEW,
    Screen.UNIFIED_FILE_VIEWER,
    Screen.COURSE_UNIT -> null
}

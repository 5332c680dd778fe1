/*
 * Maps each navigation request to a new fragment and passes in the request's args by casting them
 * to the type each screen expects. Args read with as? fall back to a default or null when they are
 * absent or of another type, while args read with as throw a ClassCastException when wrong.
 * Several screens get an initializer that sets their state or view model from the args; for
 * lambdas that cast inside, the cast runs only when the screen calls its initializer. The when has
 * no else branch, so each Screen key needs a branch here.
 */
package com.ixnolor.android.core.application.ui

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.login2.LoginDomainUpdater
import app.login2.LoginPopupFragment
import app.login2.LoginTypeUpdater
import app.maintabs.MainTabsFragment
import app.test.ui.ApplyTestState
import app.test.ui.TestFragment
import unittest.ReminderPresenter
import app.ui.WebViewScreenFragment
import app.unit.UnitArgsSetter
import app.unit.UnitFragment
import admin.AdminViewFragment
import app.alvonix.AlvoNixFragment
import app.coursedetails.CourseDetailsFragment
import login.LoginFragment
import messages.MessageSingleFragment
import messages.MessagesFragment
import messages.SetMessageLambda
import compose.ComposeFragment
import viewer.FileViewerFragment
import screens.FileViewerArguments
import login.SsoWebViewFragment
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
    // A forced sign-out passes its reason as a String; any other arg gives an empty message.
    Screen.LOGIN -> LoginFragment.create(forceSignOutError = request.args as? String ?: "")
    Screen.LOGIN_POPUP -> LoginPopupFragment().apply {
        initializer = (request.args as? String)?.let { LoginDomainUpdater(this, it) } ?: LoginTypeUpdater(this)
    }
    Screen.MAIN_TABS -> MainTabsFragment()
    Screen.SSO_WEBVIEW -> SsoWebViewFragment().apply { this.request = request.args as? SsoWebViewFragment.Request }
    Screen.FORGOT_PASSWORD -> PasswordResetFragment()
    Screen.FORGOT_DOMAIN -> TorbeLioFragment()
    Screen.COURSE_SEARCH -> CoursesFragment()
    Screen.ADMIN_VIEW -> AdminViewFragment()
    Screen.DOMAIN_USERS -> AlvoNixFragment()
    // A MESSAGE request must carry a non-null Message.
    Screen.MESSAGE -> MessageSingleFragment().apply { initializer = SetMessageLambda(this, request.args as data.Message) }
    Screen.MESSAGE_COMPOSE -> ComposeFragment()
    Screen.UNIFIED_FILE_VIEWER -> FileViewerFragment().apply { source = (request.args as FileViewerArguments).source }
    // courseId is read from an Int arg only when the initializer runs.
    Screen.COURSE_DETAILS -> CourseDetailsFragment().apply { initializer = { courseDetailsViewModel.courseId = request.args as Int } }
    Screen.DISCUSSION -> discussion.DiscussionSingleFragment().apply {
        initializer = { getViewModel<discussion.IltViewModel>().state.discussion = request.args as discussions.DiscussionTopicJson }
    }
    Screen.DISCUSSION_EDIT -> discussion.edit.DiscussionEditFragment().apply {
        // Unlike the other casts, this one accepts a null discussion, and editedAttachment is set
        // true on every open.
        initializer = { getViewModel<discussion.edit.DiscussionEditViewModel>().state.apply { discussion = request.args as nf.Discussion?; editedAttachment = true } }
    }
    Screen.DISCUSSION_AUDIENCE -> discussion.edit.AudienceFragment()
    Screen.TEST -> TestFragment().apply { initializer = ApplyTestState(this, 0, 0, request.args as ReminderPresenter) }
    Screen.CATALOG, Screen.CATALOG_FILTER -> null
    Screen.TEST_REPORT -> testreport.TestReportFragment().apply { initializer = testreport.StateUpdater(this, request.args as course.model.Lesson) }
    Screen.DISCUSSION_COMMENT -> app.discussion.comment.DiscussionCommentFragment().apply {
        // The Pair is cast now, while the fragment is built, unlike the lambdas above; its second
        // item may be null.
        initializer = (request.args as Pair<*, *>).let { app.discussion.comment.PostStateUpdate(this, it.first as nf.Discussion, it.second as qf.Rating?)::invoke }
    }
    Screen.SELF_CONTAINED_WEBVIEW -> WebViewScreenFragment().apply { args = request.args as? destinations.UriArgs }
    Screen.COURSE_UNIT -> UnitFragment().apply { initializer = UnitArgsSetter(this, request.args as Pair<*, *>) }
}

/*
 * Drives the login flow through the running activity: a domain form, then a credentials form with
 * branch picker, password toggle and forgot links, and finally the main tabs. Small helpers find
 * views by id, fill the forms and click, and the tests chain them in the order the screens appear,
 * so logIn always waits for the credentials form before typing. Dialog contents are read from the
 * latest shown dialog's decor view, which dialogText and pickInDialog share. Sign-out is forced
 * through the UnitRepository taken from the Koin container. SSO is driven by calling the web view
 * client's URL hook directly, after fetching a token from the server over HTTP.
 */
package login

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.AppUiTest
import app.network.AuthErrorType
import com.ixnolor.android.application.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import navigation.CacheManager
import navigation.NavigationRequest
import screens.Screen
import unit.UnitRepository

/** The login screen's jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest : AppUiTest() {

    /**
     * Looks the id up in the activity's current view tree; the type argument only picks the cast
     * at the call site, as in view<EditText>(...).
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /**
     * Types the domain and presses submit without waiting, so each caller waits for whatever the
     * answer should show.
     */
    private fun submitDomain(domain: String) {
        view<EditText>(R.id.edit_domain).setText(domain)
        view<View>(R.id.button_domain_submit).performClick()
    }

    /**
     * The credentials form appears only after the domain answer comes back, hence the wait before
     * typing; the idle() between typing and clicking lets the typed text settle before the login
     * click.
     */
    private fun logIn(username: String, password: String) {
        waitUntil("credentials form") { view<View>(R.id.edit_username).isShown }
        view<EditText>(R.id.edit_username).setText(username)
        view<EditText>(R.id.edit_password).setText(password)
        idle()
        view<View>(R.id.button_login).performClick()
    }

    /**
     * The bottom navigation being shown is what every test takes as a finished login.
     */
    private fun waitForMainTabs() = waitUntil("main tabs") { view<View>(R.id.bottom_navigation).isShown }

    /** The text view with this text in the dialog shown last. */
    private fun dialogText(text: String): TextView? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) }

    /** Picks the item with this text in the list of the dialog shown last. */
    private fun pickInDialog(text: String) {
        // The item is found by its text and must be a direct child of the dialog's ListView, or
        // the cast throws; its child index is passed as the clicked position.
        val item = dialogText(text)!!
        val list = item.parent as ListView
        list.performItemClick(item, list.indexOfChild(item), 0)
        idle()
    }

    /** The button's text is drawn in another colour than the screen behind it. */
    private fun assertReadable(button: TextView) {
        // Walks up from the button itself to the first view whose background is a plain
        // ColorDrawable and compares that colour with the text colour; the cast throws if no view
        // up to the root has such a background.
        var behind: View = button
        while (behind.background !is ColorDrawable) behind = behind.parent as View
        assertNotEquals((behind.background as ColorDrawable).color, button.currentTextColor)
    }

    /**
     * Calls refresh with false and the given reason, which in these tests brings the app back to
     * the login screen; the reason decides what message that screen shows.
     */
    private fun signOut(reason: AuthErrorType) {
        GlobalContext.get().get<UnitRepository>().refresh(false, reason)
        // The safe call is needed because the domain field is not in the view tree while the main
        // tabs are up.
        waitUntil("login screen") { activity.findViewById<View>(R.id.edit_domain)?.isShown == true }
    }

    /**
     * The submit button's text is read right after the click, before any wait, so the empty text
     * is the in-progress state; once the credentials heading appears the button reads Next and the
     * password field is visible.
     */
    @Test
    fun domainButtonShowsProgressThenCredentialsForm() {
        startApp()
        submitDomain("acme")
        val submit = view<TextView>(R.id.button_domain_submit)
        assertEquals("", submit.text.toString())
        waitForText("Signing in to acme")
        assertEquals("Next", submit.text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.edit_password).visibility)
    }

    /**
     * The keyboard's Next action on the domain field must do what the submit button does; the
     * idle() first lets the typed text reach the form.
     */
    @Test
    fun domainKeyboardActionShowsCredentialsForm() {
        startApp()
        val domain = view<EditText>(R.id.edit_domain)
        domain.setText("acme")
        idle()
        domain.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        waitForText("Signing in to acme")
    }

    /**
     * A domain the server rejects shows its error while the credentials form stays hidden.
     */
    @Test
    fun unknownDomainShowsError() {
        startApp()
        submitDomain("nosuchdomain")
        waitForText("This domain does not exist.")
        assertFalse(view<View>(R.id.edit_username).isShown)
    }

    /**
     * After the first login the second startApp() opens the tabs directly: the domain field is
     * absent from the tree, not merely hidden.
     */
    @Test
    fun logInOpensMainTabsAndNextStartGoesStraightThere() {
        startApp()
        submitDomain("acme")
        logIn("alice", "alice123")
        waitForMainTabs()
        waitForText("Courses")
        startApp()
        assertTrue(view<View>(R.id.bottom_navigation).isShown)
        assertNull(activity.findViewById<View>(R.id.edit_domain))
    }

    /**
     * The branch row opens a list dialog; after picking North, bob's login is refused with a
     * message naming North, then alice passes with the same pick still set.
     */
    @Test
    fun branchPickerPicksBranchForLogin() {
        startApp()
        submitDomain("acme")
        waitUntil("branch row") { view<View>(R.id.view_branch).isShown }
        view<View>(R.id.view_branch).performClick()
        idle()
        pickInDialog("North")
        assertEquals("North", view<TextView>(R.id.edit_branch).text.toString())
        // The pick goes with the login: bob is of the South branch, which the server tells.
        logIn("bob", "bob123")
        waitForText("bob is not in branch North")
        logIn("alice", "alice123")
        waitForMainTabs()
    }

    @Test
    fun wrongPasswordShowsError() {
        startApp()
        submitDomain("acme")
        logIn("alice", "wrong")
        waitForText("Wrong username or password.")
    }

    /**
     * An empty password must send nothing, whether through the login button pressed inside logIn
     * or through the keyboard's Go action.
     */
    @Test
    fun emptyPasswordIsRefused() {
        startApp()
        submitDomain("acme")
        logIn("alice", "")
        view<EditText>(R.id.edit_password).onEditorAction(EditorInfo.IME_ACTION_GO)
        // The real sleep gives a background request time to answer before idle() runs what it
        // posted; without it a late error would go unnoticed.
        Thread.sleep(500)
        idle()
        assertFalse(view<View>(R.id.text_error).isShown)
        assertTrue(view<View>(R.id.edit_username).isShown)
    }

    /**
     * The change-domain link is checked for readable text, then its click must hide the
     * credentials form and bring back the domain submit button.
     */
    @Test
    fun changeDomainReturnsToDomainForm() {
        startApp()
        submitDomain("acme")
        waitUntil("change domain") { view<View>(R.id.button_change_domain).isShown }
        assertReadable(view(R.id.button_change_domain))
        view<View>(R.id.button_change_domain).performClick()
        idle()
        assertTrue(view<View>(R.id.button_domain_submit).isShown)
        assertFalse(view<View>(R.id.edit_username).isShown)
    }

    /**
     * Stopping the server before submitting makes the domain request fail; Retry must then clear
     * the error and show the domain form.
     */
    @Test
    fun retryAfterUnreachableServerReturnsToDomainForm() {
        startApp()
        server.stop()
        submitDomain("acme")
        waitForText("The server cannot be reached. Try again.")
        view<View>(R.id.button_retry).performClick()
        idle()
        assertFalse(view<View>(R.id.button_retry).isShown)
        assertTrue(view<View>(R.id.button_domain_submit).isShown)
        assertFalse(view<View>(R.id.text_error).isShown)
    }

    /**
     * The eye button toggles between no transformation, which shows the password as typed, and
     * PasswordTransformationMethod; the second click hides it again.
     */
    @Test
    fun eyeIconShowsAndHidesPassword() {
        startApp()
        submitDomain("acme")
        waitUntil("password") { view<View>(R.id.edit_password).isShown }
        val password = view<EditText>(R.id.edit_password)
        view<View>(R.id.button_password_show).performClick()
        assertNull(password.transformationMethod)
        view<View>(R.id.button_password_show).performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    /**
     * SignedOutByServer must take the user off the tabs and show the server sign-out message on
     * the login screen.
     */
    @Test
    fun forcedSignOutShowsReason() {
        startApp()
        submitDomain("acme")
        logIn("alice", "alice123")
        waitForMainTabs()
        signOut(AuthErrorType.SignedOutByServer)
        waitForText("You were signed out by the server.")
        assertFalse(view<View>(R.id.bottom_navigation).isShown)
    }

    @Test
    fun afterSignOutNextWithNoDomainTypedReturnsToTheDomainLeft() {
        startApp()
        submitDomain("acme")
        logIn("alice", "alice123")
        waitForMainTabs()
        signOut(AuthErrorType.None)
        // After a plain sign-out the domain field is empty, yet submit with nothing typed still
        // reaches acme's credentials form, which the following logIn waits for.
        assertEquals("", view<EditText>(R.id.edit_domain).text.toString())
        view<View>(R.id.button_domain_submit).performClick()
        logIn("alice", "alice123")
        waitForMainTabs()
    }

    /**
     * Signing in as bob leaves a saved account; after sign-out the readable Select account link
     * opens a sheet listing it.
     */
    @Test
    fun savedAccountFromSheetSignsIn() {
        startApp()
        submitDomain("acme")
        logIn("bob", "bob123")
        waitForMainTabs()
        signOut(AuthErrorType.None)
        assertReadable(waitForText("Select account"))
        waitForText("Select account").performClick()
        // The row is taken as the grandparent of bob's label, so the click lands on the whole row
        // and signs in with no password typed.
        waitUntil("account sheet") { dialogText("bob") != null }
        (dialogText("bob")!!.parent.parent as View).performClick()
        waitForMainTabs()
    }

    /**
     * Delete in the account sheet asks for confirmation first; only after Yes does the Select
     * account link disappear.
     */
    @Test
    fun savedAccountDeletedAfterConfirm() {
        startApp()
        submitDomain("acme")
        logIn("bob", "bob123")
        waitForMainTabs()
        signOut(AuthErrorType.None)
        waitForText("Select account").performClick()
        waitUntil("account sheet") { dialogText("Delete") != null }
        dialogText("Delete")!!.performClick()
        waitUntil("confirm dialog") { dialogText("Delete this account from the device?") != null }
        dialogText("Yes")!!.performClick()
        waitUntil("select account hidden") { findText("Select account") == null }
    }

    /**
     * The forgot-domain link is on the domain form, while the forgot-password link shows only on
     * the credentials form, hence the second startApp() and domain submit in between.
     */
    @Test
    fun forgotButtonsOpenTheirScreens() {
        startApp()
        assertReadable(view(R.id.button_torbe_lio))
        view<View>(R.id.button_torbe_lio).performClick()
        idle()
        assertTrue(opened("FORGOT_DOMAIN"))
        startApp()
        submitDomain("acme")
        waitUntil("forgot password") { view<View>(R.id.button_forgot_password).isShown }
        assertReadable(view(R.id.button_forgot_password))
        view<View>(R.id.button_forgot_password).performClick()
        idle()
        assertTrue(opened("FORGOT_PASSWORD"))
    }

    /**
     * Navigating to LOGIN_POPUP with acme opens the form with acme already in the domain field and
     * a readable Close button.
     */
    @Test
    fun loginPopUpHostsTheFormAndCloses() {
        startApp()
        val navigator = GlobalContext.get().get<CacheManager>()
        navigator.navigate(NavigationRequest(Screen.LOGIN_POPUP, "acme"))
        waitUntil("pop-up") { findText("Close") != null }
        assertEquals("acme", view<EditText>(R.id.edit_domain).text.toString())
        assertReadable(findText("Close")!!)
        findText("Close")!!.performClick()
        waitUntil("pop-up closed") { findText("Close") == null }
        // A second opening after Close must still work through submit and login to the main tabs.
        navigator.navigate(NavigationRequest(Screen.LOGIN_POPUP, "acme"))
        waitUntil("pop-up") { findText("Close") != null }
        view<View>(R.id.button_domain_submit).performClick()
        logIn("alice", "alice123")
        waitForMainTabs()
    }

    /**
     * The globex domain offers SSO, whose button opens a web view hosted by SsoWebViewFragment.
     */
    @Test
    fun ssoSignsInThroughIdentityProvider() {
        startApp()
        submitDomain("globex")
        waitUntil("SSO button") { view<View>(R.id.button_login_sso).isShown }
        view<View>(R.id.button_login_sso).performClick()
        waitUntil("web view") { activity.findViewById<WebView>(R.id.web_view) != null }
        // A token the server does not know: back on the login screen with the error, SSO opens again.
        ssoFragment().client.shouldOverrideUrlLoading(view<WebView>(R.id.web_view), server.baseUrl + "sso/globex?token=bad&username=gina")
        // A rejected token lands back on the login screen with the wrong-credentials error, from
        // where the SSO button must work again.
        waitForText("Wrong username or password.")
        view<View>(R.id.button_login_sso).performClick()
        waitUntil("web view") { activity.findViewById<WebView>(R.id.web_view) != null }
        val webView = view<WebView>(R.id.web_view)
        val ssoUrl = shadowOf(webView).lastLoadedUrl
        // The web view must have loaded the bare SSO URL of the domain, with no query.
        assertEquals(server.baseUrl + "sso/globex", ssoUrl)
        // The user signs in at the identity provider, which keeps its session cookie and sends the
        // browser back with a one-time token.
        val token = identityProviderToken(ssoUrl, "gina", "gina123")
        // The cookie is stored for the SSO URL before the return URL is fed in, so it is in the
        // CookieManager when the app handles the return.
        CookieManager.getInstance().setCookie(ssoUrl, "PHPSESSID=idp42")
        ssoFragment().client.shouldOverrideUrlLoading(webView, "$ssoUrl?token=$token&username=gina")
        waitForMainTabs()
    }

    /**
     * single() throws unless exactly one SsoWebViewFragment is attached; it is looked up afresh
     * each time because the SSO screen is opened twice.
     */
    private fun ssoFragment() = activity.supportFragmentManager.fragments.filterIsInstance<SsoWebViewFragment>().single()

    /**
     * Posts the credentials as a JSON body to the SSO URL and returns the token field of the JSON
     * answer; the values go into the body unescaped, so they must hold no quotes or backslashes,
     * and an error status makes inputStream throw.
     */
    private fun identityProviderToken(url: String, username: String, password: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"username":"$username","password":"$password"}""".toByteArray()) }
        val answer = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        return JsonParser.parseString(answer).asJsonObject.get("token").asString
    }

    /** The navigator opened the screen of key, or logged that it has none yet. */
    private fun opened(key: String): Boolean =
        activity.supportFragmentManager.fragments.any { it.tag?.startsWith("$key:") == true } ||
            ShadowLog.getLogsForTag("CacheManager").any { it.msg.contains(key) }
}

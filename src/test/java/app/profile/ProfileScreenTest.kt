/*
 * Drives the profile tab of the started app against StubServer. showProfile signs in, can save a
 * second account copied from the first, selects the profile tab and waits for the profile's name.
 * The tests click buttons by id and read the latest showing dialog. They check results in the
 * AccountStore, the theme repository, AppCompat's night mode, or the intent the application last
 * started.
 */
package app.profile

import accounts.AccountStore
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import app.AppUiTest
import app.login2.LoginPopupFragment
import app.theme.SortRepository
import app.theme.ThemeMode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixnolor.android.application.R
import org.junit.After
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.SwipeButtonsCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The profile tab: the profile, theme, accounts, sign-out, web portal, offline database and settings buttons. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest : AppUiTest() {

    /**
     * Night mode is a process-wide AppCompat setting, so the theme test's choice is reset to
     * follow the system after each test.
     */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * As a getter, it looks the store up in whatever Koin context is current at each use.
     */
    private val accounts get() = GlobalContext.get().get<AccountStore>()

    private fun showProfile(withBob: Boolean = false) {
        startApp()
        signIn("acme", "alice", "alice123")
        // The extra account is the first stored account copied with other credentials and a null
        // token.
        if (withBob) accounts.save(accounts.getAll().blockingFirst().first().copy(username = "bob", password = "bob123", token = null))
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_profile
        waitForText("Alice Archer")
    }

    private fun text(id: Int) = activity.findViewById<android.widget.TextView>(id).text.toString()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun dialogText(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(text, it) }

    /**
     * Unlike dialogText, this walks the dialog's whole view tree and matches any text view whose
     * text contains part, so it finds words inside longer messages.
     */
    private fun dialogShows(part: String): Boolean {
        fun texts(v: View): List<String> = (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }
            ?: listOfNotNull((v as? android.widget.TextView)?.text?.toString())
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it).any { t -> part in t } } == true
    }

    private fun waitForDialogText(text: String) = waitUntil("dialog \"$text\"") { dialogText(text) != null }.let { dialogText(text)!! }

    /**
     * The login screen counts as shown once its domain field is visible; a missing field counts as
     * not shown.
     */
    private fun waitForLogin() = waitUntil("login screen") { activity.findViewById<View>(R.id.edit_domain)?.isShown == true }

    /**
     * Returns the data string of the next started activity only when it is a view intent, and null
     * otherwise. Reading it also takes that intent off Robolectric's queue.
     */
    private fun openedUrl(): String? = shadowOf(activity.application).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun showsProfileAchievementsAndCourseStatistics() {
        showProfile()
        waitForText("alice@acme.test")
        waitForText("150")
        waitForText("Safety first")
        // findText returns the first view showing "2", so this only checks that the text appears
        // somewhere; the percent fields are read by id.
        assertEquals("2", findText("2")?.text.toString())
        assertEquals("2", text(R.id.profile_stats_in_progress_percent))
        assertEquals("0", text(R.id.profile_stats_not_started_percent))
        // The version line must carry a non-blank value after its prefix.
        assertTrue(text(R.id.app_version_text).startsWith("Version "))
        assertTrue(text(R.id.app_version_text).removePrefix("Version ").isNotBlank())
    }

    @Test
    fun themeSheetKeepsAndAppliesTheChoice() {
        showProfile()
        click(R.id.theme_settings_button)
        waitForDialogText("Dark")
        (dialogText("Dark")!!.parent.parent as View).performClick()
        idle()
        // The choice is both stored in the repository and applied as AppCompat's night mode.
        assertEquals(ThemeMode.Dark, GlobalContext.get().get<SortRepository>().getThemeMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun switchesToAnotherAccountFromTheSheet() {
        showProfile(withBob = true)
        click(R.id.switch_account_button)
        (waitForDialogText("bob").parent.parent as View).performClick()
        waitForText("Bob Baker")
        // An account frozen on the server is deleted, with the server's message.
        accounts.save(accounts.getAll().blockingFirst().first().copy(username = "dave", password = "dave123", token = null))
        click(R.id.switch_account_button)
        (waitForDialogText("dave").parent.parent as View).performClick()
        // The two phrases may sit inside longer texts, so dialogShows matches them as substrings.
        waitUntil("account removed message") { dialogShows("This account is not active") && dialogShows("removed from this device") }
        waitUntil("dave deleted") { accounts.getAll().blockingFirst().none { it.username == "dave" } }
    }

    @Test
    fun addAccountOpensLoginPopUp() {
        showProfile()
        click(R.id.switch_account_button)
        val addAccount = waitForDialogText("Add account")
        val sheet = ShadowDialog.getLatestDialog()
        addAccount.performClick()
        waitUntil("login pop-up") { activity.supportFragmentManager.fragments.any { it is LoginPopupFragment } }
        // The account sheet must close once the pop-up opens.
        assertFalse(sheet.isShowing)
        // Signed in from the pop-up, the main tabs open anew with their bar, and its tabs work.
        signIn("acme", "bob", "bob123")
        waitForText("Bob Baker")
        assertTrue(activity.findViewById<View>(R.id.bottom_navigation).isShown)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_messages
        waitForText("Question about the quiz")
    }

    @Test
    fun deletesAccountAfterConfirm() {
        showProfile(withBob = true)
        click(R.id.switch_account_button)
        waitForDialogText("bob")
        // The swiped row's delete button asks to delete its account, as the row's own button does.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // The swipe callback is read by reflection from the private field of the list's only
        // ItemTouchHelper decoration.
        val swipe = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
            .let { helper -> ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as SwipeButtonsCallback }
        val bobRow = list.findContainingViewHolder(dialogText("bob")!!)!!
        // buildButtons fills the list with the buttons for that row, and only a delete button is
        // expected.
        val buttons = mutableListOf<SwipeButtonsCallback.SwipeButton>().also { swipe.buildButtons(bobRow, it) }
        assertEquals(listOf("Delete"), buttons.map { it.text })
        // The delete button's listener is called with the row's position, without any swipe
        // gesture. That confirmation is then declined, and the row's own delete button is used for
        // the confirmed deletion.
        buttons[0].clickListener(bobRow.bindingAdapterPosition)
        idle()
        waitForDialogText("No").performClick()
        idle()
        bobRow.itemView.findViewById<View>(R.id.button_delete).performClick()
        waitForDialogText("Yes").performClick()
        waitUntil("bob deleted") { accounts.getAll().blockingFirst().none { it.username == "bob" } }
    }

    @Test
    fun signsOutOfAllAccountsAfterConfirm() {
        showProfile(withBob = true)
        waitUntil("sign out of all") { activity.findViewById<View>(R.id.sign_out_of_all_button).isShown }
        // The label counts the stored accounts, two here.
        assertEquals("Sign out of all 2 accounts", text(R.id.profile_settings_sign_out_button))
        click(R.id.sign_out_of_all_button)
        waitForDialogText("Sign out of all 2 accounts?")
        dialogText("Yes")!!.performClick()
        waitForLogin()
        // Confirming removes every stored account, not only the signed-in one.
        assertTrue(accounts.getAll().blockingFirst().isEmpty())
    }

    @Test
    fun signOutReturnsToLogin() {
        showProfile()
        click(R.id.profile_settings_sign_out_button)
        waitForLogin()
        // After signing out, the bottom navigation must no longer be shown.
        assertFalse(activity.findViewById<View>(R.id.bottom_navigation).isShown)
    }

    @Test
    fun goesToWebPortal() {
        showProfile()
        click(R.id.profile_settings_go_to_web_portal_button)
        val portal = activity.findViewById<android.widget.TextView>(R.id.profile_portal).text.toString()
        assertTrue(portal.contains("acme"))
        // The opened address must equal the portal text shown on the profile.
        assertEquals(portal, openedUrl())
    }

    @Test
    fun clearsOfflineDatabase() {
        showProfile()
        click(R.id.profile_settings_clear_database_button)
        waitForDialogText("Database cleared")
    }

    @Test
    fun settingsButtonOpensItsAddress() {
        showProfile()
        waitForText("Help center").performClick()
        idle()
        assertEquals("https://help.example.com", openedUrl())
    }
}

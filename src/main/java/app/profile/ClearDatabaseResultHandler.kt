/*
 * When a clear-database result arrives, shows a dialog with the database-cleared title and the
 * clear-database message. The Unit value itself is ignored.
 */
package app.profile

import com.ixnolor.android.application.R

class ClearDatabaseResultHandler(private val fragment: ProfileFragment) : (Unit) -> Unit {

  override fun invoke(p1: Unit) {
    fragment.dialogManager.show(
      title = fragment.getString(R.string.profile_settings_database_cleared),
      message = fragment.getString(R.string.profile_settings_clear_database_message),
    )
  }
}

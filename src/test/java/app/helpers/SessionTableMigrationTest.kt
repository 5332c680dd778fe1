/*
 * Builds an in-memory session_table with every listed column plus one extra column, inserts one
 * row, and runs UtilityHelpers.migrateUpTo18 with 18 as both version arguments. It then checks
 * three things: the row's values survive, the extra column is gone, and no session_table_temp
 * table is left.
 */
package app.helpers

import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The version-18 step of the bug-reporting database rebuilds session_table and keeps its rows. */
@RunWith(RobolectricTestRunner::class)
class SessionTableMigrationTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun version18RebuildKeepsRowsAndDropsUnlistedColumns() {
        // SQLiteDatabase.create(null) gives an in-memory database, so each run starts empty and
        // leaves no file behind.
        val db = SQLiteDatabase.create(null)
        val cols = "session_id,started_at,duration,user_events,user_attributes,user_events_keys,user_attributes_keys," +
            "user_email,uuid,user_name,os,app_token,device,sdk_version,app_version,crash_reporting_enabled," +
            "users_page_enabled,sync_status"
        db.execSQL("CREATE TABLE session_table ($cols, legacy_column TEXT)")
        db.execSQL("INSERT INTO session_table (session_id, user_email, legacy_column) VALUES ('s1', 'a@b.c', 'x')")

        UtilityHelpers.migrateUpTo18(db, 18, 18)

        db.rawQuery("SELECT session_id, user_email FROM session_table", null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("s1", it.getString(0))
            assertEquals("a@b.c", it.getString(1))
        }
        db.rawQuery("SELECT * FROM session_table", null).use {
            assertFalse(it.columnNames.contains("legacy_column"))
        }
        // Querying sqlite_master by name shows whether the rebuild left its session_table_temp
        // table behind.
        db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'session_table_temp'", null).use {
            assertEquals(0, it.count)
        }
    }
}

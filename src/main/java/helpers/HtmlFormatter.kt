package helpers

import android.database.sqlite.SQLiteDatabase

/** Small database helpers used by the schema upgrades. */
object HtmlFormatter {
    /** Runs each statement on db, in the order given. */
    @JvmStatic
    fun execAll(db: SQLiteDatabase, vararg statements: String) {
        for (statement in statements) {
            db.execSQL(statement)
        }
    }
}

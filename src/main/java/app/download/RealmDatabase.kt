package app.download

import android.content.Context
import app.animation.CoreUtils
import app.animation.assertNotOnMainThread
import app.config.AppConfig
import app.data.repository.ClearableCache
import app.helpers.withRealm
import logging.Logger
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration

class RealmDatabase(context: Context, private val logger: Logger, private val config: AppConfig) : ClearableCache {

	init {
		// Initialization takes the Realm class lock, so two instances built at once do not run
		// Realm.init concurrently.
		synchronized(Realm::class.java) {
			Realm.init(context, "")
		}

		// 1. Build the default Realm configuration.
		val realm = RealmConfiguration.Builder().schemaVersion(27)
			.migration(CoreUtils.INSTANCE).build()

		Realm.setDefaultConfiguration(realm)

		val isDebug = config.isDebug

		// 2. Open the Realm dynamically to read the stored schema version.
		val migrationRealm = DynamicRealm.getInstance(realm)
		val currentVersionLast = migrationRealm.version

		// 27 matches the configured schemaVersion; only files stored with an older version are
		// migrated.
		if (currentVersionLast < 27) {
			try {
				// 3. Close the Realm.
				migrationRealm.close()

				// 4. Run migration
				Realm.migrateRealm(realm, CoreUtils())
			} catch (th: Throwable) {
				// Debug builds fail loudly so a missing migration step gets noticed; release
				// builds fall through and delete the file.
				if (isDebug) {
					throw IllegalStateException("$th\n\n********* Realm migration has not been properly prepared. Check RealmDbMigration.kt! *********\n\n")
				}
				// Unrecoverable migration in release builds: start over with an empty database.
				Realm.deleteRealm(realm)
			}
		} else {
			migrationRealm.close()
		}
	}

	override fun clear() {
		assertNotOnMainThread("Tried to perform Realm write on the Main Thread!")

		withRealm(TransactionRunner {
			try {
				it.checkIfValid()

				// Empties every stored class; the schema stays.
				it.deleteAll()
			} catch (th: Throwable) {
				// Errors are logged instead of rethrown, so a failed clear does not crash the
				// caller.
				logger.logError(th)
			}
		})
	}
}

package app.di

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import uikit.PermissionChecker
import unittest.ReminderPresenter
import unittest.SnapshotManager

/** The test unit's page, the test screen and the test report. */
val testsModule = module {
    viewModel { ReminderPresenter(get(), get(), SnapshotManager(androidContext())) }
    single { PermissionChecker(androidContext()) }
}

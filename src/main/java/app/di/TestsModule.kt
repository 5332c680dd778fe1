/*
 * Registers the test unit, test and report screens. The reminder presenter and the question
 * renderer are built for each injection, while the permission checker and the renderer factory are
 * shared.
 */
package app.di

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import app.html.QuestionHtmlRenderer
import app.ui.VideoUrlSource
import course.model.Lesson
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.test.ui.TestViewModel
import app.question.view.DefaultQuestionRendererFactory
import app.question.view.QuestionRendererFactory
import testreport.TestReportViewModel
import uikit.PermissionChecker
import unittest.ReminderPresenter
import unittest.SnapshotManager

/** The test unit's page, the test screen and the test report. */
val testsModule = module {
    // Callers must pass a () -> Lesson? as a Koin parameter. The presenter gets a fresh
    // SnapshotManager and a function rather than a value, so the lesson, possibly null, is looked
    // up each time the function is called.
    factory { (unit: () -> Lesson?) -> ReminderPresenter(get(), get(), SnapshotManager(androidContext()), unit) }
    single { PermissionChecker(androidContext()) }
    viewModel { TestViewModel(get(), get()) }
    single<QuestionRendererFactory> { DefaultQuestionRendererFactory() }
    // A factory, so each injection gets a new renderer.
    factory<VideoUrlSource> { QuestionHtmlRenderer(androidContext(), get(), get(), get()) }
    viewModel { TestReportViewModel(get(), get(), get(), androidApplication()) }
}

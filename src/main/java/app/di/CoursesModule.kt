/*
 * Registers the course list, parent and course details view models with the helpers they resolve
 * by type; each single is built once, on first use.
 */
package app.di

import app.access.UnitAccessStatusHelper
import app.dialog.DiscussionRefresher
import app.sort.SortRepository
import courselist.CourseListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import parent.ParentViewModel

/** The course screens' view models and helpers. */
val coursesModule = module {
    single { SortRepository(androidContext()) }
    single { ok.Schedulers() }
    single { UnitAccessStatusHelper(androidContext()) }
    // A shared single, so every screen reads the same latest-discussions subject; its ServerApi
    // comes from dataModule.
    single { DiscussionRefresher(get()) }
    viewModel { CourseListViewModel(get(), get(), get()) }
    viewModel { ParentViewModel(get(), get()) }
    // Takes no dependencies; its State stays with the view model while views are rebuilt.
    viewModel { app.coursedetails.DetailsViewModel() }
    viewModel { app.callbacks.ReviewPresenter(get(), get()) }
    single<callbacks.ProgressStyle> { app.html.ProgressBarStyler(androidContext()) }
    single { app.ui.sheet.SheetManager() }
}

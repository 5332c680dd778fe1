package app.di

import app.assignment.AssignmentViewModel
import app.html.UnitUpdater
import app.unit.UnitViewModel
import callbacks.CompletionEvent
import courses.UseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The unit screen's view model and the unit updates it sends. */
val unitModule = module {
    viewModel { UnitViewModel(get(), get(), get(), get()) }
    single { UseCase(get(), get()) }
    single<CompletionEvent.Factory> { UnitUpdater.UnitUpdaterFactory(get(), get()) }
    single { AssignmentViewModel(get()) }
}

package app.di

import app.ilt.domain.SessionUseCase
import app.ilt.sessions.IltViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The instructor-led unit page: its sessions and registrations. */
val iltModule = module {
    single { SessionUseCase(get(), get()) }
    viewModel { IltViewModel(get(), get()) }
}

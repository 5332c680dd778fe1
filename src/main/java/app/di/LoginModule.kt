package app.di

import helpers.AssignmentBottomSheet
import helpers.DiscussionRefresher
import helpers.HostConfig
import features.FeatureFlags
import login.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The login screen's view model and the helpers it injects. */
val loginModule = module {
    single { HostConfig() }
    single { AssignmentBottomSheet.SheetStateProvider() }
    single { DiscussionRefresher(get()) }
    single { FeatureFlags(false) }
    viewModel { LoginViewModel(get(), get(), get(), get(), get(), get()) }
}

package app.di

import app.deeplink.DeepLinker
import app.login2.LoginPopupViewModel
import helpers.AssignmentBottomSheet
import helpers.DiscussionRefresher
import helpers.HostConfig
import features.FeatureFlags
import login.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The login screen's and the login pop-up's view models and the helpers they inject. */
val loginModule = module {
    single { HostConfig() }
    single { AssignmentBottomSheet.SheetStateProvider() }
    single { DiscussionRefresher(get()) }
    single { FeatureFlags(false) }
    single { DeepLinker() }
    viewModel { LoginViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { LoginPopupViewModel(get(), get(), get(), get()) }
}

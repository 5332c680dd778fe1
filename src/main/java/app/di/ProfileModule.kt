/*
 * Registers the profile view model, and a SortRepository that is built when Koin starts.
 */
package app.di

import app.profile.ProfileViewModel
import app.theme.SortRepository
import app.ui.UrlOpener
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The profile screen's view model and the theme store. */
val profileModule = module {
    single(createdAtStart = true) { SortRepository(androidContext()) }
    // The URL opener is built inline, so each ProfileViewModel gets its own instead of a shared
    // Koin instance.
    viewModel { ProfileViewModel(get(), get(), get(), get(), get(), get(), UrlOpener.ViewIntentUrlOpener(androidContext())) }
}

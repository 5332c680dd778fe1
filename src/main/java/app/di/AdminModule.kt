/*
 * Gives the admin screens shared singles for the profile use case and the date formatter, and a
 * new view model per owner.
 */
package app.di

import admin.ProfileViewModel
import app.alvonix.TestViewModel
import app.core.DatePrettyPrinter
import app.html.RelativeTimeFormatter
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import xi.ProfileUseCase

/** The admin view's and domain users screen's view models and helpers. */
val adminModule = module {
    // Written with its package because other modules register different DiscussionRefresher
    // classes.
    single { uh.DiscussionRefresher(androidContext(), get()) }
    single<DatePrettyPrinter> { RelativeTimeFormatter(androidContext()) }
    single { ProfileUseCase(get(), get()) }
    viewModel { ProfileViewModel(get(), get()) }
    viewModel { TestViewModel(get()) }
}

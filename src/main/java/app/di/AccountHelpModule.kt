/*
 * Registers the password reset, forgot-domain and terms helpers with Koin. Each single is built
 * once, on first request, and shared, while each viewModel definition builds one view model per
 * owner. Every get() is filled by type from the definitions loaded with it.
 */
package app.di

import app.services.DomainConfiguration
import app.services.WebViewUtil
import app.terms.TermsListener
import app.terms.TermsViewModel
import app.ui.DomainLabels
import app.ui.LabelProvider
import core.ErrorMapper
import core.SnackbarHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import passwordreset.PasswordResetViewModel

/**
 * Koin definitions of the password reset, forgot-domain and terms of service screens.
 */
val accountHelpModule = module {
    single { ErrorMapper(androidContext()) }
    // Built as soon as Koin starts, not when it is first injected.
    single(createdAtStart = true) { SnackbarHelper(androidApplication()) }
    single { WebViewUtil() }
    single { TermsListener(get()) }
    single { DomainConfiguration(androidContext()) }
    // Registered only as LabelProvider, so injection points must ask for that type, not for
    // DomainLabels.
    single<LabelProvider> { DomainLabels(androidContext(), get()) }
    viewModel { PasswordResetViewModel(get(), get()) }
    viewModel { TermsViewModel(get(), androidApplication(), get()) }
}

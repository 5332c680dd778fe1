package app.di

import app.config.AppConfig
import app.config.ErrorPolicy
import logging.Logger
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The app's Koin definitions, loaded by CoreApplication.
 */
val appModule = module {
    single { AppConfig(androidContext()) }
    single { ErrorPolicy(get()) }
    single { Logger() }
}

package app.di

import app.widget.DialogHelper
import navigation.CacheManager
import org.koin.dsl.module

/**
 * Koin definitions of the screens' shared infrastructure: the navigator and the dialog helper,
 * one each for the app.
 */
val navigationModule = module {
    single { CacheManager() }
    single { DialogHelper() }
}

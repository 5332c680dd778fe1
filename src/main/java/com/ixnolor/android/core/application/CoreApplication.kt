package com.ixnolor.android.core.application

import android.app.Application
import app.di.navigationModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The app's Application: starts Koin with the app's modules.
 */
class CoreApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@CoreApplication)
            modules(navigationModule)
        }
    }
}

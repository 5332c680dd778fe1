package com.ixnolor.android.core.application

import android.app.Application
import app.di.IsolatedKoinContext
import app.di.accountHelpModule
import app.di.testsModule
import app.di.iltModule
import app.di.KoinContextHolder
import app.di.appModule
import app.di.dataModule
import app.di.loginModule
import app.di.coursesModule
import app.di.adminModule
import app.di.messagesModule
import app.di.unitModule
import app.di.discussionsModule
import app.di.navigationModule
import app.di.profileModule
import app.di.assignmentModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The app's Application: starts Koin with the app's modules.
 */
class CoreApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The started application is kept in the holder, so the global Koin and the app's own
        // lookups share one Koin.
        KoinContextHolder.context = IsolatedKoinContext(startKoin {
            androidContext(this@CoreApplication)
            modules(appModule, navigationModule, dataModule, accountHelpModule, loginModule, coursesModule, profileModule, adminModule, messagesModule, unitModule, iltModule, discussionsModule, testsModule, assignmentModule)
        })
    }
}

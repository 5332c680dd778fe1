/*
 * Builds the data layer's object graph lazily. Each single is created on first request and its
 * get() arguments are resolved by type, so asking for a facade pulls in the repositories, stores,
 * APIs and the shared HTTP client beneath it. Definitions with bind answer for two types with one
 * instance. The store definitions request RealmDatabase first, so the database exists before any
 * store is built. Nothing in this module is created at start, so a missing type only shows up when
 * something first asks for it.
 */
package app.di

import accounts.AccountStore
import accounts.UserCredentials
import api.ServerApi
import api.SessionApi
import api.UriBodyConverterFactory
import api.UsersApi
import app.config.AppConfig
import app.course.sync.RecentSearchRepository
import app.courses.units.AccountRepository
import app.courses.units.AttachmentRepository
import app.courses.units.CourseSearchRepository
import app.courses.units.AuthService
import app.courses.units.CoursesFacade
import app.courses.units.DiscussionsFacade
import app.courses.units.MessagesFacade
import app.courses.units.SessionStatusProvider
import app.courses.units.UnitsRepository
import app.courses.units.UserFacade
import app.data.repository.ChangeSource
import app.data.repository.ClearableCache
import app.data.repository.EntryStore
import app.data.repository.FilterStore
import app.data.repository.ItemStore
import app.data.repository.UploadRepository
import app.download.ProfileRepository
import app.download.QueryRepository
import app.download.RealmDatabase
import app.download.RealmDownloadStatusRepository
import app.download.RealmItemRepository
import app.sync.CookieHeaderProvider
import app.sync.DefaultContentAndProgressSynchronizer
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixnolor.android.core.platform.util.EventBus
import database.RecentSearchStore
import dk.NetworkParameters
import domain.AccountApi
import domain.AttachmentApi
import domain.CourseSearch
import domain.UnitsApi
import downloads.UnitContentDownloader
import files.FileManager
import managers.DomainManager
import network.AuthInterceptor
import network.ReachabilityManager
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module
import repository.ContentRepository
import repository.DiscussionRepository
import repository.MessageRepository
import repository.ProgressRepository
import repository.ReportRepository
import repository.UsersRepository
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import schedulers.Schedulers
import security.Crypto
import serialization.Json
import unit.ContentFetcher
import unit.PlaybackControl
import unit.RangeFetcher
import unit.UnitAccessStatusProvider
import unit.UnitRepository
import unit.UserSession
import usecases.CoursesUseCase
import usecases.DiscussionsUseCase
import usecases.LoginUseCase
import usecases.MessagesUseCase
import usecases.SessionUseCase
import usecases.UsersUseCase
import util.AppUtil
import util.ErrorReporter
import utils.DateUtil

/**
 * The data layer's Koin definitions: the server API (Retrofit over OkHttp, from the base URL in
 * AppConfig), the device database and stores, the repositories, the user session and the facades
 * bound to their use cases. Loaded by CoreApplication next to appModule.
 */
val dataModule = module {
    // The Realm repositories take this single as their scheduler source; CourseRepository and
    // QueryRepository both run their reads and writes on its io scheduler.
    single { Schedulers() }
    single { EventBus() }
    single { ErrorReporter() }
    single { AppUtil(androidContext()) }
    single { DateUtil() }
    single { FileManager(androidContext()) }
    single { ReachabilityManager(androidContext()) }

    // Server
    single<Gson> { GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create() }
    // Wraps the single Gson, whose snake_case policy maps a field such as unitId to the JSON name
    // unit_id.
    single { Json(get()) }
    single { Crypto() }
    single { UserCredentials(androidContext()) }
    single { AuthInterceptor(get()) }
    // Every call made through this client, and so through the Retrofit below, passes through
    // AuthInterceptor.
    single { OkHttpClient.Builder().addInterceptor(get<AuthInterceptor>()).build() }
    single {
        // Converter factories are asked in the order they were added, so UriBodyConverterFactory
        // gets the first chance at a body type and Gson handles the rest. The base URL is read
        // once, when this single is built.
        Retrofit.Builder()
            .baseUrl(get<AppConfig>().restApiBaseUrl())
            .client(get())
            .addConverterFactory(UriBodyConverterFactory(androidContext().contentResolver))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }
    // All three API interfaces share this Retrofit, and so share one client, one interceptor and
    // one set of converters.
    single { get<Retrofit>().create(ServerApi::class.java) }
    single { get<Retrofit>().create(SessionApi::class.java) }
    single { get<Retrofit>().create(UsersApi::class.java) }

    // Device database and stores (the database is set up before any store reads it)
    single { RealmDatabase(androidContext(), get(), get()) } bind ClearableCache::class
    // The discarded get<RealmDatabase>() forces Koin to build the database before this store.
    // Without it, the store could be created first whenever nothing else had yet asked for the
    // database. The remaining get() resolves the Schedulers single.
    single<UploadRepository> { get<RealmDatabase>(); app.download.CourseRepository(get()) }
    single<FilterStore> { get<RealmDatabase>(); RealmItemRepository(get()) }
    // Unlike the stores around it, this one is built without first requesting the database.
    single { AccountStore(androidContext()) }
    single<RecentSearchStore> { get<RealmDatabase>(); QueryRepository(get()) }
    // Needs no constructor arguments, but still waits on the database through the same discarded
    // get.
    single<ChangeSource> { get<RealmDatabase>(); ProfileRepository() }
    single<ItemStore> { get<RealmDatabase>(); app.download.DiscussionRepository(get(), get()) }
    single<EntryStore> { get<RealmDatabase>(); RealmDownloadStatusRepository(get()) }

    // Repositories and the session
    single<ContentRepository> { app.course.sync.CourseRepository(get(), get(), get(), get(), get(), get()) }
    single<MessageRepository> { app.course.sync.MessageRepository(get(), get()) }
    single<DiscussionRepository> { app.course.sync.DiscussionRepository(get(), get(), get()) }
    single<ProgressRepository> { RecentSearchRepository(get()) }
    single { DomainManager(androidContext(), get(), get()) }
    // UserSession is registered only as UnitRepository, so it can only be injected under that
    // type.
    single<UnitRepository> { UserSession(get(), get(), get(), get(), get()) }
    // One instance answers both UsersRepository and ReportRepository, so any state it holds is
    // shared by both kinds of consumer.
    single { UsersRepository(get(), get(), get()) } bind ReportRepository::class
    single { UnitContentDownloader(get(), get(), get(), get(), get()) }
    single<RangeFetcher> { UnitAccessStatusProvider(get(), get()) }
    single { NetworkParameters() }
    single<ContentFetcher> { CookieHeaderProvider(get(), get(), get()) }
    // Each get() fills one constructor parameter by its type. A parameter with no matching
    // definition fails when this single is first requested, not when Koin starts.
    single<PlaybackControl> {
        DefaultContentAndProgressSynchronizer(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }

    // Facades and their use cases
    single { AuthService(get(), get(), get(), get(), get(), get(), get()) } bind LoginUseCase::class
    // Here and in the binds below, the facade and its use-case interface resolve to the same
    // object.
    single { SessionStatusProvider(get()) } bind SessionUseCase::class
    single { UserFacade(get(), get(), get(), get(), get()) } bind UsersUseCase::class
    single { CoursesFacade(get()) } bind CoursesUseCase::class
    single { MessagesFacade(get(), get(), get()) } bind MessagesUseCase::class
    single { DiscussionsFacade(get(), get(), get()) } bind DiscussionsUseCase::class
    single { AccountRepository(get()) } bind AccountApi::class
    single { AttachmentRepository(get()) } bind AttachmentApi::class
    // Registered only under its interface type.
    single<CourseSearch> { CourseSearchRepository(get(), get(), get(), get()) }
    single<UnitsApi> { UnitsRepository(get(), get(), get(), get(), get(), get(), get()) }
}

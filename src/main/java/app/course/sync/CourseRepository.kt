package app.course.sync

import api.ServerApi
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.InitiateTestJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionJson
import schedulers.Schedulers
import consumers.RefUpdater
import app.data.repository.UploadRepository
import repository.ContentRepository
import repository.ListResultState
import repository.ResultState
import course.model.Grade
import course.model.Lesson
import course.model.Timestamps
import course.model.EventInfo
import course.model.EventSource
import entities.TestRequest
import course.model.UnitDetail
import flows.UnitsDecryptor
import functions.DeferredLoader
import functions.ListMappers
import functions.RepositoryCallbacks
import functions.ResultListMapper
import functions.ResultMappers
import functions.SearchMappers
import functions.TopicMapper
import functions.UnitListMapper
import functions.ValueFilter
import handlers.TestListHandler
import kotlin.jvm.internal.Ref
import logging.Logger
import mapping.UnitPageMapper
import courses.Course
import courses.SharedFile
import course.model.Rating
import operators.ChainedFlatMapper
import operators.CourseMerger
import operators.ResultCollector
import operators.StatusCollector
import operators.StatusSaver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import security.Crypto
import serialization.Json
import units.CourseUnits
import common.Box

/**
 * Joins server calls with the local course store. Many stage objects receive this repository so
 * they can call back into it.
 */
class CourseRepository(
    val log: Logger,
    @JvmField val schedulers: Schedulers,
    @JvmField val serverAPI: ServerApi,
    @JvmField val dbCourses: UploadRepository,
    val json: Json,
    val crypto: Crypto
) : ContentRepository {

    /**
     * Set once the units have been requested.
     */
    @JvmField
    var unitsLoading = false

    /**
     * Set once the tests have been requested.
     */
    var testsLoading = false

    /**
     * The unit decrypted last, answered by fetchPage before the server's page.
     */
    var lastUnit: Lesson? = null

    /**
     * Load course units by page.
     *
     * @param[page] The page number.
     * @param[force] Also wait for the server before the final result is built.
     * @return [Observable] with the [Box] item inside.
     */
    override fun fetchPage(page: Int, pageSize: Int, force: Boolean): Observable<Box<Lesson>> =
        fetchUnits(page, pageSize, false, force)

    /**
     * Send the stored unit views, unless they were already requested and [force] is not set.
     *
     * @param[id] How many views to send at most (0 for all), passed on to the loader.
     * @param[force] Load again even if a load was already started.
     * @return [Observable] with the [ListResultState] item inside.
     */
    override fun fetchDetail(id: Int, force: Boolean): Observable<ListResultState> {
        // When a load was already started and force is off, this fresh state is handed back and
        // storage is not queried again.
        val state = ListResultState()
        if (unitsLoading && !force) return Observable.just(state)
        // Nothing in this class clears the flag, so after the first call only force starts another
        // load.
        unitsLoading = true
        //
        val storage = dbCourses.loadAll()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
        //
        return storage.map(ListMappers.units).take(1L)
            .flatMap(UnitSyncChain(this, state, id) as Function<List<Timestamps>, ObservableSource<ListResultState>>, false, Int.MAX_VALUE)
            .observeOn(schedulers.main())
    }

    /**
     * Load a single course.
     *
     * @param[id] The course identifier.
     * @param[force] Also emit the server result after the stored one.
     * @param[withDetails] Passed on to the local storage query.
     */
    override fun fetchTrackings(id: Int, force: Boolean, withDetails: Boolean): Observable<Course> {
        // latest is handed to both the server updates and the storage merger, so the stored course
        // can be combined with the server result.
        val latest = Ref.ObjectRef<Any?>()
        val server = serverAPI.fetchCourse(id)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
        val mapped = server.map(CourseSyncCallback(this))
        val updates = mapped.onErrorReturn(RefUpdater(latest, 12))
        val storage = dbCourses.fetchPage(id, withDetails)
            .observeOn(schedulers.computation())
            .flatMap(CourseMerger(updates, latest, 9), false, Int.MAX_VALUE)
        // Without force only the storage pipeline is returned, and the server updates are reached
        // only through CourseMerger.
        return if (force) Observable.concat(storage, updates) else storage
    }

    /**
     * Decrypt the questions of the unit and store them on it.
     *
     * @param[unit] The unit whose questions are decrypted.
     */
    fun decryptQuestions(unit: Lesson) {
        // The cast throws ClassCastException for any other CourseSettings type. A missing
        // encrypted field, or a null result from decrypt, leaves the questions as they were.
        val encrypted = (unit as CourseUnitJson).questionsEncrypted ?: return
        val decrypted = crypto.decrypt(encrypted) ?: return
        CourseUnits.setQuestions(unit, json.fromJson(decrypted, QuestionJson::class.java))
    }

    /**
     * Initiate test if it is needed.
     *
     * @param[unit] The unit whose test status is checked.
     * @param[version] Passed on to the handler of the initiation result.
     * @return The [Observable] item.
     */
    fun initiateTestIfNeeded(
        unit: CourseUnitJson,
        version: Int
    ): Observable<Lesson> {

        // A null testStatus fails both != true checks, so a test unit with no status is always
        // initiated.
        if (CourseUnits.isTest(unit) && unit.testStatus?.showedTests != true &&
            unit.testStatus?.submittedAttempts != true
        ) {
            //
            val id = unit.id
            // The request carries only the unit id.
            val body = InitiateTestJson()
            body.id = id
            //
            return fetchByIds(listOf(body))
                .flatMap(TestInitiationHandler(this, version, id), false, Int.MAX_VALUE)
        }
        //
        return Observable.just<Lesson>(unit)
    }

    override fun fetchVersions(list: List<out EventInfo>): Observable<List<EventSource>> =
        serverAPI.fetchVersions(list)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .flatMap(VersionsHandler(this, list), false, Int.MAX_VALUE)

    override fun fetchByIds(list: List<TestRequest>): Observable<Box<Lesson>> {
        // The requests are changed in place and the same objects are sent, so the caller's list
        // items also get jsonArticleInitiate.
        val requests = list.map {
            val encrypted = it.jsonArticleEncrypted
            // Non-empty content is decoded and sent encrypted again
            if (encrypted != null && encrypted.isNotEmpty()) {
                // If decode returns null, an encrypted empty string is sent. Null or empty
                // encrypted content leaves jsonArticleInitiate unchanged.
                val content = crypto.decode(encrypted) ?: ""
                it.jsonArticleInitiate = crypto.encrypt(content)
            }
            it
        }
        val server = serverAPI.fetchByIds(requests)
        val filtered = server.materialize().filter(ValueFilter.instance)
        return filtered.map(ListMappers.testResults)
    }

    override fun fetchTopics(page: Int): Observable<List<SharedFile>> {
        return serverAPI.fetchTopics(page)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .map(TopicMapper.instance)
    }

    override fun fetchResults(list: List<out Timestamps>): Observable<List<Rating>> {
        val server = serverAPI.fetchResults(list)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
        val mapped = server.map(ResultListMapper.instance)
        return mapped.onErrorResumeNext(ResultCollector(this, list, 5))
            .observeOn(schedulers.main())
    }

    override fun fetchByKey(key: String): Observable<List<SharedFile>> {
        return serverAPI.fetchByKey(key).map(SearchMappers.ratings)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
    }

    /**
     * fix is true here, so fetchUnits returns right after the decryption stage, skipping filtering
     * and paging.
     */
    override fun fetchRange(
        page: Int,
        pageSize: Int
    ): Observable<Box<Lesson>> =
        fetchUnits(page, pageSize, true, false)

    override fun fetchMap(list: List<out UnitDetail>): Observable<Map<String, Grade>> {
        val saved = dbCourses
            .updateBatch(list)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .flatMap(StatusSaver(this, list, 6), false, Int.MAX_VALUE)
            .flatMap(ChainedFlatMapper(this, list, 5), false, Int.MAX_VALUE)
        // Statuses are saved to storage before the chained mapping and collection steps run on
        // them.
        return saved.onErrorResumeNext(StatusCollector(this, list, 7))
            .flatMap(RepositoryCallbacks<Map<String, Grade>>(this, 17), false, Int.MAX_VALUE)
            .observeOn(schedulers.main())
    }

    /**
     * flag is shared by the server updates and CachedCoursesMerger, so the merger can take into
     * account what the server stage has set.
     */
    override fun fetchStatuses(force: Boolean): Observable<List<Course>> {
        val flag = Ref.BooleanRef()
        val server = serverAPI.fetchCourses()
            .subscribeOn(schedulers.computation())
            .observeOn(schedulers.computation())
            .flatMap(CourseListSaver(this, 0), false, Int.MAX_VALUE)
        val updates = server.onErrorComplete(RefUpdater<Any>(flag, 16))
        val storage = dbCourses.getRecentItems()
            .flatMap(CoursesFromDbMapper(flag, force, updates), false, Int.MAX_VALUE)
        // As in fetchCourse, force decides whether the server updates are returned next to the
        // storage result.
        return if (force) Observable.concat(storage, updates) else storage
    }

    /**
     * Send the stored unit updates, unless they were already requested and [force] is not set.
     *
     * @param[id] How many updates to send at most (0 for all), passed on to the handler.
     * @param[force] Load again even if a load was already started.
     */
    override fun fetchDetailById(id: Int, force: Boolean): Observable<ResultState> {
        val state = ResultState()
        if (testsLoading && !force) return Observable.just(state)
        // Nothing in this class clears testsLoading, so repeat calls without force get an empty
        // ResultState.
        testsLoading = true
        //
        val storage = dbCourses.listAll()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
        //
        return storage.map(ResultMappers.tests).take(1L)
            .flatMap(TestListHandler(this, state, id, 2), false, Int.MAX_VALUE)
            .observeOn(schedulers.main())
    }

    /**
     * Load units.
     *
     * @param[page] The page number.
     * @param[fix] Return right after the server stage.
     * @param[timed] Return right after the page mapping stage.
     * @return [Observable] feeds with [Box] items inside.
     */
    fun fetchUnits(
        page: Int,
        pageSize: Int,
        fix: Boolean,
        timed: Boolean
    ): Observable<Box<Lesson>> {
        //
        val latest = Ref.ObjectRef<Any?>()
        // The server page is handled, mapped to units and then decrypted before either early
        // return.
        val server = serverAPI.fetchRange(page, pageSize)
            .subscribeOn(schedulers.computation())
            .observeOn(schedulers.computation())
            .flatMap(UnitPageHandler(this, page, 0), false, Int.MAX_VALUE)
        val mapped = server.map(UnitListMapper.instance)
            .observeOn(schedulers.io())
        val decrypted = mapped.map(UnitsDecryptor(this, page, 2))
            .observeOn(schedulers.computation())
        //
        latest.element = decrypted
        // latest was already given the decrypted stage, so with fix the caller gets the same
        // pipeline that latest holds.
        if (fix) return decrypted
        //
        val filtered = decrypted.materialize().filter(ValueFilter.instance)
            .flatMap(ChainedFlatMapper(ResultMappers.unitsFallback, ErrorToEmpty, 7), false, Int.MAX_VALUE)
            .observeOn(schedulers.computation())
        val paged = filtered.map(UnitPageMapper(this, pageSize, 1))
        // latest is moved on to the paged stage, so PagedUnitsLoader works from the most recent
        // stage built.
        latest.element = paged
        if (timed) return paged
        //
        return Observable.create(DeferredLoader(this, pageSize, 2))
            .subscribeOn(schedulers.computation())
            .flatMap(UnitSyncChain(latest, this, page) as Function<Box<Lesson>, ObservableSource<Box<Lesson>>>, false, Int.MAX_VALUE)
    }

    /**
     * Every error, of any type, is replaced by one Unit value, and the error itself is dropped.
     */
    object ErrorToEmpty : Function1<Throwable, Observable<Unit>> {

        /**
         * Replace the error with a single [Unit].
         *
         * @param[it] The error.
         * @return [Observable] which emits [Unit].
         */
        override operator fun invoke(it: Throwable): Observable<Unit> = Observable.just(Unit)
    }
}

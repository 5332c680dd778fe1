package app.course.sync

import api.ServerApi
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.InitiateTestJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.QuestionJson
import concurrency.Schedulers
import consumers.RefUpdater
import app.data.repository.UploadRepository
import repository.ContentRepository
import domain.DetailState
import repository.ResultState
import course.model.CourseSettings
import course.model.Grade
import entities.GradeStatus
import course.model.Lesson
import course.model.LoginResult
import course.model.Tagged
import entities.TestRequest
import entities.TestResult
import course.model.UnitDetail
import flows.UnitsDecryptor
import functions.DeferredLoader
import functions.FlagSetter
import functions.ListMappers
import functions.RepositoryCallbacks
import functions.ResultListMapper
import functions.ResultMappers
import functions.SearchMappers
import functions.TopicMapper
import functions.UnitListMapper
import functions.ValueFilter
import handlers.TestListHandler
import logging.Logger
import mapping.UnitPageMapper
import models.Course
import course.model.Rating
import operators.ChainedFlatMapper
import operators.CourseMerger
import operators.ResultCollector
import operators.StatusCollector
import operators.StatusSaver
import rl.j_2
import security.Crypto
import serialization.Json
import units.CourseUnits
import wrappers.Box

/**
 * Joins server calls with the local course store. Many stage objects receive this repository so
 * they can call back into it.
 */
class CourseRepository(
    val log: Logger,
    val schedulers: Schedulers,
    val serverAPI: ServerApi,
    val dbCourses: UploadRepository,
    val json: Json,
    val crypto: Crypto
) : ContentRepository {

    /**
     * Set once the units have been requested.
     */
    var unitsLoading = false

    /**
     * Set once the tests have been requested.
     */
    var testsLoading = false

    /**
     * Load course units by page.
     *
     * @param[page] The page number.
     * @param[force] Also wait for the server before the final result is built.
     * @return [j_2] with the [Box] item inside.
     */
    override fun fetchPage(page: Int, pageSize: Int, force: Boolean): j_2<Box<CourseSettings>> =
        fetchUnits(page, pageSize, false, force)

    /**
     * Load the stored units, unless they were already requested and [force] is not set.
     *
     * @param[id] The identifier passed on to the loader.
     * @param[force] Load again even if a load was already started.
     * @return [j_2] with the [DetailState] item inside.
     */
    override fun fetchDetail(id: Int, force: Boolean): j_2<DetailState> {
        // When a load was already started and force is off, this fresh state is handed back and
        // storage is not queried again.
        val state = DetailState()
        if (unitsLoading && !force) return cm.y_2(state)
        // Nothing in this class clears the flag, so after the first call only force starts another
        // load.
        unitsLoading = true
        //
        val storage = dbCourses.listAll()
            .B(schedulers.io())
            .s(schedulers.io())
        //
        return cm.z_2(storage, ListMappers.units).D(1L)
            .l(PagedUnitsLoader(this, state, id), false, Int.MAX_VALUE)
            .s(schedulers.main())
    }

    /**
     * Load a single course.
     *
     * @param[id] The course identifier.
     * @param[force] Also emit the server result after the stored one.
     * @param[withDetails] Passed on to the local storage query.
     */
    override fun fetchCourse(id: Int, force: Boolean, withDetails: Boolean): j_2<Course> {
        // latest is handed to both the server updates and the storage merger, so the stored course
        // can be combined with the server result.
        val latest = nn.v_2<Any?>()
        val server = serverAPI.fetchCourse(id)
            .B(schedulers.io())
            .s(schedulers.io())
        val mapped = cm.z_2(server, CourseMapper(this))
        val updates = cm.f0_2(mapped, RefUpdater(latest, 12))
        val storage = dbCourses.loadCourse(id, withDetails)
            .s(schedulers.computation())
            .l(CourseMerger(updates, latest, 9), false, Int.MAX_VALUE)
        // Without force only the storage pipeline is returned, and the server updates are reached
        // only through CourseMerger.
        return if (force) j_2.c(storage, updates) else storage
    }

    /**
     * Decrypt the questions of the unit and store them on it.
     *
     * @param[unit] The unit whose questions are decrypted.
     */
    fun decryptQuestions(unit: CourseSettings) {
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
     * @return The [j_2] item.
     */
    fun initiateTestIfNeeded(
        unit: CourseSettings,
        version: Int
    ): j_2<CourseSettings> {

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
            return fetchByIds(androidx.appcompat.widget.o_2.U(body))
                .l(TestInitiationHandler(this, version, id), false, Int.MAX_VALUE)
        }
        //
        return cm.y_2(unit)
    }

    override fun fetchVersions(list: List<UnitDetail>): j_2<List<Tagged>> =
        serverAPI.fetchVersions(list)
            .B(schedulers.io())
            .s(schedulers.io())
            .l(VersionsHandler(this, 1), false, Int.MAX_VALUE)

    override fun fetchByIds(list: List<TestRequest>): j_2<Box<TestResult>> {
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
        val filtered = cm.o_2(cm.a0_2(server), ValueFilter.instance)
        return cm.z_2(filtered, ListMappers.testResults)
    }

    override fun fetchTopics(page: Int): j_2<List<Rating>> {
        return serverAPI.fetchTopics(page)
            .B(schedulers.io())
            .s(schedulers.io())
            .p(TopicMapper.instance)
    }

    override fun fetchResults(list: List<LoginResult>): j_2<List<Lesson>> {
        val server = serverAPI.fetchResults(list)
            .B(schedulers.io())
            .s(schedulers.io())
        val mapped = cm.z_2(server, ResultListMapper.instance)
        return cm.e0_2(mapped, ResultCollector(this, list, 5))
            .s(schedulers.main())
    }

    override fun fetchByKey(key: String): j_2<List<Rating>> {
        return cm.z_2(serverAPI.fetchByKey(key), SearchMappers.ratings)
            .B(schedulers.io())
            .s(schedulers.io())
    }

    /**
     * fix is true here, so fetchUnits returns right after the decryption stage, skipping filtering
     * and paging.
     */
    override fun fetchRange(
        page: Int,
        pageSize: Int
    ): j_2<Box<CourseSettings>> =
        fetchUnits(page, pageSize, true, false)

    override fun fetchMap(list: List<Grade>): j_2<Map<String, GradeStatus>> {
        val saved = dbCourses
            .saveStatuses(list)
            .B(schedulers.io())
            .s(schedulers.io())
            .l(StatusSaver(this, list, 6), false, Int.MAX_VALUE)
            .l(ChainedFlatMapper(this, list, 5), false, Int.MAX_VALUE)
        // Statuses are saved to storage before the chained mapping and collection steps run on
        // them.
        return cm.e0_2(saved, StatusCollector(this, list, 7))
            .l(RepositoryCallbacks(this, 17), false, Int.MAX_VALUE)
            .s(schedulers.main())
    }

    /**
     * flag is shared by the server updates and CachedCoursesMerger, so the merger can take into
     * account what the server stage has set.
     */
    override fun fetchCourses(force: Boolean): j_2<List<Course>> {
        val flag = nn.r_2()
        val server = serverAPI.fetchCourses()
            .B(schedulers.computation())
            .s(schedulers.computation())
            .l(CourseListSaver(this, 0), false, Int.MAX_VALUE)
        val updates = cm.d0_2(server, FlagSetter(flag, 16))
        val storage = dbCourses.loadCourses()
            .l(CachedCoursesMerger(flag, force, updates), false, Int.MAX_VALUE)
        // As in fetchCourse, force decides whether the server updates are returned next to the
        // storage result.
        return if (force) j_2.c(storage, updates) else storage
    }

    /**
     * Load the stored tests, unless they were already requested and [force] is not set.
     *
     * @param[id] The identifier passed on to the handler.
     * @param[force] Load again even if a load was already started.
     */
    override fun fetchDetailById(id: Int, force: Boolean): j_2<ResultState> {
        val state = ResultState()
        if (testsLoading && !force) return cm.y_2(state)
        // Nothing in this class clears testsLoading, so repeat calls without force get an empty
        // ResultState.
        testsLoading = true
        //
        val storage = dbCourses.loadTests()
            .B(schedulers.io())
            .s(schedulers.io())
        //
        return cm.z_2(storage, ResultMappers.tests).D(1L)
            .l(TestListHandler(this, state, id, 2), false, Int.MAX_VALUE)
            .s(schedulers.main())
    }

    /**
     * Load units.
     *
     * @param[page] The page number.
     * @param[fix] Return right after the server stage.
     * @param[timed] Return right after the page mapping stage.
     * @return [j_2] feeds with [Box] items inside.
     */
    fun fetchUnits(
        page: Int,
        pageSize: Int,
        fix: Boolean,
        timed: Boolean
    ): j_2<Box<CourseSettings>> {
        //
        val latest = nn.v_2<Any?>()
        // The server page is handled, mapped to units and then decrypted before either early
        // return.
        val server = serverAPI.fetchRange(page, pageSize)
            .B(schedulers.computation())
            .s(schedulers.computation())
            .l(UnitPageHandler(this, page, 0), false, Int.MAX_VALUE)
        val mapped = cm.z_2(server, UnitListMapper.instance)
            .s(schedulers.io())
        val decrypted = cm.z_2(mapped, UnitsDecryptor(this, page, 2))
            .s(schedulers.computation())
        //
        latest.j = decrypted
        // latest was already given the decrypted stage, so with fix the caller gets the same
        // pipeline that latest holds.
        if (fix) return decrypted
        //
        val filtered = cm.o_2(cm.a0_2(decrypted), ValueFilter.instance)
            .l(ChainedFlatMapper(ResultMappers.unitsFallback, ErrorToEmpty, 7), false, Int.MAX_VALUE)
            .s(schedulers.computation())
        val paged = cm.z_2(filtered, UnitPageMapper(this, pageSize, 1))
        // latest is moved on to the paged stage, so PagedUnitsLoader works from the most recent
        // stage built.
        latest.j = paged
        if (timed) return paged
        //
        return cm.d_2(DeferredLoader(this, pageSize, 2))
            .B(schedulers.computation())
            .l(PagedUnitsLoader(latest, this, page), false, Int.MAX_VALUE)
    }

    /**
     * Every error, of any type, is replaced by one Unit value, and the error itself is dropped.
     */
    object ErrorToEmpty : Function1<Throwable, j_2<Unit>> {

        /**
         * Replace the error with a single [Unit].
         *
         * @param[it] The error.
         * @return [j_2] which emits [Unit].
         */
        override operator fun invoke(it: Throwable): j_2<Unit> = cm.y_2(Unit)
    }
}

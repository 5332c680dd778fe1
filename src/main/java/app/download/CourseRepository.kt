package app.download

import app.data.repository.UploadRepository
import app.helpers.withRealm
import app.quiz2.CourseUnit
import app.quiz2.TimingRecord
import app.quiz2.UnitUpdate
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson
import common.Box
import course.Course
import course.model.CompletionStatus
import course.model.EventSource
import course.model.Grade
import course.model.Lesson
import course.model.ProgressStatus
import course.model.Rating
import course.model.Timestamps
import course.model.UnitDetail
import io.reactivex.rxjava3.core.Observable
import io.realm.Case
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.Sort
import rxrealm.RealmWriteSource
import schedulers.Schedulers
import search.SearchResult

/**
 * The courses, units and unsent progress kept on the device (Realm): the stored courses (with
 * their units), the unit updates and unit views not yet sent (UnitUpdate, TimingRecord) and the
 * units' statuses (StoredGrade). Reads and writes run on the io scheduler.
 */
class CourseRepository(private val schedulers: Schedulers) : UploadRepository {

    val tag = "CourseRepository"

    /** How many courses getRecentItems answers; 0 for all. */
    private var pageSize = 0

    fun queryCourses(realm: Realm): RealmQuery<Course> = realm.where(Course::class.java)

    fun <T : RealmModel> sortedList(realm: Realm, type: Class<T>, field: String, sort: Sort): List<T> =
        realm.where(type).sort(field, sort).findAll()

    private fun write(action: (Realm) -> Unit): Observable<Unit> =
        Observable.create(RealmWriteSource(action)).subscribeOn(schedulers.io())

    private fun <T : Any> read(block: (Realm) -> T): Observable<T> =
        Observable.fromCallable { withRealm(block) }.subscribeOn(schedulers.io())

    // Courses

    /** Replaces the stored courses with [courses], stored in their order. */
    override fun prepareUploads(courses: List<courses.Course>): Observable<Unit> =
        write(CourseDeleter(this, courses.map { Course.from(it) }))

    override fun submitRequest(course: courses.Course) {
        withRealm(TransactionRunner { it.insertOrUpdate(Course.from(course)) })
    }

    /** The stored course [page] (an id), with its units. */
    override fun getCachedItems(page: Int): List<courses.Course> =
        withRealm { realm -> courseQuery(this, realm, page).findAll().map { it.unmanagedCopy(null) } }

    /** The stored course [page] (an id); [force] includes its units. */
    override fun fetchPage(page: Int, force: Boolean): Observable<Box<courses.Course>> =
        Observable.create<Box<Course>> { emitter -> withRealm(CourseLoader(this, page, force, emitter)) }
            .subscribeOn(schedulers.io())
            .map { it }

    /** The stored courses with their units, at most [setPageSize] of them. */
    override fun getRecentItems(): Observable<List<courses.Course>> =
        read(UnitListLoader(this)).map { if (pageSize > 0) it.take(pageSize) else it }

    override fun setPageSize(size: Int) {
        pageSize = size
    }

    /** The stored units whose name begins with [folder], with their courses (newest course first). */
    override fun fetchFilesByFolder(folder: String): Observable<List<SearchResult>> =
        Observable.create<List<SearchResult>> { emitter -> withRealm(UnitSearch(this, folder, emitter)) }
            .subscribeOn(schedulers.io())

    /** Deletes the stored courses with these ids. */
    override fun deleteByIds(ids: List<Int>): Observable<Unit> = write { realm ->
        queryCourses(realm).`in`("id", ids.toTypedArray()).findAll().deleteAllFromRealm()
    }

    // Units

    override fun loadLinks(ids: List<Int>): List<CourseUnit> =
        withRealm { realm -> realm.where(CourseUnit::class.java).`in`("unitId", ids.toTypedArray()).findAll().toList() }

    /** The units of the stored course [folderId]. */
    override fun getFolderLinks(folderId: Int): List<CourseUnit> =
        withRealm { realm -> courseQuery(this, realm, folderId).findFirst()?.units?.toList() ?: emptyList() }

    /** Refreshes the Realm (outside a transaction) so the next read of [courseId] sees the latest writes. */
    override fun refresh(courseId: Int) {
        withRealm { realm -> if (!realm.isInTransaction) realm.refresh() }
    }

    override fun getCachedUnits(courseId: Int): List<CourseUnit> =
        withRealm { realm -> courseQuery(this, realm, courseId).findFirst()?.units?.toList() ?: emptyList() }

    /** The stored unit [unitId], as a unit to show (its id, name and visibility). */
    override fun getUnit(unitId: Int): Lesson = withRealm { realm ->
        val unit = realm.where(CourseUnit::class.java).equalTo("unitId", unitId).findFirst()
            ?: throw NoSuchElementException("No stored unit $unitId")
        CourseUnitJson().also {
            it.id = unit.unitId
            it.name = unit.unitName
            it.hidden = unit.visible == false
        }
    }

    /** Stores [lesson] as a unit at [position]. */
    override fun setFilter(lesson: Lesson, position: Int) {
        val unit = CourseUnit().apply {
            unitId = lesson.getId()
            unitName = lesson.getName()
            visible = lesson.isVisible()
            priority = position
        }
        withRealm(TransactionRunner(SaveObjectAction(unit)))
    }

    // Unit updates not yet sent

    override fun listAll(): Observable<List<UnitUpdate>> =
        Observable.create<List<UnitUpdate>> { emitter -> withRealm(TimeSortedQuery(this, emitter)) }
            .subscribeOn(schedulers.io())

    override fun getPending(): List<UnitUpdate> =
        withRealm { realm -> sortedList(realm, UnitUpdate::class.java, "timestampMillis", Sort.ASCENDING).map { it.toUpdate(null) } }

    override fun replaceItems(items: List<UnitUpdate>) {
        withRealm(TransactionRunner(SaveTasks(items)))
    }

    /** Keeps the unit updates until they are sent. */
    override fun updateBatch(units: List<UnitDetail>): Observable<Unit> = write { realm ->
        realm.insertOrUpdate(units.map { it.toRecord() })
    }

    /** Drops the stored unit updates [items] (matched by unit and time: they were sent). */
    override fun removeFiles(items: List<UnitUpdate>): Observable<Unit> = write { realm ->
        val sent = items.map { it.identifier to it.timestampMillis }.toSet()
        realm.where(UnitUpdate::class.java).findAll().filter { (it.identifier to it.timestampMillis) in sent }.forEach { it.deleteFromRealm() }
    }

    // Unit statuses

    override fun saveStatuses(statuses: Map<String, Grade>): Observable<Unit> = write { realm ->
        statuses.forEach { (unitId, grade) -> unitId.toIntOrNull()?.let { realm.insertOrUpdate(StoredGrade.from(it, grade)) } }
    }

    /** The stored statuses of [units], by unit id. */
    override fun loadStatusMap(units: List<UnitDetail>): Observable<Map<String, Grade>> = read { realm ->
        val ids = units.map { it.getId() }.toSet()
        realm.where(StoredGrade::class.java).findAll().filter { it.id in ids }
            .associate { it.id.toString() to (it as Grade) }
    }

    /** The statuses [units] give the units by themselves (before the server has seen them), by unit id. */
    override fun fetchStatuses(units: List<UnitDetail>): Observable<Map<String, Grade>> = Observable.fromCallable {
        units.associate { unit ->
            val status = when (unit.completionStatus()) {
                CompletionStatus.completed -> ProgressStatus.completed
                CompletionStatus.failed -> ProgressStatus.failed
                else -> ProgressStatus.incomplete
            }
            unit.getId().toString() to (StoredGrade().apply {
                id = unit.getId()
                passed = status == ProgressStatus.completed
                statusName = status.name
                points = unit.totalScore()
            } as Grade)
        }
    }

    // Unit views not yet sent

    override fun loadAll(): Observable<List<TimingRecord>> =
        Observable.create<List<TimingRecord>> { emitter -> withRealm(CourseIdSortedQuery(this, emitter)) }
            .subscribeOn(schedulers.io())

    /** Drops the stored views sent ([items], matched by time). */
    override fun applyUpdates(items: List<Timestamps>): Observable<Unit> = write { realm ->
        val sent = items.map { it.timestamp() }.toSet()
        realm.where(TimingRecord::class.java).findAll().filter { it.epochMillis in sent }.forEach { it.deleteFromRealm() }
    }

    /**
     * Keeps [items] (views the server has not seen) to send later; no view is recorded by the
     * server yet, so no record is answered.
     */
    override fun fetchSummaries(items: List<Timestamps>): Observable<List<Rating>> = write { realm ->
        SaveCourses(items.map { view -> TimingRecord().apply { seconds = view.totalSeconds(); minutes = view.totalMinutes(); epochMillis = view.timestamp() } })(realm)
    }.map { emptyList<Rating>() }

    /** The server recorded [ratings]; the views stay stored until applyUpdates drops them. */
    override fun markSynced(ratings: List<Rating>): Observable<Unit> = Observable.just(Unit)

    /** Registrations the server answered need no local copy; the unit is read again from the server. */
    override fun insertItems(events: List<EventSource>): Observable<Unit> = Observable.just(Unit)

    companion object {
        fun courseQuery(repository: CourseRepository, realm: Realm, id: Int): RealmQuery<Course> =
            repository.queryCourses(realm).equalTo("id", id)
    }
}

/*
 * Extends UnitsRepository with the quiz and unit-page operations of QuizUnitsApi. Score
 * calculation and answer checks go to the injected calculator and validator. Unit fetches, view
 * marking, status lookups, test submission and ILT registration go to the content repository.
 * Requests are sent as one-element lists, and each response is narrowed to the one field the
 * caller needs. Of the constructor arguments, only the content repository, calculator and
 * validator are kept here; the rest are handed to the superclass.
 */
package app.courses.units

import unit.RangeFetcher
import com.ixnolor.android.core.platform.data.entities.generated.unit.ILTRegistrationRequestJson
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitViewedUpdateJson
import repository.ContentRepository
import app.data.repository.EntryStore
import app.data.repository.UploadRepository
import domain.QuizUnitsApi
import domain.RegistrationResult
import domain.ResultEvent
import downloads.UnitContentDownloader
import io.reactivex.rxjava3.core.Observable
import model.AnswersValidator
import model.QuestionMode
import network.ReachabilityManager
import schedulers.SchedulerProvider
import scoring.ScoreCalculator
import course.model.Grade
import units.IltViewModel
import course.model.Lesson
import course.model.Question
import units.QuestionData
import course.model.Rating
import course.model.RegistrationAction
import course.model.UnitDetail
import utils.Dates
import wrappers.Box

/**
 * coursesRepository is declared again as a private field because the superclass copy is private
 * and not reachable from this subclass.
 */
internal class QuizUnitsRepository constructor(
    schedulers: SchedulerProvider,
    reachabilityManager: ReachabilityManager, private val coursesRepository: ContentRepository,
    unitContentDownloader: UnitContentDownloader,
    dbCourses: UploadRepository, dbDownloads: EntryStore,
    unitAccessStatusProvider: RangeFetcher, private val testScoreCalculator: ScoreCalculator,
    private val questionAnswersValidator: AnswersValidator
) : UnitsRepository(
    schedulers, reachabilityManager,
    coursesRepository, unitContentDownloader, dbCourses, dbDownloads, unitAccessStatusProvider
), QuizUnitsApi {

    /**
     * Both score methods forward the same lesson and question list unchanged, so the calculator's
     * emissions and errors reach the caller as they are.
     */
    override fun calculateTestScore(
        test: Lesson,
        results: List<Question>
    ): Observable<Float> {
        return testScoreCalculator.calculateScore(
            test,
            results
        )
    }

    override fun calculateTestMaxScore(
        test: Lesson,
        results: List<Question>
    ): Observable<Float> {
        return testScoreCalculator.calculateMaxScore(
            test,
            results
        )
    }

    /**
     * The content repository takes the unit id before the course id, the reverse of this method's
     * parameters.
     */
    override fun getUnitPage(
        courseId: Int,
        unitId: Int, sharedMode: Boolean
    ): Observable<Box<Lesson>> {
        return coursesRepository.getUnit(
            unitId,
            courseId,
            sharedMode
        )
    }

    /**
     * Sends a single-item batch and returns only the ratings from the response.
     */
    override fun markUnitViewed(courseId: Int, unitId: Int): Observable<List<Rating>> {
        val json = UnitViewedUpdateJson()
        json.unitId = unitId
        json.courseId = courseId
        // The timestamp is taken when this method is called, not when the returned Observable is
        // subscribed.
        json.viewedAt = Dates.now()
        return coursesRepository.updateViewedUnits(listOf(json))
            .map { response -> response.ratings }
    }

    /**
     * All units go out in one request, and only the statuses map of the response is kept.
     */
    override fun getAccessStatuses(units: List<UnitDetail>): Observable<Map<String, Grade>> {
        return coursesRepository.getUnitStatuses(units).map { response ->
            response.statuses
        }
    }

    /**
     * The response is wrapped with the submitted view model and unit id so the subscriber can
     * match it to its submission; flatMap over just acts as a plain map here.
     */
    override fun submitTestAnswers(
        test: IltViewModel,
        unitId: Int
    ): Observable<ResultEvent> {
        return coursesRepository
            .submitTests(listOf(test))
            .flatMap { response ->
                Observable.just(ResultEvent(response, test, unitId))
            }
    }

    override fun registerIltSession(
        courseId: Int,
        unitId: Int, action: RegistrationAction
    ): Observable<RegistrationResult> {
        // Built as a single-item batch, like the viewed update; the action is sent as given and
        // only the result field is returned.
        val json = ILTRegistrationRequestJson()
        json.courseId = courseId
        json.unitId = unitId
        json.action = action
        return coursesRepository.registerIlt(listOf(json)).map { response ->
            response.result
        }
    }

    /**
     * The validator takes its arguments in a different order: question data first, then the mode,
     * then the answers. The question data may be null.
     */
    override fun validateAnswers(
        answers: Question, question: QuestionData?,
        context: QuestionMode
    ): Observable<Boolean> {
        return questionAnswersValidator.validate(
            question,
            context,
            answers
        )
    }
}

/*
 * Bundles three unrelated stream steps in one class, each reading owner and position under a
 * different meaning. As a Filter it reads owner as an IltViewModel and matches a pending position;
 * as a mapper it reads it as a CourseRepository and records a lesson filter. As a sink source,
 * mode 1 submits an assignment completion through a PlayerController, and any other mode loads a
 * unit from a UnitsRepository and emits it paired with its lesson. The owner's class must match
 * the method called, or the cast throws.
 */
package app.callbacks;

import app.assignment.CompletionErrorCallback;
import app.assignment.CompletionSuccessCallback;
import app.assignment.PlayerController;
import app.course.sync.CourseRepository;
import app.courses.units.UnitsRepository;
import app.data.repository.UploadRepository;
import app.quiz2.CourseUnit;
import app.quiz2.LessonEntity;
import base.ExhaustiveError;
import base.ResultPair;
import course.model.AnswerKind;
import course.model.CompletionStatus;
import course.model.CourseAccessState;
import course.model.Lesson;
import emitters.SourceCreate;
import app.upload.AttachedFileInfo;
import content.types.ContentTypeRulesKt;
import operators.CheckedMapper;
import operators.Filter;
import presentation.CompletionEvent;
import streams.Sink;
import streams.SinkConsumer;
import util.Checks;
import util.ListUtils;
import wrappers.Box;

public final class UnitTaskOperator implements CheckedMapper, SinkConsumer, Filter {
    public final Object owner;
    public final int position;
    public final int mode;

    public UnitTaskOperator(final Object owner, final int position, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean test(final Object object) {
        IltViewModel iltViewModel = (IltViewModel) this.owner;
        int position = this.position;
        CourseAccessState status = (CourseAccessState) object;
        Checks.checkParameter(iltViewModel, "this$0");
        // Example: pending 3 and position 5 rejects the item and leaves 3 pending; pending null or
        // equal to 5 accepts it and clears the pending value.
        Integer pending = iltViewModel.pendingPosition;
        boolean matches = true;
        if (pending != null && pending.intValue() != position) {
            matches = false;
        } else {
            iltViewModel.pendingPosition = null;
        }
        return matches;
    }

    @Override
    public final Object apply(final Object object) {
        CourseRepository dataRepository = (CourseRepository) this.owner;
        int position = this.position;
        Lesson unitFromServer = (Lesson) object;
        Checks.checkParameter(dataRepository, "this$0");
        UploadRepository uploadRepository = dataRepository.dbCourses;
        Checks.checkValue(unitFromServer, "unitFromServer");
        // The filter is stored on the repository before wrapping, so downstream steps see the
        // lesson already registered for this position.
        uploadRepository.setFilter(unitFromServer, position);
        return new Box<>(unitFromServer);
    }

    @Override
    public final void accept(final Sink sink) {
        AnswerKind itemFrom;
        int mode = this.mode;
        Object owner = this.owner;
        int position = this.position;
        switch (mode) {
            case 1:
                PlayerController playerController = (PlayerController) owner;
                Checks.checkParameter(playerController, "this$0");
                // The request is created before the lesson is checked; its error callback is built
                // around this sink.
                CompletionEvent completion = playerController.completionRequests.create(position, new CompletionErrorCallback(sink), CompletionSuccessCallback.INSTANCE);
                Lesson lesson = playerController.currentLesson;
                // Without a current lesson nothing can be submitted, so the sink is completed with
                // no emission.
                if (lesson == null) {
                    playerController.logger.report("Could not find unit to submit assignment for.", null);
                    ((SourceCreate.ObserverEmitter) sink).onComplete();
                    return;
                }
                PlayerController.ReplyType replyType = playerController.reply.state;
                // NONE and PENDING map to no answer kind, TEXT to textbox, and FILE, CAMERA and
                // AUDIO all to file; any other state throws ExhaustiveError.
                switch (replyType) {
                    case NONE:
                    case PENDING:
                        itemFrom = null;
                        break;
                    case TEXT:
                        itemFrom = AnswerKind.textbox;
                        break;
                    case FILE:
                    case CAMERA:
                    case AUDIO:
                        itemFrom = AnswerKind.file;
                        break;
                    default:
                        throw new ExhaustiveError();
                }
                if (itemFrom == null) {
                    playerController.logger.report("Could not determine assignment reply state to submit completion.", null);
                    ((SourceCreate.ObserverEmitter) sink).onComplete();
                    return;
                } else {
                    int lessonid = lesson.getId();
                    String text = playerController.reply.text;
                    AttachedFileInfo file = playerController.reply.file;
                    // The file id is passed only when a file is attached; the text is passed as
                    // stored even for file replies.
                    completion.submit(lessonid, itemFrom, text, file == null ? null : file.id, null);
                    return;
                }
            default:
                // In this branch position is treated as a unit id for both database lookups below.
                UnitsRepository unitsRepository = (UnitsRepository) owner;
                int unitPosition = this.position;
                Checks.checkParameter(unitsRepository, "this$0");
                // Several rows may share the id; only the first is used, and null when none exist.
                CourseUnit courseUnit = ListUtils.firstOrNull(unitsRepository.unitsDao.findByUnitId(unitPosition));
                // Only units still held by the database are emitted
                if (courseUnit == null || !io.realm.l0_2.Ea(courseUnit)) {
                    ((SourceCreate.ObserverEmitter) sink).emit(new ResultPair<>(null, null));
                } else if (!Checks.isCompleted(courseUnit)) {
                    ((SourceCreate.ObserverEmitter) sink).emit(new ResultPair<>(courseUnit, null));
                } else {
                    // Reached only for completed units, which are paired with their lesson;
                    // incomplete units are emitted without one.
                    LessonEntity parent = ListUtils.firstOrNull(unitsRepository.dbCourses.findLessons(unitPosition));
                    // The lesson is converted through copyItem, and stays null when no lesson row
                    // exists, which also skips the refresh check.
                    Lesson lessonCopyItem = parent != null ? ContentTypeRulesKt.copyItem(parent) : null;
                    if (lessonCopyItem == null || !unitsRepository.unitContentDownloader.needsRefresh(lessonCopyItem, courseUnit)) {
                        ((SourceCreate.ObserverEmitter) sink).emit(new ResultPair<>(courseUnit, lessonCopyItem));
                    } else {
                        // A completed unit whose content needs refreshing is re-marked
                        // completed_but_refreshing before emission, so consumers receive the
                        // changed status together with the lesson.
                        courseUnit.setCompletionStatus(CompletionStatus.completed_but_refreshing);
                        ((SourceCreate.ObserverEmitter) sink).emit(new ResultPair<>(courseUnit, lessonCopyItem));
                    }
                }
        }
    }
}

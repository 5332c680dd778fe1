/*
 * Produces a completion stream for one unit. On subscribe it starts the presenter's completion
 * tracker for the course, with a callback tied to the sink. It then reports the unit as completed
 * at 100 percent, or, when the unit is null, logs and completes the sink at once.
 */
package app.unit;

import androidx.annotation.NonNull;

import course.model.CompletionStatus;
import course.model.Lesson;
import logging.Logger;
import operators.CreateOperation;
import progress.CompletionEvent;
import streams.Consumer;
import streams.Sink;

public final class UnitCompletionEmitter implements Consumer {
    public final ResultPresenter presenter;
    public final Lesson unit;
    public final int position;

    public UnitCompletionEmitter(ResultPresenter resultPresenter, Lesson lesson, int i) {
        this.presenter = resultPresenter;
        this.unit = lesson;
        this.position = i;
    }

    @Override
    public final void subscribe(@NonNull Sink sink) {
        ResultPresenter presenter = this.presenter;
        Lesson unit = this.unit;
        int position = this.position;
        CompletionEvent event = presenter.completionTracker.start(presenter.params.courseId, new CompletionCallback(unit, sink, presenter), CompletionErrorHandler.INSTANCE);
        // The tracker is started before this check, so it runs even when there is no unit; this
        // branch's cast requires the sink to be a CreateOperation.CompletionSink.
        if (unit == null) {
            Logger.DefaultImpls.log(presenter.logger, "Could not find unit " + presenter.params.unitId + " to complete.",
                    null, 2, null);
            ((CreateOperation.CompletionSink) sink).onComplete();
        } else {
            CompletionEvent.DefaultImpls.updateProgress(event, unit.getId(), position, CompletionStatus.completed, false, 100.0F, null, null, null, null, 480, null);
        }
    }
}

/*
 * Maps a course access state to the stream that drives a unit refresh. Any state other than
 * Granted ends in a single AccessDenied state. A Granted state leads to a unit stream in which
 * each item is replaced by a fresh loadUnit call through UnitRefreshFallback.
 */
package app.unit;

import checks.Checks;
import common.Empty;
import course.model.CourseAccessState;
import course.model.Lesson;
import courses.Course;
import functions.CheckedMapper;
import app.playback.OptionsRestorer;
import app.playback.TaskCallback;
import operators.JustStream;
import operators.MapStream;
import operators.PeekStream;
import streams.Stream;

public final class UnitAccessFunction implements CheckedMapper {
    public final LoginPresenter presenter;
    public final Lesson unit;
    public final LoginPresenter.RefreshParams refreshParams;
    public final Course course;

    public UnitAccessFunction(LoginPresenter loginPresenter, Lesson lesson, LoginPresenter.RefreshParams refreshParams, Course course) {
        this.presenter = loginPresenter;
        this.unit = lesson;
        this.refreshParams = refreshParams;
        this.course = course;
    }

    @Override
    public final Object apply(Object obj) {
        LoginPresenter presenter = this.presenter;
        Lesson unit = this.unit;
        LoginPresenter.RefreshParams refreshParams = this.refreshParams;
        Course course = this.course;
        CourseAccessState accessStatus = (CourseAccessState) obj;
        Stream result;
        if (!Checks.areEqual(accessStatus, CourseAccessState.Granted.INSTANCE)) {
            LoginPresenter.State.AccessDenied denied = new LoginPresenter.State.AccessDenied(accessStatus);
            result = new JustStream<>(denied);
        } else {
            Stream unitStream;
            // In any mode other than 2, the unit is opened through the download manager, each item
            // passes through a task callback and is then mapped by OptionsRestorer. In mode 2 the
            // download manager is skipped, and a JustStream holding Empty feeds the flatMap
            // instead.
            if (presenter.mode != 2) {
                Stream opened = presenter.downloadManager.openUnit(unit.getId());
                TaskCallback callback = new TaskCallback(presenter, 6);
                PeekStream peeked = new PeekStream<>(opened, callback);
                OptionsRestorer mapper = OptionsRestorer.INSTANCE;
                unitStream = new MapStream<>(peeked, mapper);
            } else {
                Empty empty = Empty.INSTANCE;
                unitStream = new JustStream<>(empty);
            }
            // UnitRefreshFallback ignores the item it receives and reloads with the captured
            // params, course and unit, so each emitted item triggers one loadUnit call.
            result = unitStream.flatMap(new UnitRefreshFallback(presenter, refreshParams, course, unit), false, Integer.MAX_VALUE);
        }
        return result;
    }
}

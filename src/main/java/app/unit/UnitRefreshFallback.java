/*
 * Ignores its input and returns a fresh loadUnit stream from the presenter, using the unit, course
 * and refresh parameters captured at construction. This lets it serve as a flatMap step that
 * restarts the unit load for every item.
 */
package app.unit;

import course.model.Lesson;
import courses.Course;
import functions.CheckedMapper;

public final class UnitRefreshFallback implements CheckedMapper {
    public final LoginPresenter presenter;
    public final LoginPresenter.RefreshParams refreshParams;
    public final Course course;
    public final Lesson unit;

    public UnitRefreshFallback(LoginPresenter loginPresenter, LoginPresenter.RefreshParams refreshParams, Course course, Lesson lesson) {
        this.presenter = loginPresenter;
        this.refreshParams = refreshParams;
        this.course = course;
        this.unit = lesson;
    }

    @Override
    public final Object apply(Object obj) {
        return this.presenter.loadUnit(this.refreshParams, this.course, this.unit);
    }
}

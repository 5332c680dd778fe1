/*
 * Turns a pair of download record and refreshed unit into the next stream of presenter states for
 * a unit refresh. It stores the download on the presenter and swaps a refreshed unit into the
 * session and into the result presenter's unit list. It then emits Ready when the download is
 * finished, follows the matching task's progress when that task exists, and reloads the unit
 * otherwise. Both direct reload branches first increment the presenter's retry counter.
 */
package app.unit;

import java.util.Iterator;

import checks.Checks;
import common.Tuple;
import course.model.Download;
import course.model.Lesson;
import courses.Course;
import downloads.DownloadTask;
import functions.CheckedMapper;
import operators.FlowToStream;
import operators.JustStream;
import operators.MaterializeFlow;
import streams.FlowSource;
import streams.Stream;

public final class CourseUnitUpdateFunction implements CheckedMapper {
    public final LoginPresenter presenter;
    public final LoginPresenter.RefreshParams refreshParams;
    public final Course course;
    public final Lesson unit;

    public CourseUnitUpdateFunction(LoginPresenter courseRefreshDownloader, LoginPresenter.RefreshParams courseRefreshParams, Course course, Lesson lesson) {
        presenter = courseRefreshDownloader;
        refreshParams = courseRefreshParams;
        this.course = course;
        unit = lesson;
    }

    @Override
    public final Object apply(Object obj) {
        LoginPresenter presenter = this.presenter;
        LoginPresenter.RefreshParams refreshParams = this.refreshParams;
        Course course = this.course;
        Lesson unit = this.unit;
        Tuple pair = (Tuple) obj;
        Download download = (Download) pair.first;
        Lesson updatedUnit = (Lesson) pair.second;
        // The download is recorded even when it is null, so the presenter always holds the latest
        // value from the pair.
        presenter.download = download;
        Stream result;
        if (download == null) {
            presenter.retryCount++;
            result = presenter.loadUnit(refreshParams, course, unit);
        } else {
            if (updatedUnit != null) {
                presenter.session.currentUnit = updatedUnit;
                // The result presenter comes from a reference that may yield null; in that case
                // only the session copy of the unit is updated.
                ResultPresenter resultPresenter = presenter.resultPresenterRef.get();
                if (resultPresenter != null) {
                    // replace the cached copy of the updated unit
                    Iterator<Lesson> iterator = resultPresenter.params.units.iterator();
                    // Linear search by unit ID, where index ends as -1 if no unit matches. For
                    // example, with unit IDs 4 and 9 and an updated unit with ID 9, the loop stops
                    // at index 1 and that slot is replaced; with ID 12, nothing is replaced.
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            index = -1;
                            break;
                        }
                        if (iterator.next().getId() == updatedUnit.getId()) {
                            break;
                        }
                        index++;
                    }
                    if (index >= 0) {
                        resultPresenter.params.units.set(index, updatedUnit);
                    }
                }
            }
            if (updatedUnit != null && Checks.isFinished(download)) {
                LoginPresenter.State.Ready ready = new LoginPresenter.State.Ready(updatedUnit, download);
                result = new JustStream<>(ready);
            } else {
                // Reached when the updated unit is null or the download is not finished; download
                // is non-null here, so its task ID can be read.
                DownloadTask task = presenter.downloadManager.findTask(download.getTaskId());
                if (task == null) {
                    presenter.retryCount++;
                    result = presenter.loadUnit(refreshParams, course, unit);
                } else {
                    FlowSource progress = task.progress();
                    MaterializeFlow materialized = new MaterializeFlow<>(progress);
                    result = new FlowToStream<>(materialized).flatMap(new UnitRefreshMapper(presenter, refreshParams, course, unit, 0), false, Integer.MAX_VALUE);
                }
            }
        }
        return result;
    }
}

/*
 * Packs several unrelated callbacks into one class. The two captured objects are cast per branch,
 * and kind picks the branch in b and f, while apply and run ignore it. apply turns a correctness
 * flag into a result stream. b logs an offline submission failure, turns a progress failure into a
 * SCORM error event, or narrows the searchable course list by name. f prepares a web unit's launch
 * URL or starts a button morph, and run restores a saved domain. Each constructor call must pair
 * kind with objects of the matching types.
 */
package app.unit;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import app.animation.MorphEmitterCallback;
import app.animation.MorphStyle;
import app.animation.MorphableRx;
import app.api.ApiException;
import app.common.Box;
import app.courses.units.AuthService;
import app.courses.units.CourseSearchRepository;
import app.logging.HtmlEscaper;
import app.logging.Logger;
import app.model.CourseMetadata;
import app.model.ProgressState;
import app.model.ScormEvent;
import app.model.ScormResult;
import app.playback.ResultMapper;
import app.rx.state.SharedObservable;
import app.status.ApiError;
import app.status.ErrorStatus;
import app.sync.ContentSynchronizer;
import app.sync2.ProgressEmitterOwner;
import app.ui.LabelProvider;
import app.util2.AppUtils;
import app.webunit.WebUnitPresenter;
import com.ixnolor.android.core.application.util.view.morphable.MorphableButton;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActionAdapter implements vl.g_2, rl.l_2, vl.e_2, vl.a_2 {
    /**
     * Chooses the branch in b (3, 4 or default) and in f (1 or default); apply and run never read
     * it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionAdapter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object apply(Object obj) {
        ResultPresenter.ResultInfo resultInfo = (ResultPresenter.ResultInfo) this.first;
        ResultPresenter resultPresenter = (ResultPresenter) this.second;
        Boolean isCorrect = (Boolean) obj;
        rl.j_2 resultDone;
        // False skips the completion use case and yields a ResultDone marked false straight away.
        // True runs the use case on the result's element and maps its output through a
        // ResultMapper holding resultInfo. A null flag throws on unboxing.
        if (!isCorrect) {
            resultDone = new cm.y_2<>(new ResultPresenter.ResultDone(resultInfo, false));
        } else {
            return resultPresenter.completionUseCase.execute(new SharedObservable(new cm.y_2(resultInfo.element), AppUtils.eagerInstance)).p(new ResultMapper(resultInfo, 10));
        }
        return resultDone;
    }

    @Override
    public void b(Object obj) {
        switch (this.kind) {
            case 3:
                ContentSynchronizer synchronizer = (ContentSynchronizer) this.first;
                mn.a_2 onFinished = (mn.a_2) this.second;
                Throwable it = (Throwable) obj;
                synchronizer.log.error(zn.f_2.l0("Error submitting units completed while offline (2). ", it), null);
                // The error is always logged, but onFinished is optional and runs only when one
                // was supplied.
                if (onFinished == null) {
                    return;
                }
                onFinished.b();
                return;
            case 4:
                ProgressEmitterOwner controller1 = (ProgressEmitterOwner) this.first;
                rl.e_2 emitter = (rl.e_2) this.second;
                Throwable e = (Throwable) obj;

                // Once the owner is stopped, a failure ends the stream quietly: the state is
                // updated to 7, and the completed flag makes sure the emitter is completed at most
                // once.
                if (controller1.stopped) {
                    controller1.progressState.update(7);
                    if (!controller1.completed) {
                        controller1.completed = true;
                        emitter.onComplete();
                    }
                    return;
                }

                ErrorStatus status = null;
                ProgressState state = controller1.progressState;
                // Only an HTTP failure that carries an ApiError contributes a status. Connection
                // failures, other API failures and any other throwable all leave status null.
                if (e instanceof ApiException.HttpException) {
                    ApiError apiError = ((ApiException.HttpException) e).apiError;
                    if (apiError != null) {
                        status = apiError.getStatus();
                    }
                }
                else if (e instanceof ApiException.ConnectionException) {
                    status = null;
                }
                else if (e instanceof ApiException) {
                    status = null;
                }

                // The failure is reported to subscribers as a ScormError event, whose status may
                // be null, sent through the owner's emit; onError is not called here.
                state.update(10);
                ScormResult.ScormError error = new ScormResult.ScormError(status);
                controller1.emit(emitter, new ScormEvent(error));
                return;

            default:
                CourseSearchRepository repository = (CourseSearchRepository) this.second == null ? (CourseSearchRepository) this.first : (CourseSearchRepository) this.first;
                List<String> queries = (List<String>) this.second;
                Boolean matchesExecuteQuery = (Boolean) obj;

                // Starts from the current searchableCourses and writes the result back, so
                // repeated calls narrow the list further instead of starting again from the full
                // set.
                Iterable courses = repository.searchableCourses;
                ArrayList filtered = new ArrayList<>();

                // A course is kept as soon as one query is contained in its name.
                for (Object element : courses) {
                    Object item2 = element;
                    CourseMetadata course = (CourseMetadata) item2;

                    Iterator iterator = queries.iterator();

                    while (true) {
                        if (iterator.hasNext()) {
                            String query = (String) iterator.next();
                            boolean matchesExecuteQuery1 = bq.o_2.O0(course.getName(), query, true);

                            boolean matchesFilter = matchesExecuteQuery1;

                            // The loop stops at a course's first matching query, so each course is
                            // added at most once; an empty query list keeps no courses at all.
                            if (matchesFilter) {
                                filtered.add(item2);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                List filteredCourses = (List) filtered;

                repository.searchableCourses = bn.o_2.v1(filteredCourses);
                return;
        }
    }

    @Override
    public void f(rl.k_2 emitter) {
        switch (this.kind) {
            case 1:
                WebUnitPresenter.UnitInfo unitInfo = (WebUnitPresenter.UnitInfo) this.first;
                WebUnitPresenter webUnit = (WebUnitPresenter) this.second;
                String htmlString = unitInfo.html;
                File webUnitDir = unitInfo.unitPathFile;
                // Inline HTML and a unit directory are both needed. If either is missing, the
                // local file supplies both, and its parent folder becomes the directory.
                if (htmlString == null || webUnitDir == null) {
                    File file = unitInfo.localFile;
                    if (file != null) {
                        // A read failure is only logged and leaves both values as they were, so
                        // the remote URL fallback below is tried next.
                        try {
                            htmlString = b0.i_2.z(file, null, 1);
                            webUnitDir = file.getParentFile();
                        } catch (Throwable th) {
                            Logger.DefaultImpls.logError(webUnit.logger, th, zn.f_2.l0("Could not read local HTML file: ", file.getPath()), null, 4, null);
                        }
                    }
                }

                // Without both values, the unit is launched from the remote URL; if there is none,
                // a Box holding null is emitted. Each exit from this branch sets launcherState.url
                // to the same URL it emits.
                if (htmlString == null || webUnitDir == null) {
                    URL url = unitInfo.remoteUrl;
                    if (url == null) {
                        webUnit.logger.error(zn.f_2.l0("No HTML, local file, or remote URL provided for Web Unit. Unit info: ", unitInfo), null);
                        webUnit.launcherState.url = null;
                        ((cm.d_2.a_2) emitter).a(new Box(null));
                        return;
                    } else {
                        webUnit.launcherState.url = url;
                        ((cm.d_2.a_2) emitter).a(new Box(url));
                        return;
                    }


                } else {
                    LabelProvider labelProvider = webUnit.htmlConstants;
                    HtmlEscaper.findGroup(htmlString, "<iframe.+?src=[\"'](.+?)[\"'].*", 1, null, 0, 0, 28);
                    int headTagIndex = bq.s_2.h1(htmlString, "<head>", 0, true, 2);
                    if (headTagIndex <= -1) {
                        // A negative index sends the whole HTML through wrapHtml instead of
                        // splicing in the head content.
                        htmlString = labelProvider.wrapHtml(htmlString);
                    } else {
                        // Insert the extra head content right after the opening <head> tag.
                        int i2 = headTagIndex + 6;
                        // "<head>" is six characters long, so a tag found at index 10 splits the
                        // HTML at 16: the first part ends with the tag, and the head content goes
                        // straight after it.
                        String substring = htmlString.substring(0, i2);
                        String substring2 = htmlString.substring(i2);
                        htmlString = android.support.v4.media.b_2.i(substring, labelProvider.getHeadContent(true), substring2);
                    }
                    String path = webUnitDir.getPath();
                    // The rewritten HTML is saved as temp.html next to the unit content, and the
                    // launch URL points at that file.
                    File file2 = new File(zn.f_2.l0(bq.s_2.p1(path, File.pathSeparator), "/temp.html"));

                    // A failure to create the folder or write the file is only logged; the launch
                    // URL for temp.html is still built below.
                    try {
                        webUnitDir.mkdirs();
                        b0.i_2.X(file2, htmlString, null, 2);
                    } catch (Throwable th2) {
                        Logger.DefaultImpls.logError(webUnit.logger, th2, zn.f_2.l0("Cannot write HTML temp file: ", file2), null, 4, null);
                    }

                    URL url2 = unitInfo.baseUrl;
                    // With no base URL, the temp file's own file URI becomes the launch URL;
                    // otherwise the URL is built from the base URL and "/temp.html".
                    if (url2 == null) {
                        Object urlToReturn;
                        try {
                            String absolutePath = file2.getAbsolutePath();
                            urlToReturn = new URL(Uri.fromFile(new File(absolutePath)).toString());
                        } catch (Throwable th3) {
                            Logger.DefaultImpls.logError(webUnit.logger, th3, "Could not create URL from tempHtmlFile: " + file2 + ".", null, 4, null);
                            webUnit.launcherState.url = null;
                            ((cm.d_2.a_2) emitter).a(new Box(null));
                            return;
                        }

                        webUnit.launcherState.url = (URL) urlToReturn;
                        ((cm.d_2.a_2) emitter).a(new Box(urlToReturn));

                    } else {
                        Object urlToReturn;
                        try {
                            urlToReturn = androidx.appcompat.widget.o_2.l(url2, "/temp.html");
                            webUnit.launcherState.url = (URL) urlToReturn;
                            ((cm.d_2.a_2) emitter).a(new Box(urlToReturn));
                        } catch (Throwable th4) {
                            Logger.DefaultImpls.logError(webUnit.logger, th4, "Could not create launcherUrl.", null, 4, null);
                            webUnit.launcherState.url = null;
                            ((cm.d_2.a_2) emitter).a(new Box(null));
                            return;
                        }
                    }

                    return;
                }

            default:
                // Starts a morph of the button towards the built style, with progress and
                // completion reported to the emitter through a MorphEmitterCallback.
                MorphableButton morphableButton = (MorphableButton) this.first;
                MorphStyle.Builder styleBuilder = (MorphStyle.Builder) this.second;
                ColorDrawable colorDrawable = MorphableRx.transparentDrawable;
                MorphableButton.morph(morphableButton, styleBuilder, false, new MorphEmitterCallback(emitter), 2);
        }
    }

    @Override
    public void run() {
        // Does not read kind: it restores the saved domain into the service's domain store and
        // account store.
        AuthService.SavedDomain backupDomain = (AuthService.SavedDomain) this.first;
        AuthService authService = (AuthService) this.second;

        backupDomain.restore(authService.domainStore, authService.accountStore);
    }
}

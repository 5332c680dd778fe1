/*
 * Bundles unrelated callback bodies behind four single-method interfaces, so one constructor
 * captures a receiver and an argument and an integer kind picks the behaviour. apply handles kinds
 * 3, 6, 7 and 8 and sends any other value to a default body, and b handles kinds 0 and 2 in the
 * same way. d and f never read kind and treat the captured pair as one fixed combination of types.
 * Each body casts the two captured objects back to the types its case expects, so a kind paired
 * with the wrong objects fails with a ClassCastException when the callback runs, not when it is
 * constructed.
 */
package app.callbacks;

import com.ixnolor.android.core.platform.data.entities.generated.message.MessagesResponseJson;

import java.util.ArrayList;
import java.util.List;

import bus.Event;
import comments.Comment;
import comments.CommentAuthor;
import comments.CommentsAdapter;
import common.ProgressState;
import common.SearchScope;
import content.types.ContentTypeRulesKt;
import courselist.CoursePresenter;
import app.download.ListPresenter;
import app.download.UnitSearch;
import app.ui.FetchError;
import events.ResultEvent;
import app.helpers.UtilityHelpers;
import holders.Box;
import app.html.QuestionHtmlRenderer;
import app.html.ValidationHtmlGetter;
import mailbox.Folder;
import messages.MessageRepository;
import course.model.ContentType;
import course.model.CourseSettings;
import course.model.Lesson;
import course.model.LoginResult;
import course.model.ProgressStatus;
import model.Question;
import course.model.Tagged;
import recent.Searchable;
import reviews.ReviewDetails;
import app.courses.units.CourseSearchRepository;
import app.sync2.ChainedHandler;
import app.sync2.ProgressEmitterOwner;
import zn.f_2;

// One class backs several callbacks; kind selects which body runs with the two captured values.
public final /* synthetic */ class SwitchedCallback implements vl.e_2, rl.l_2, vl.h_2, vl.g_2 {
    /**
     * Chosen by the creator; it must match the runtime types of receiver and argument for
     * whichever interface method ends up being invoked.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object receiver;
    public final /* synthetic */ Object argument;

    /**
     * The parameter order maps obj to receiver and obj2 to argument, with the discriminator last.
     */
    public SwitchedCallback(Object obj, Object obj2, int i) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override // vl.e_2
    public final Object apply(Object obj) {
        // Only kinds 3, 6, 7 and 8 have their own bodies; any other value runs the answer-weight
        // body in default.
        switch (this.kind) {
            case 3: {
                QuestionHtmlRenderer questionHtmlRenderer = (QuestionHtmlRenderer) this.receiver;
                Lesson unit = (Lesson) this.argument;
                List list = (List) obj;
                f_2.r(questionHtmlRenderer, "this$0");
                f_2.r(unit, "$unit");
                f_2.q(list, "results");
                CourseSettings settings = unit.getSettings();
                // A null settings object, or a showAnswers value that is not exactly Boolean.TRUE,
                // leaves the list unfiltered; only an explicit true removes the correct results,
                // so the report shows just the wrong answers.
                if (settings != null ? f_2.i(settings.getShowAnswers(), Boolean.TRUE) : false) {
                    ArrayList filtered = new ArrayList<>();
                    for (Object item : list) {
                        if (!((QuestionHtmlRenderer.QuestionValidationResult) item).isCorrect) {
                            filtered.add(item);
                        }
                    }
                    list = filtered;
                }
                rl.j_2 result;
                // An empty list, including one the filter emptied because every answer was
                // correct, yields the result built from CancelledError instead of a page with no
                // entries.
                if (list.isEmpty()) {
                    result = rl.j_2.j(FetchError.Reason.CancelledError.INSTANCE);
                } else {
                    // The remaining results go to the bn helper together with
                    // ValidationHtmlGetter, and the string it returns is placed in the report
                    // container further down.
                    String joinToString$default = bn.o_2.Y0(list, "", null, null, 0, null, ValidationHtmlGetter.INSTANCE, 30);
                    boolean areEqual = false;
                    // Per-question colouring is on only for test items whose settings explicitly
                    // set showFeedback to true; every other case gets color-neutral links.
                    if (ContentTypeRulesKt.getItemType(unit) == ContentType.test) {
                        CourseSettings settings2 = unit.getSettings();
                        areEqual = settings2 != null && f_2.i(settings2.getShowFeedback(), Boolean.TRUE);
                    }
                    StringBuilder g = android.support.v4.media.c_2.g("\n<!DOCTYPE html>\n<html dir=\"");
                    // UtilityHelpers.isRtl decides whether rtl or ltr is written into the page's
                    // dir attribute.
                    g.append(UtilityHelpers.isRtl() ? "rtl" : "ltr");
                    g.append("\">\n  <head>\n    ");
                    g.append(questionHtmlRenderer.htmlConstants.headMarkup());
                    g.append("\n    ");
                    g.append(questionHtmlRenderer.htmlConstants.scriptMarkup());
                    g.append("\n    <style>\n      ");
                    g.append(questionHtmlRenderer.htmlConstants.styleMarkup());
                    g.append("\n    </style>\n  </head>\n  <body>\n    <div class=\"container-navbar\">\n      <div class=\"navbar\">\n        ");
                    // Surveys keep this spacer, so the navbar keeps its line height but shows no
                    // score.
                    String str2 = "<span style=\"line-height:52px !important;padding:0 5px\"></span>";
                    if (ContentTypeRulesKt.getItemType(unit) != ContentType.survey) {
                        // The score colour depends only on whether the unit is completed, not on
                        // the percentage itself.
                        boolean z3 = unit.getStatus() == ProgressStatus.completed;
                        StringBuilder g2 = android.support.v4.media.c_2.g("\n<span class=\"score ");
                        g2.append(questionHtmlRenderer.colorClass(z3));
                        g2.append("\">\n    ");
                        Float scorePercent = unit.getScorePercent();
                        // The cast truncates toward zero instead of rounding, so 87.9 prints 87; a
                        // missing score prints 0.
                        g2.append(scorePercent != null ? (int) scorePercent.floatValue() : 0);
                        g2.append("%\n</span>\n");
                        str2 = g2.toString();
                    }
                    g.append(str2);
                    g.append("\n        ");
                    for (QuestionHtmlRenderer.QuestionValidationResult questionValidationResult : (List<QuestionHtmlRenderer.QuestionValidationResult>) list) {
                        g.append("<a class=\"");
                        // Anchors link to the zero-based index but show a one-based label: index 0
                        // links to #0 and displays 1.
                        g.append(areEqual ? questionHtmlRenderer.colorClass(questionValidationResult.isCorrect) : "color-neutral");
                        g.append("\" href=\"#");
                        g.append(questionValidationResult.index);
                        g.append("\">");
                        g.append(questionValidationResult.index + 1);
                        g.append("</a>");
                    }
                    g.append("\n      </div>\n    </div>\n    <div class=\"container-report\">\n      ");
                    g.append(joinToString$default);
                    g.append("\n    </div>\n  </body>\n</html>\n");
                    result = rl.j_2.o(g.toString());
                }
                return result;
            }
            case 6: {
                MessageRepository messageRepository = (MessageRepository) this.receiver;
                Folder folder = (Folder) this.argument;
                MessagesResponseJson messagesResponseJson = (MessagesResponseJson) obj;
                f_2.r(messageRepository, "this$0");
                f_2.r(folder, "$folder");
                List messages = messagesResponseJson.getMessages();
                // A response without a messages list falls back to bn.q_2.j, so stripping and
                // insertion still run.
                if (messages == null) {
                    messages = bn.q_2.j;
                }
                // stripHtml runs before the list is handed to insertAll, so any changes it makes
                // are what get stored.
                messageRepository.stripHtml(messages);
                // The insert result is chained into a ChainedHandler built from the same
                // repository and folder, so the folder context carries into the next step.
                return messageRepository.dbMessages.insertAll(messages, folder).l(new ChainedHandler(messageRepository, folder, 2), false, Integer.MAX_VALUE);
            }
            case 7: {
                String str3 = (String) this.receiver;
                CourseSearchRepository courseSearchRepository = (CourseSearchRepository) this.argument;
                // The incoming Boolean is never read; this body only records the query as a recent
                // search.
                Boolean isOpenInBrowserEnabled = (Boolean) obj;
                f_2.r(str3, "$query");
                f_2.r(courseSearchRepository, "this$0");
                Searchable searchable = new Searchable();
                searchable.name = str3;
                // The id is the unified scope's string form, so every search saved by this body
                // has the same id and differs only by name.
                SearchScope searchScope = SearchScope.UNIFIED;
                f_2.r(searchScope, "value");
                searchable.id = searchScope.toString();
                searchable.courseId = bo.q_2.q();
                // The list from bn.o_2.v1 is cast to ArrayList and given the new entry at position
                // 0, putting the newest search first, before it replaces the field.
                List searchableCourses = bn.o_2.v1(courseSearchRepository.searchableCourses);
                ((ArrayList) searchableCourses).add(0, searchable);
                courseSearchRepository.searchableCourses = searchableCourses;
                // The caller receives whatever save returns, so persisting the search becomes the
                // next step in its chain.
                return courseSearchRepository.recentSearchesRepository.save(searchable);
            }
            case 8: {
                Tagged tagged2 = (Tagged) this.receiver;
                Box login = (Box) this.argument;
                Box _unit = (Box) obj;
                f_2.r(tagged2, "$test");
                String title = tagged2.getTitle();
                // A null title counts as empty; only a test with a non-empty title can have its
                // login result overridden.
                if ((title != null ? title : "").length() > 0) {
                    boolean hideAnswers = false;
                    Lesson lesson2 = (Lesson) _unit.value;
                    if (lesson2 != null) {
                        CourseSettings settings2 = lesson2.getSettings();
                        if (settings2 != null) {
                            hideAnswers = f_2.i(settings2.getHideAnswers(), Boolean.TRUE);
                        }
                    }
                    // When the unit hides answers, the result carries unknown; otherwise,
                    // including a null unit or null settings, the captured login value passes
                    // through unchanged.
                    if (hideAnswers) {
                        return new ResultEvent(LoginResult.unknown, (Lesson) _unit.value);
                    }
                }
                return new ResultEvent((LoginResult) login.value, (Lesson) _unit.value);
            }
            default: {
                nn.t_2 answersWeight = (nn.t_2) this.receiver;
                Question question = (Question) this.argument;
                Boolean correct = (Boolean) obj;
                f_2.r(answersWeight, "$answersWeight");
                f_2.r(question, "$question");
                f_2.q(correct, "correct");
                // Only correct answers add weight, and a question with no weight adds 0; for
                // example, two correct answers weighted 2 and 3 raise the captured counter by 5.
                if (correct) {
                    int current = answersWeight.j;
                    Integer weight = question.getWeight();
                    answersWeight.j = current + (weight != null ? weight.intValue() : 0);
                }
                return an.o_2.a;
            }
        }
    }

    @Override // rl.l_2
    public final void b(Object obj) {
        switch (this.kind) {
            case 0: {
                nn.r_2 booleanRef = (nn.r_2) this.receiver;
                IltViewModel iltViewModel = (IltViewModel) this.argument;
                an.o_2 unit = (an.o_2) obj;
                f_2.r(booleanRef, "$hasMovedStatusesToTopOfQueue");
                f_2.r(iltViewModel, "this$0");
                // The flag limits the queue update to the first emission; later emissions leave
                // the queue alone.
                if (!booleanRef.j) {
                    booleanRef.j = true;
                    iltViewModel.queue.m(iltViewModel.statuses.items);
                }
                return;
            }
            case 2: {
                CommentsAdapter commentsAdapter = (CommentsAdapter) this.receiver;
                Comment comment = (Comment) this.argument;
                an.o_2 unit = (an.o_2) obj;
                int i = CommentsAdapter.CommentViewHolder.VIEW_TYPE;
                f_2.r(commentsAdapter, "this$0");
                f_2.r(comment, "$item");
                CommentAuthor author;
                // The listener receives the comment author's id and name as a single pair.
                commentsAdapter.listener.a(new an.g_2<>((author = comment.author).id, author.name));
                return;
            }
            default: {
                ProgressEmitterOwner progressEmitterOwner = (ProgressEmitterOwner) this.receiver;
                rl.c_2 emitter = (rl.e_2) this.argument;
                Integer num = (Integer) obj;
                f_2.r(progressEmitterOwner, "this$0");
                f_2.r(emitter, "$emitter");
                // Status 11 is set before the progress value on every update, and the same shared
                // ProgressState object is emitted each time.
                progressEmitterOwner.progressState.setStatus(11);
                ProgressState progressState = progressEmitterOwner.progressState;
                f_2.q(num, "progress");
                progressState.setProgress(num);
                // Once finished is set, updates still change the shared state but nothing more is
                // sent to the emitter.
                if (!progressEmitterOwner.finished) {
                    emitter.a(progressEmitterOwner.progressState);
                }
                return;
            }
        }
    }

    @Override // vl.h_2
    public final boolean d(Object obj) {
        CoursePresenter coursePresenter = (CoursePresenter) this.receiver;
        ReviewDetails reviewDetails = (ReviewDetails) this.argument;
        Event event = (Event) obj;
        f_2.r(coursePresenter, "this$0");
        f_2.r(reviewDetails, "$course");
        // Works as a filter: with no selection yet, the first course seen becomes selected and
        // passes; after that only events for the same id pass, so with selectedId 5, course 7 is
        // rejected.
        Integer num = coursePresenter.selectedId;
        if (num != null && num.intValue() != reviewDetails.id) {
            return false;
        }
        coursePresenter.selectedId = Integer.valueOf(reviewDetails.id);
        return true;
    }

    @Override // vl.g_2
    public final void f(rl.k_2 emitter) {
        ListPresenter listPresenter = (ListPresenter) this.receiver;
        String str = (String) this.argument;
        f_2.r(listPresenter, "this$0");
        f_2.r(str, "$query");
        // UnitSearch holds the presenter, the query and this emitter, so the search started inside
        // withRealm reports to the subscriber that triggered it.
        UtilityHelpers.withRealm(new UnitSearch(listPresenter, str, emitter));
    }
}

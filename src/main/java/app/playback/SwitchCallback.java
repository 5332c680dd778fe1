/*
 * One object serves many unrelated listener and stream roles: the type chosen at construction
 * picks which branch of apply, invoke and accept runs, and target must be the object that branch
 * casts it to. Types 2, 3, 4, 6, 7, 8, 10, 12 and 15 have their own apply branches, and every
 * other type falls to the course search at the end. invoke treats type 0 on its own, and accept
 * treats type 9 on its own; otherwise accept reports an error to an emitter. onScrollChange,
 * subscribe and test ignore type and assume target is a sheet view, a profile repository or a
 * login fragment. A target or input of the wrong class raises ClassCastException at the cast.
 */
package app.playback;

import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import accounts.UserAccount;
import question.dragdrop.DragDropAnswers;
import app.assignment.UnitAssignmentFragment;
import boxes.Box;
import app.callbacks.ReviewPresenter;
import app.callbacks.UnitsFragment;
import com.ixnolor.android.core.application.util.impl.DefaultSheetView;
import course.model.AnswerHelper;
import course.model.AnswerOption;
import content.Course;
import course.model.Lesson;
import course.model.Question;
import courses.CoursesFragment;
import discussion.DiscussionViewModel;
import discussions.DiscussionListViewModel;
import app.download.ProfileRepository;
import functions.CheckedMapper;
import functions.Filter;
import functions.Mapper;
import json.JsonSerializer;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import listeners.ListenerHolder;
import app.courses2.ListItem;
import app.login.LoginFragment;
import media.DownloadItem;
import operators.CreateOperator;
import operators.FlatMapper;
import operators.ObservableMapper;
import ordering.SortOrder;
import parent.ParentViewModel;
import app.profile.SyncTask;
import reactive.Consumer;
import reactive.Observable;
import reactive.Sink;
import resources.Resource;
import resources.ResourceResult;
import resources.TestRepository;
import app.rx.state.SharedObservable;
import sorting.SortKeys;
import state.QuestionState;
import app.test.ui.TestViewModel;
import app.util.TextUtils2;
import threads.DiscussionItemViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared callback whose behaviour is selected by {@code type}; {@code target} is the captured object.
 */
public final class SwitchCallback implements ListenerHolder.ListenerCallback, CheckedMapper, Filter, Mapper, NestedScrollView.OnScrollChangeListener, Consumer {
    /**
     * Fixed at construction; every method that switches reads it on each call, so one instance
     * keeps the same role for its whole life.
     */
    public final int type;
    /**
     * Its required runtime class depends on type and on which method is called, e.g. UnitsFragment
     * for apply with type 2, or an Event for invoke with type 0.
     */
    public final Object target;

    /**
     * Arguments come target first, then type, the reverse of the field order, so call sites pass
     * the object before the number.
     */
    public SwitchCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // target is cast to DefaultSheetView whatever type holds.
        DefaultSheetView defaultSheetView = (DefaultSheetView) this.target;
        int flags = DefaultSheetView.DEFAULT_FLAGS;
        Intrinsics.r(defaultSheetView, "this$0");
        View view = defaultSheetView.binding.separator;
        Intrinsics.q(view, "binding.separator");
        // 0 and 8 are View.VISIBLE and View.GONE: the separator shows once the content is scrolled
        // down, e.g. scrollY 40, and hides again at scrollY 0.
        view.setVisibility(scrollY > 0 ? 0 : 8);
    }

    @Override
    public final Object apply(Object obj) {
        // Each case casts target and obj to the classes it needs; types without a case, such as 0,
        // 1 or 5, reach the default course search.
        switch (this.type){
            case 2: {
                final UnitsFragment unitsFragment = (UnitsFragment)this.target;
                Unit unit = (Unit)obj;
                KProperty<Object>[] kPropertyArr = UnitsFragment.delegatedProperties;
                Intrinsics.r(unitsFragment, "this$0");
                ReviewPresenter boxPager = unitsFragment.viewModel;
                // A missing viewModel ends in an exception, and the flags are left untouched.
                if (boxPager == null) {
                    Intrinsics.u0("viewModel");
                    throw null;
                }
                // The flags object held in the view model's state is changed in place and then
                // returned, so the state and the receiver of the result share one instance.
                ReviewPresenter.ReviewFlags reviewFlags = boxPager.state.flags;
                reviewFlags.enabled = true;
                reviewFlags.visible = true;
                reviewFlags.loading = false;
                reviewFlags.expanded = false;
                return reviewFlags;
            }
            case 3: {
                final DiscussionListViewModel.ViewModelParams viewModelParams = (DiscussionListViewModel.ViewModelParams)this.target;
                final List<DiscussionItemViewModel> _discussions = (List<DiscussionItemViewModel>)obj;
                Intrinsics.r(viewModelParams, "$params");
                Intrinsics.q(_discussions, "discussionItemViewModels");
                final SortOrder sortOrder = viewModelParams.sortType;
                Intrinsics.r(sortOrder, "sortType");
                // Recent passes on every discussion with the RECENT and FALLBACK keys.
                // MostActiveEver first drops discussions whose activityCount is 0, and
                // MostRecentlyActive also drops those that are not recentlyActive; both pass
                // ACTIVITY and FALLBACK. For activity counts [3, 0, 5], the two active lists keep
                // only the first and third items.
                switch (sortOrder) {
                    case Recent:
                        return bn.o_2.o1(_discussions, dn.a_2.b(SortKeys.RECENT, SortKeys.FALLBACK));
                    case MostActiveEver: {
                        ArrayList<DiscussionItemViewModel> activeDiscussions = new ArrayList<>();
                        for (DiscussionItemViewModel discussion : _discussions) {
                            if (discussion.activityCount > 0) {
                                activeDiscussions.add(discussion);
                            }
                        }
                        return bn.o_2.o1(activeDiscussions, dn.a_2.b(SortKeys.ACTIVITY, SortKeys.FALLBACK));
                    }
                    case MostRecentlyActive: {
                        ArrayList<DiscussionItemViewModel> activeDiscussions = new ArrayList<>();
                        for (DiscussionItemViewModel discussion : _discussions) {
                            if (discussion.activityCount > 0 && discussion.recentlyActive) {
                                activeDiscussions.add(discussion);
                            }
                        }
                        return bn.o_2.o1(activeDiscussions, dn.a_2.b(SortKeys.ACTIVITY, SortKeys.FALLBACK));
                    }
                    // A SortOrder value without a branch throws NoWhenBranchMatchedException
                    // instead of returning a list.
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
            case 4: {
                DiscussionViewModel.LatestParams _latestParams = (DiscussionViewModel.LatestParams)this.target;
                final Integer updatePosition = (Integer)obj;
                DiscussionViewModel.Companion companion = DiscussionViewModel.Companion;
                Intrinsics.r(_latestParams, "$latestParams");
                // Only the discussion is carried over from the captured params; the emitted
                // Integer becomes the new position, and the other arguments are fixed values.
                return new DiscussionViewModel.LatestParams(true, false, _latestParams.discussion, updatePosition, null, 16);
            }
            case 6: {
                final UserAccount _userAccount = (UserAccount)this.target;
                final ResourceResult resourceResult = (ResourceResult)obj;
                Intrinsics.r(_userAccount, "$userAccount");
                Resource resource1 = resourceResult.primary;
                // primary is used when present. fallback is used only when primary is null, and if
                // both are null the SyncResult carries a null resource.
                if (resource1 == null) {
                    resource1 = resourceResult.fallback;
                }
                return new SyncTask.SyncResult(resource1, _userAccount);
            }
            case 7: {
                final DragDropAnswers dragDropAnswers = (DragDropAnswers)this.target;
                final Unit gogogo = (Unit)obj;
                Intrinsics.r(dragDropAnswers, "this$0");
                // answersKey acts as a cache: once it is non-empty, the whole rebuild below is
                // skipped and the stored string is returned as is.
                boolean z = dragDropAnswers.answersKey.length()>0;
                if (!z) {
                    List order = dragDropAnswers.getQuestion().getOrder();
                    if (order == null || order.isEmpty()) {
                        // No stored order yet: use the answers in their natural order
                        int size;
                        QuestionState questionState3 = dragDropAnswers.getQuestionState();
                        Course course3;
                        Question question4;
                        List<AnswerOption> nAnswers;
                        // A null at any step of the state, course, question and answers chain
                        // gives size 0.
                        if (questionState3 != null && (course3 = questionState3.getCourse()) != null
                                && (question4 = course3.getQuestion()) != null
                                && (nAnswers = question4.getAnswers()) != null) {
                            size = nAnswers.size();
                        } else {
                            size = 0;
                        }
                        order = androidx.appcompat.widget.o_2.q0(bn.o_2.u1(an.m_2.c1(0, size)));
                        // Storing the order on the question means later rebuilds reuse it instead
                        // of creating it again.
                        dragDropAnswers.getQuestion().setOrder(order);
                    }
                    QuestionState questionState2 = dragDropAnswers.getQuestionState();
                    Course course2;
                    Question question3;
                    List list3;
                    if (questionState2 != null && (course2 = questionState2.getCourse()) != null
                            && (question3 = course2.getQuestion()) != null) {
                        list3 = question3.getAnswers();
                    } else {
                        list3 = null;
                    }
                    // A missing answer list is replaced by an empty one, so the loop below always
                    // has a list to read from.
                    if (list3 == null) {
                        list3 = EmptyList.j;
                    }

                    // Render the answers as HTML in the stored order
                    String key = "";
                    // Order entries are answer indexes, so each div's parity attribute follows the
                    // answer's index, not its place in the output: order [2, 0, 1] gives
                    // data-even, data-even, data-odd. Keys and values are HTML-escaped before they
                    // are placed in the markup.
                    for (Number number : (List<Number>) order) {
                        int index = number.intValue();
                        final AnswerOption answerOption5 = (AnswerOption) list3.get(index);
                        String str = index % 2 == 0 ? "data-even" : "data-odd";
                        key = TextUtils2.concat(key, "<div class=\"answer\" data-id=\"").append(TextUtils.htmlEncode(String.valueOf(answerOption5.getKey()))).append("\" ").append(str).append("> ").append(TextUtils.htmlEncode(String.valueOf(answerOption5.getValue()))).append("</div>").toString();
                    }
                    dragDropAnswers.answersKey = key;
                    Question question5 = dragDropAnswers.getQuestion();
                    JsonSerializer adapter = dragDropAnswers.jsonSerialization;
                    Pair pair4 = null;
                    if (question5 != null) {
                        // splitAnswers yields a pair of answer lists. A null question leaves pair4
                        // null, and the label then becomes an empty list.
                        pair4 = AnswerHelper.splitAnswers(question5);
                    }
                    Object answerPairs;
                    if (pair4 == null) {
                        answerPairs = EmptyList.j;
                    } else {
                        List list4 = (List)pair4.j;
                        List list2 = (List)pair4.k;
                        ArrayList arrayList2 = new ArrayList<>();
                        int n = 0;
                        // Pairs each key from the first list with the second list's key at the
                        // same index. First list [a, b, c] and second list [x, y] give [[a, x],
                        // [b, y], [c]]; any extra entries in the second list are not used.
                        for (Object next2 : list4) {
                            List arrayList4 = androidx.appcompat.widget.o_2.a0(new String[]{((AnswerOption) next2).getKey()});
                            if (n < list2.size()) {
                                arrayList4.add(((AnswerOption)list2.get(n)).getKey());
                            }
                            arrayList2.add(arrayList4);
                            n = n + 1;
                        }
                        answerPairs = arrayList2;
                    }
                    // The label is rebuilt only in the same pass as answersKey, so the two always
                    // change together.
                    dragDropAnswers.answersLabel = adapter.serialize(answerPairs);
                }
                return dragDropAnswers.answersKey;
            }
            case 8: {
                TestViewModel testViewModel = (TestViewModel)this.target;
                final Boolean fromServer = (Boolean)obj;
                Intrinsics.r(testViewModel, "this$0");
                TestRepository questionSort = testViewModel.repository;
                TestViewModel.Params params2 = testViewModel.params;
                int testId = params2.testId;
                int courseId = params2.courseId;
                Intrinsics.q(fromServer, "fromServer");
                // take(1) keeps only the first emission of the loaded test, so only that one
                // result flows into the mappers below.
                final Observable resultResourceItems = questionSort.loadTest(testId, courseId, fromServer).take(1);
                // The result goes through TestCallback and then ResultCallback, both built with
                // the same view model and type 8, before it is combined with the view model's tag.
                final ObservableMapper observableMapper = new ObservableMapper<>(resultResourceItems, new TestCallback(testViewModel, 8));
                final ResultCallback disposableSwitchMapper = new ResultCallback(testViewModel, 8);
                final FlatMapper flatMapper = new FlatMapper<>(observableMapper, disposableSwitchMapper);
                return an.m_2.b1(flatMapper, testViewModel.tag);
            }
            case 10: {
                UnitAssignmentFragment asg = (UnitAssignmentFragment)this.target;
                Unit x = (Unit)obj;
                UnitAssignmentFragment.Companion companion = UnitAssignmentFragment.Companion;
                Intrinsics.r(asg, "this$0");
                // Each emission shows the camera menu as a side effect. The returned photoSubject
                // lets the downstream chain continue with whatever that subject emits.
                asg.showCameraMenu(null);
                return asg.photoSubject;
            }
            case 12: {
                Function1 p = (Function1)this.target;
                final Object mPlaybackScorer = obj;
                Intrinsics.r(p, "$mapper");
                Intrinsics.q(mPlaybackScorer, "it");
                // The captured function must return a SharedObservable; the stream continues with
                // its source, not with the shared wrapper.
                final SharedObservable registerResponse = (SharedObservable)p.invoke(mPlaybackScorer);
                return registerResponse.source;
            }
            case 15: {
                final Box box = (Box)this.target;
                final Lesson lesson = (Lesson)obj;
                // The emitted lesson is ignored; every emission maps to the same captured box.
                return box;
            }
            default: {
                String mItem = (String)this.target;
                List x = (List)obj;
                Intrinsics.r(mItem, "$query");
                Intrinsics.q(x, "courses");
                final ArrayList<catalog.Course> courses = new ArrayList<>();
                // A course is kept when Z0 on its name with the query gives TRUE. A null name or
                // any other result falls through to the same check on the description. Kept
                // courses stay in input order.
                for (Object item : x) {
                    catalog.Course course = (catalog.Course) item;
                    String str2 = course.getName();
                    Boolean mInstance = null;
                    if (str2 != null) {
                        mInstance = bq.s_2.Z0(str2, mItem, true);
                    }
                    boolean nameMatches = Intrinsics.areEqual(mInstance, Boolean.TRUE);
                    if (!nameMatches) {
                        nameMatches = bq.s_2.Z0(course.getDescription(), mItem, true);
                    }
                    if (nameMatches)
                        courses.add(course);
                }
                return courses;
            }
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Type 0 delivers the captured event itself. Every other type delivers the event of the
        // captured callback's screen, read at the moment of the call.
        switch (this.type) {
            case 0: {
                Event event = (Event)this.target;
                EventHub.EventSink evtSink = (EventHub.EventSink)obj;
                evtSink.onEvent(event);
                return;
            }
            default: {
                Screen.ScreenCallback sCallback = (Screen.ScreenCallback)this.target;
                EventHub.EventSink evtSink = (EventHub.EventSink)obj;
                evtSink.onEvent(sCallback.screen.event);
                return;
            }
        }
    }

    @Override
    public final void subscribe(Sink sink) {
        Intrinsics.r(this.target, "this$0");
        // The repository's items are read at each subscription and emitted once before completion.
        // The sink must be a CreateOperator.ObserverEmitter, or the cast throws.
        final List<DownloadItem> items = ((ProfileRepository)this.target).getItems();
        CreateOperator.ObserverEmitter observerEmitter = (CreateOperator.ObserverEmitter)sink;
        observerEmitter.next(items);
        observerEmitter.onComplete();
    }

    @Override
    public final boolean test(final Object _unit) {
        final LoginFragment loginFragment1 = (LoginFragment)this.target;
        final Unit unit = (Unit)_unit;
        LoginFragment.Companion companion = LoginFragment.Companion;
        Intrinsics.r(loginFragment1, "this$0");
        // Ignores type and the emitted Unit: values pass only while the fragment's
        // loginButtonEnabled flag is true.
        return loginFragment1.loginButtonEnabled;
    }

    @Override
    public void accept(final Object value) {
        // Type 9 forwards a selected list item to the parent view model's itemSelections. Every
        // other type treats the value as a Throwable and passes it to the captured emitter's
        // error.
        switch (this.type) {
            case 9: {
                final ParentViewModel lesson = (ParentViewModel)this.target;
                ListItem listItem = (ListItem)value;
                KProperty<Object>[] kPropertyArr = CoursesFragment.delegatedProperties;
                Intrinsics.r(lesson, "$parent");
                lesson.itemSelections.emit(listItem);
                return;
            }
            default: {
                final Throwable ex = (Throwable)value;
                final Sink errorSink = (Sink)this.target;
                ((CreateOperator.ObserverEmitter)errorSink).error(ex);
            }
        }
    }

}

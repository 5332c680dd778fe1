/*
 * Bundles many small callbacks into one class: each instance holds a target captured at
 * construction and an index, and the methods dispatch on that index to run the behaviour meant for
 * that target. a ignores the index and calls a captured Function3. apply turns one stream value
 * into another: an access state into a presenter result, discussion posts reordered by sort type,
 * a saved flag into a search result item, a cached course rebuilt as CourseJson after a failure,
 * or a recent-searches query. b consumes values for side effects such as logging, upload status,
 * bottom navigation, a terms broadcast and a counter. d returns a boolean test, and every branch
 * casts its target and argument without checking, so index, target type and method must agree.
 */
package app.course.callbacks;

import android.net.Uri;

import com.ixnolor.android.core.platform.data.entities.generated.course.AvailabilityJson;
import com.ixnolor.android.core.platform.data.entities.generated.course.CourseJson;
import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson;
import com.ixnolor.android.core.platform.data.entities.generated.unit.PrerequisiteJson;
import com.ixnolor.android.core.platform.data.entities.generated.unit.TerseUnitJson;
import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitRulesJson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import access.StateResult;
import api.IndexedItem;
import api.ItemData;
import app.course.sync.CacheController;
import app.courses.units.CourseSearchRepository;
import app.courses2.ListItem;
import app.login2.LoginPopupFragment;
import app.maintabs.MainTabsFragment;
import app.rx.state.CountedFlagObservable;
import app.rx.state.EmptyMarker;
import app.sync.ContentSynchronizer;
import app.sync2.Controller;
import app.unit.LoginPresenter;
import app.unit.UnitPresenter;
import app.unit.fragment.UnitData;
import app.unit.fragment.UnitFragment;
import app.upload.AttachedFileInfo;
import app.upload.UploadStatus;
import app.upload.ValidationResult;
import comments.Comment;
import common.Box;
import content.types.ContentTypeRulesKt;
import courselist.CoursePresenter;
import coursestate.CourseState;
import details.ReviewDetails;
import discussion.DiscussionPresenter;
import emitters.EmitterCallback;
import features.FeatureFlags;
import files.FileNames;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import logging.Logger;
import mappers.JsonMappers;
import model.Course;
import model.CourseAvailability;
import recentsearch.RecentSearchAdapter;
import results.UnitResults;
import search.SearchScope;
import course.model.ContentType;
import course.model.CourseAccessState;
import course.model.Lesson;
import course.model.Named;
import course.model.Score;
import units.UnitRules;
import uploading.UploadViewModel;
import user.UserProfile;
import app.playback.b1_2;

/**
 * Shared callback implementation; {@code index} selects which behaviour runs for the captured {@code mTarget}.
 */
public final class MultiFunctionAdapter implements m3.e_2, vl.e_2, vl.g_2, vl.h_2, vl.f_2 {

    /**
     * Chooses the branch. apply handles 2, 3, 5 and 12, and sends any other value to the
     * recent-searches query. b handles 0, 1, 4, 7, 8, 10 and 11, and sends any other value to the
     * course relay. d handles 6, and sends any other value to the captured-flag check. An index
     * meant for one method drops into another method's default branch if the wrong method is
     * called.
     */
    public final int index;
    /**
     * The object the chosen branch works on; its runtime type is fixed by index, for example
     * ReviewDetails for index 2 in apply or Ref.BooleanRef for the default branch of d, and a
     * mismatch fails with ClassCastException.
     */
    public final Object mTarget;

    /**
     * Stores the pair as given; nothing here checks that the target suits the index.
     */
    public MultiFunctionAdapter(Object target, int index) {
        this.index = index;
        this.mTarget = target;
    }

    /**
     * Forwards all three arguments unchanged to the captured Function3 and returns its result; a
     * null target passes the cast but fails the not-null check that follows.
     */
    @Override
    public Object a(Object p0, Object p1, Object p2) {
        Function3 this_ = (Function3) mTarget;
        Intrinsics.checkNotNullParameter(this_, "$tmp0");
        return this_.invoke(p0, p1, p2);
    }

    /**
     * Maps one value according to index; any throwable raised in a branch, including the error
     * rethrown in case 12, leaves through sneakyThrow with its type unchanged.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object it) {
        try {
            switch (index) {
                case 2: {
                    ReviewDetails this_ = (ReviewDetails) mTarget;
                    StateResult state = (StateResult) it;
                    Intrinsics.checkNotNullParameter(this_, "$course");
                    // Access counts as granted only when the state equals the AccessGranted
                    // singleton; the result below carries the state whatever it is.
                    boolean hasAccess = Intrinsics.areEqual(state.state, CourseAccessState.AccessGranted.INSTANCE);

                    // The callback fires as a side effect inside the mapping, once for each value
                    // that arrives with access granted, and before the result is built.
                    if (hasAccess) {
                        state.callback.onAccessGranted();
                    }

                    CourseAccessState accessState = state.state;
                    return new CoursePresenter.Result(accessState, this_);
                }
                case 3: {
                    // The captured params supply the sort type; the incoming list of posts is
                    // checked for null before it is used.
                    DiscussionPresenter.Params this_ = (DiscussionPresenter.Params) mTarget;
                    List discussionPosts = (List) it;
                    Intrinsics.checkNotNullParameter(this_, "$params");
                    Intrinsics.checkNotNullExpressionValue(discussionPosts, "discussionPosts");
                    DiscussionPresenter.SortType sortType = this_.sortType;
                    Intrinsics.checkNotNullParameter(sortType, "sortType");
                    // Lists with zero or one post are returned as they came. Longer lists keep
                    // their first post pinned at the top and sort only the rest; for [P, A, B], P
                    // stays first and only A and B are reordered between themselves.
                    if (discussionPosts.size() >= 2) {
                        Comment pinnedPost = (Comment) CollectionsKt.first(discussionPosts);
                        List restOfPosts = discussionPosts.subList(1, discussionPosts.size());
                        List sortedPosts;

                        // A sort type other than Recent or MostLikes throws
                        // NoWhenBranchMatchedException, so a new sort type needs its own branch
                        // here.
                        switch (sortType) {
                            case Recent:
                                sortedPosts = CollectionsKt.sortedWith(restOfPosts, dn.a_2.b(JsonMappers.DATE_CREATED, JsonMappers.DESCENDING));
                                break;
                            case MostLikes:
                                sortedPosts = CollectionsKt.sortedWith(restOfPosts, dn.a_2.b(JsonMappers.LIKE_COUNT, JsonMappers.DESCENDING));
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }

                        // The sorted posts are copied into a mutable ArrayList so the pinned post
                        // can be put back at index 0; the incoming list itself is not changed.
                        discussionPosts = CollectionsKt.toMutableList(sortedPosts);
                        ((ArrayList) discussionPosts).add(0, pinnedPost);
                    }

                    return discussionPosts;
                }
                case 5: {
                    // The captured item supplies the search term, and the incoming Boolean says
                    // whether it is saved.
                    RecentSearchAdapter.RecentSearchItem item = (RecentSearchAdapter.RecentSearchItem) mTarget;
                    Boolean isSaved = (Boolean) it;
                    Intrinsics.checkNotNullParameter(item, "$item");
                    Intrinsics.checkNotNullExpressionValue(isSaved, "it");
                    // The unboxing comes after the not-null check, so a null flag fails at the
                    // check with a message that names it.
                    boolean saved = isSaved;
                    String searchTerm = item.searchTerm;
                    return new UnitResults.Item(saved, searchTerm);
                }
                case 12: {
                    // The captured reference holds a previously loaded Course, or null; this
                    // branch receives the error of a failed load and turns it into that course
                    // when one is present.
                    Ref.ObjectRef course = (Ref.ObjectRef) mTarget;
                    Throwable error = (Throwable) it;
                    Intrinsics.checkNotNullParameter(course, "$course");
                    Course cachedCourse = (Course) course.element;
                    // Stays null when nothing is cached, which leads to the rethrow at the end of
                    // the branch.
                    CourseJson mappedCourse = null;
                    if (cachedCourse != null) {
                        // Copies the cached Course field by field onto a fresh CourseJson; a field
                        // added to either type must be copied here too or it keeps its default in
                        // the result.
                        CourseJson courseJson = new CourseJson();
                        courseJson.id = cachedCourse.getId();
                        courseJson.name = cachedCourse.getName();
                        courseJson.internalName = cachedCourse.getInternalName();
                        courseJson.price = cachedCourse.getPrice();
                        courseJson.categoryForumUrl = cachedCourse.getCategoryForumUrl();
                        courseJson.categoryDescription = cachedCourse.getCategoryDescription();
                        courseJson.license = cachedCourse.getLicense();
                        courseJson.categoryLogoUrl = cachedCourse.getCategoryLogoUrl();
                        courseJson.toEvenValue = cachedCourse.getToEvenValue();
                        // The description goes through its setter, while the other fields are
                        // assigned directly.
                        courseJson.setDescription(cachedCourse.getDescription());
                        courseJson.isPrivate = cachedCourse.getIsPrivate();
                        courseJson.createdAt = cachedCourse.getCreatedAt();
                        courseJson.code = cachedCourse.getCode();
                        courseJson.archivedAt = cachedCourse.getArchivedAt();
                        courseJson.credits = cachedCourse.getCredits();
                        courseJson.createdByUserId = cachedCourse.getCreatedByUserId();
                        courseJson.categoryInheritRules = cachedCourse.getCategoryInheritRules();
                        courseJson.categoryId = cachedCourse.getCategoryId();
                        courseJson.thumbLocation = cachedCourse.getThumbLocation();
                        courseJson.paypal = cachedCourse.getPaypal();
                        courseJson.priceCurrency = cachedCourse.getPriceCurrency();
                        courseJson.allowGuest = cachedCourse.getAllowGuest();
                        courseJson.allowSelfEnrollment = cachedCourse.getAllowSelfEnrollment();
                        courseJson.allowSelfUnenrollment = cachedCourse.getAllowSelfUnenrollment();
                        courseJson.disableDiscussion = cachedCourse.getDisableDiscussion();
                        courseJson.hideProgress = cachedCourse.getHideProgress();
                        courseJson.requireConfirmation = cachedCourse.getRequireConfirmation();
                        courseJson.categoryName = cachedCourse.getCategoryName();
                        courseJson.categoryCode = cachedCourse.getCategoryCode();
                        Iterable lessons = cachedCourse.getUnits();
                        Iterable mappedUnits;

                        // Units are mapped one lesson at a time; a null units list stays null
                        // rather than becoming empty, and an empty list gives an empty result.
                        if (lessons == null) {
                            mappedUnits = null;
                        } else {
                            // collectionSizeOrDefault uses the real size of a collection, or 10
                            // for any other iterable, and serves only as the starting capacity.
                            ArrayList unitList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lessons, 10));
                            for (Lesson lesson : (Iterable<Lesson>) lessons) {
                                unitList.add(an.m_2.V0(lesson, null, 1));
                            }
                            mappedUnits = CollectionsKt.toMutableList(unitList);
                        }

                        List<CourseUnitJson> oldUnits = courseJson.units;
                        if (oldUnits != null) {
                            oldUnits.clear();
                        }

                        courseJson.unitsCache = courseJson.unitsCache;
                        List unitJsons;
                        // A second pass casts each mapped element to CourseUnitJson so the list
                        // fits the typed units field; a null mapping leaves units null.
                        if (mappedUnits == null) {
                            unitJsons = null;
                        } else {
                            ArrayList unitJsonList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mappedUnits, 10));
                            for (Lesson lesson : (Iterable<Lesson>) mappedUnits) {
                                unitJsonList.add((CourseUnitJson) lesson);
                            }
                            unitJsons = CollectionsKt.toMutableList(unitJsonList);
                        }

                        courseJson.units = unitJsons;
                        UnitRules rules = cachedCourse.getRules();
                        UnitRulesJson mappedRules;

                        // Rules are rebuilt only when the course has them; otherwise rules on the
                        // result stays null.
                        if (rules == null) {
                            mappedRules = null;
                        } else {
                            mappedRules = new UnitRulesJson();
                            // Scalar rule fields are copied directly, while each list in the rules
                            // follows the same map-then-cast steps as units and keeps a null list
                            // null.
                            mappedRules.traversalRule = rules.getTraversalRule();

                            Iterable prerequisites = rules.getPrerequisites();
                            Iterable mappedPrerequisites;
                            if (prerequisites == null) {
                                mappedPrerequisites = null;
                            } else {
                                ArrayList prerequisiteList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(prerequisites, 10));
                                for (Score score : (Iterable<Score>) prerequisites) {
                                    // Each Score becomes a PrerequisiteJson through
                                    // JsonMappers.toPrerequisiteJson, with the same extra
                                    // arguments used for completion prerequisites below.
                                    prerequisiteList.add(JsonMappers.toPrerequisiteJson(score, null, 1));
                                }
                                mappedPrerequisites = CollectionsKt.toMutableList(prerequisiteList);
                            }

                            List<PrerequisiteJson> oldPrerequisites = mappedRules.prerequisites;
                            if (oldPrerequisites != null) {
                                oldPrerequisites.clear();
                            }

                            mappedRules.prerequisitesCache = mappedRules.prerequisitesCache;
                            List prerequisiteJsons;
                            if (mappedPrerequisites == null) {
                                prerequisiteJsons = null;
                            } else {
                                ArrayList prerequisiteJsonList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mappedPrerequisites, 10));
                                for (Score score : (Iterable<Score>) mappedPrerequisites) {
                                    prerequisiteJsonList.add((PrerequisiteJson) score);
                                }
                                prerequisiteJsons = CollectionsKt.toMutableList(prerequisiteJsonList);
                            }

                            mappedRules.prerequisites = prerequisiteJsons;

                            // Completion prerequisites are mapped in the same way as prerequisites
                            // but stored in their own field.
                            Iterable completionPrerequisites = rules.getCompletionPrerequisites();
                            Iterable mappedCompletionPrerequisites;
                            if (completionPrerequisites == null) {
                                mappedCompletionPrerequisites = null;
                            } else {
                                ArrayList completionPrerequisiteList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(completionPrerequisites, 10));
                                for (Score score : (Iterable<Score>) completionPrerequisites) {
                                    completionPrerequisiteList.add(JsonMappers.toPrerequisiteJson(score, null, 1));
                                }
                                mappedCompletionPrerequisites = CollectionsKt.toMutableList(completionPrerequisiteList);
                            }

                            List<PrerequisiteJson> oldCompletionPrerequisites = mappedRules.completionPrerequisites;
                            if (oldCompletionPrerequisites != null) {
                                oldCompletionPrerequisites.clear();
                            }

                            mappedRules.completionPrerequisitesCache = mappedRules.completionPrerequisitesCache;
                            List completionPrerequisiteJsons;
                            if (mappedCompletionPrerequisites == null) {
                                completionPrerequisiteJsons = null;
                            } else {
                                ArrayList completionPrerequisiteJsonList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mappedCompletionPrerequisites, 10));
                                for (Score score : (Iterable<Score>) mappedCompletionPrerequisites) {
                                    completionPrerequisiteJsonList.add((PrerequisiteJson) score);
                                }
                                completionPrerequisiteJsons = CollectionsKt.toMutableList(completionPrerequisiteJsonList);
                            }

                            mappedRules.completionPrerequisites = completionPrerequisiteJsons;
                            // The completion rule and percentage are copied as they are; no range
                            // is applied to the percentage here.
                            mappedRules.completionRule = rules.getCompletionRule();
                            mappedRules.completionPercentage = rules.getCompletionPercentage();

                            Iterable completionUnits = rules.getCompletionUnits();
                            Iterable mappedCompletionUnits;
                            if (completionUnits == null) {
                                mappedCompletionUnits = null;
                            } else {
                                ArrayList completionUnitList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(completionUnits, 10));
                                for (Named unit : (Iterable<Named>) completionUnits) {
                                    // Completion units, and score units further down, are mapped
                                    // one Named unit at a time and stored as TerseUnitJson.
                                    completionUnitList.add(an.m_2.X0(unit, null, 1));
                                }
                                mappedCompletionUnits = CollectionsKt.toMutableList(completionUnitList);
                            }

                            List<TerseUnitJson> oldCompletionUnits = mappedRules.completionUnits;
                            if (oldCompletionUnits != null) {
                                oldCompletionUnits.clear();
                            }

                            mappedRules.completionUnitsCache = mappedRules.completionUnitsCache;
                            List completionUnitJsons;
                            if (mappedCompletionUnits == null) {
                                completionUnitJsons = null;
                            } else {
                                ArrayList completionUnitJsonList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mappedCompletionUnits, 10));
                                for (Named unit : (Iterable<Named>) mappedCompletionUnits) {
                                    completionUnitJsonList.add((TerseUnitJson) unit);
                                }
                                completionUnitJsons = CollectionsKt.toMutableList(completionUnitJsonList);
                            }

                            mappedRules.completionUnits = completionUnitJsons;
                            // The score rule is copied directly, before the score units are
                            // mapped.
                            mappedRules.scoreRule = rules.getScoreRule();

                            Iterable scoreUnits = rules.getScoreUnits();
                            Iterable mappedScoreUnits;
                            if (scoreUnits == null) {
                                mappedScoreUnits = null;
                            } else {
                                ArrayList scoreUnitList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(scoreUnits, 10));
                                for (Named unit : (Iterable<Named>) scoreUnits) {
                                    scoreUnitList.add(an.m_2.X0(unit, null, 1));
                                }
                                mappedScoreUnits = CollectionsKt.toMutableList(scoreUnitList);
                            }

                            List<TerseUnitJson> oldScoreUnits = mappedRules.scoreUnits;
                            if (oldScoreUnits != null) {
                                oldScoreUnits.clear();
                            }

                            mappedRules.scoreUnitsCache = mappedRules.scoreUnitsCache;
                            List scoreUnitJsons;
                            if (mappedScoreUnits == null) {
                                scoreUnitJsons = null;
                            } else {
                                ArrayList scoreUnitJsonList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mappedScoreUnits, 10));
                                for (Named unit : (Iterable<Named>) mappedScoreUnits) {
                                    scoreUnitJsonList.add((TerseUnitJson) unit);
                                }
                                scoreUnitJsons = CollectionsKt.toMutableList(scoreUnitJsonList);
                            }

                            mappedRules.scoreUnits = scoreUnitJsons;
                        }

                        courseJson.rulesCache = courseJson.rulesCache;
                        // instanceof is false for null, so absent rules give a null rules field.
                        courseJson.rules = mappedRules instanceof UnitRulesJson ? mappedRules : null;
                        courseJson.level = cachedCourse.getLevel();
                        courseJson.timeLimit = cachedCourse.getTimeLimit();
                        courseJson.shared = cachedCourse.getShared();
                        courseJson.sharedUrl = cachedCourse.getSharedUrl();
                        CourseAvailability availability = cachedCourse.getAvailability();

                        AvailabilityJson mappedAvail;
                        // The start, end and time zone of availability are copied unchanged; no
                        // time-zone conversion happens here.
                        if (availability == null) {
                            mappedAvail = null;
                        } else {
                            AvailabilityJson availabilityJson = new AvailabilityJson();
                            availabilityJson.startsAt = availability.getStartsAt();
                            availabilityJson.endsAt = availability.getEndsAt();
                            availabilityJson.timeZone = availability.getTimeZone();

                            mappedAvail = availabilityJson;
                        }

                        courseJson.availabilityCache = courseJson.availabilityCache;
                        // A null availability gives a null field through the same instanceof test.
                        courseJson.availability = mappedAvail instanceof AvailabilityJson ? mappedAvail : null;
                        courseJson.status = cachedCourse.getStatus();

                        mappedCourse = courseJson;
                    }

                    // With no cached course, the original error is rethrown and the stream still
                    // fails. With one, the error is dropped and the rebuilt CourseJson is returned
                    // in its place.
                    if (mappedCourse == null) {
                        Intrinsics.checkNotNullExpressionValue(error, "error");
                        throw error;
                    }

                    return mappedCourse;
                }
                default: {
                    // Any index not handled above lands here. The incoming Unit is ignored, and
                    // each value that arrives triggers a new getRecentSearches call with
                    // SearchScope.UNIFIED and 50.
                    CourseSearchRepository this_ = (CourseSearchRepository) mTarget;
                    Unit it_ = (Unit) it;
                    Intrinsics.checkNotNullParameter(this_, "this$0");
                    rl.j_2 recentSearches = this_.recentSearchesRepository.getRecentSearches(SearchScope.UNIFIED, 50);
                    b1_2 mapper = b1_2.B;
                    // A null result from the repository fails here, before it is wrapped.
                    Objects.requireNonNull(recentSearches);
                    return new cm.z_2<>(recentSearches, mapper);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the caught throwable unwrapped, so checked exceptions from the branches
            // pass through apply.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Consumes one value for its side effect according to index; no branch returns a value.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void b(Object it) {
        switch (index) {
            case 0: {
                // The captured exception is passed to onError of whichever callback arrives.
                Exception e = (Exception) mTarget;
                EmitterCallback callback = (EmitterCallback) it;
                callback.onError(e);
                return;
            }
            case 1: {
                CourseState this_ = (CourseState) mTarget;
                // The incoming throwable is only logged; it is not rethrown, so the caller goes
                // on.
                Throwable it_ = (Throwable) it;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                Logger logger = this_.logger;
                Intrinsics.checkNotNullExpressionValue(it_, "it");
                // The mask 6 leaves the two parameters after the throwable at their defaults,
                // which is why nulls are passed for them.
                Logger.DefaultImpls.logError$default(logger, it_, null, null, 6, null);
                return;
            }
            case 4: {
                MainTabsFragment this_ = (MainTabsFragment) mTarget;
                WeakReference it_ = (WeakReference) it;
                MainTabsFragment.Companion companion = MainTabsFragment.Companion;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                boolean hideBottomNav = false;
                // The bottom navigation is hidden only when the referenced fragment is a
                // LoginPopupFragment and the flag is off. A cleared reference gives null, which
                // fails instanceof and keeps the navigation shown.
                if ((it_.get() instanceof LoginPopupFragment) && !((FeatureFlags) this_.featureFlags.getValue()).isEnabled()) {
                    hideBottomNav = true;
                }

                this_.updateBottomNav(hideBottomNav);
                return;
            }
            case 7: {
                UploadViewModel viewModel = (UploadViewModel) mTarget;
                // The pair holds the upload progress and the indexed item, and either one may be
                // null.
                Pair<Integer, IndexedItem> pair = (Pair<Integer, IndexedItem>) it;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Integer progress = pair.getFirst();
                IndexedItem indexedItem = pair.getSecond();
                // With no item data, Uploading is published with the progress, or 0 when progress
                // is null. Data whose success is anything but TRUE, null included, publishes
                // Failed. Only success TRUE publishes Finished; for example (40, null) gives
                // Uploading(40.0).
                if ((indexedItem == null ? null : indexedItem.getData()) == null) {
                    viewModel.statusSubject
                            .a(new UploadStatus.Uploading(progress == null ? 0.0F : progress.intValue()));
                } else if (!Intrinsics.areEqual(indexedItem.getSuccess(), Boolean.TRUE)) {
                    viewModel.statusSubject.a(new UploadStatus.Failed(ValidationResult.Empty.INSTANCE));
                } else {
                    nm.b_2<UploadStatus> statusSubject = viewModel.statusSubject;
                    ItemData data = indexedItem.getData();
                    // The lesson id is boxed so that AttachedFileInfo receives an Integer.
                    Integer lessonId = data == null ? null : Integer.valueOf(data.getLessonId());

                    Uri fileUri = viewModel.uri;

                    ItemData data1 = indexedItem.getData();
                    String name = data1 == null ? null : data1.getFileName();
                    // The name falls back first to one resolved from the view model's uri and
                    // title, then to an empty string, so AttachedFileInfo never receives a null
                    // name.
                    if (name == null) {
                        name = FileNames.resolveName(viewModel.uri, viewModel.title);
                        if (name == null) {
                            name = "";
                        }
                    }

                    AttachedFileInfo file = new AttachedFileInfo(lessonId, fileUri, name);
                    statusSubject.a(new UploadStatus.Finished(file));
                }
                return;
            }
            case 8: {
                CountedFlagObservable this_ = (CountedFlagObservable) mTarget;
                // The marker's contents are never read; it only triggers the update.
                EmptyMarker marker = (EmptyMarker) it;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                nm.a_2<Integer> counter = this_.counter;
                // Publishes the value returned by K() minus one, once for each marker received.
                counter.a(((Number) counter.K()).intValue() - 1);
                return;
            }
            case 10: {
                ContentSynchronizer this_ = (ContentSynchronizer) mTarget;
                Box<UserProfile> box = (Box<UserProfile>) it;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                // The box may hold null, and that case is handled by both checks below.
                UserProfile userProfile = box.value;
                boolean shouldDisplayTerms;
                // The terms are shown only for a present profile whose restriction flag is TRUE
                // and whose accepted flag is not TRUE. A null restriction counts as false and a
                // null accepted counts as not accepted, so restriction TRUE with accepted null
                // broadcasts the terms action.
                if (userProfile != null) {
                    Boolean termsOfServiceRestriction = userProfile.getTermsOfServiceRestriction();
                    boolean restrictionEnabled = false;
                    if (termsOfServiceRestriction != null ? termsOfServiceRestriction : false) {
                        Boolean termsOfServiceAccepted = userProfile.getTermsOfServiceAccepted();
                        boolean termsNotAccepted = termsOfServiceAccepted == null ? true : !termsOfServiceAccepted;
                        restrictionEnabled = termsNotAccepted;
                    }
                    shouldDisplayTerms = restrictionEnabled == true;
                } else {
                    shouldDisplayTerms = false;
                }

                if (shouldDisplayTerms) {
                    this_.eventBus.broadcast("com.epignosishq.action.USER_SESSION.TERMS", null);
                }

                // Unread messages are checked for any present profile, after the terms step and
                // whether or not the broadcast fired.
                if (box.value != null) {
                    this_.checkUnreadMessages();
                }
                return;
            }
            case 11: {
                Controller this_ = (Controller) mTarget;
                Throwable it_ = (Throwable) it;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                // The error is only logged, under the given tag. stringPlus appends the
                // throwable's string form to the message, not its stack trace, and nothing is
                // rethrown.
                this_.log.error(Intrinsics.stringPlus("\u26d4  Error enqueuing units: ", it_), "UnitContentDownloader");
                return;
            }
            default: {
                CacheController this_ = (CacheController) mTarget;
                List list = (List) it;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // Only the first item is used; an empty list publishes nothing to the relay.
                ListItem course = (ListItem) CollectionsKt.firstOrNull(list);
                if (course != null) {
                    // The course is wrapped in a Box before it is handed to the provider's course
                    // relay.
                    this_.provider.getCourseRelay().a(new Box<>(course));
                }
                return;
            }
        }
    }

    /**
     * Returns a boolean test according to index; throwables escape through sneakyThrow unchanged.
     */
    @Override
    public boolean d(Object it) {
        try {
            switch (index) {
                case 6: {
                    UnitPresenter this_ = (UnitPresenter) mTarget;
                    LoginPresenter.Result result = (LoginPresenter.Result) it;
                    UnitPresenter.Companion companion = UnitPresenter.Companion;
                    Intrinsics.checkNotNullParameter(this_, "this$0");

                    // A true flag in the login result always passes. Otherwise the result passes
                    // only when the lesson of the current unit is a test or a survey. If the
                    // fragment is gone, or it has no unit state or no lesson, contentType stays
                    // null and false is returned.
                    boolean shouldShowUnit = true;
                    if (!result.flag) {
                        UnitFragment unitFragment = this_.unitFragmentRef.get();
                        ContentType contentType = null;
                        if (unitFragment != null) {
                            UnitData unitState = unitFragment.getUnitState();
                            if (unitState != null) {
                                Lesson lesson = unitState.getLesson();
                                if (lesson != null) {
                                    contentType = ContentTypeRulesKt.getContentType(lesson);
                                }
                            }
                        }

                        if (contentType != ContentType.test && contentType != ContentType.survey) {
                            shouldShowUnit = false;
                        }
                    }

                    return shouldShowUnit;
                }
                default: {
                    Ref.BooleanRef dbReturnedResults = (Ref.BooleanRef) mTarget;
                    Throwable it_ = (Throwable) it;
                    Intrinsics.checkNotNullParameter(dbReturnedResults, "$dbReturnedResults");
                    // When the captured flag is set, the error is absorbed and true is returned;
                    // otherwise the error is rethrown. The flag is read when the error arrives, so
                    // it must be set before then to take effect.
                    if (!dbReturnedResults.element) {
                        Intrinsics.checkNotNullExpressionValue(it_, "it");
                        throw it_;
                    }
                    return true;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown as it is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}

/*
 * Shared stateless callbacks selected by an integer `type`, with one preset instance per type in
 * use. `apply` turns Units, Throwables, events and server results into constants, booleans or
 * Resource states. `fromBundle` rebuilds a PlaybackSpeed, a Timeline.Period or a Tracks object
 * from a Bundle, reading the keys those classes define. Other methods ignore `type`: combineStates
 * passes its first state through, createExtractors builds one PlainExtractor, and invoke signals a
 * refresh to a Player.EventSink.
 */
package app.playback;

import android.net.Uri;
import android.os.Bundle;

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.AdPlaybackState;
import checks.Intrinsics;
import container.PlainExtractor;
import core.ExhaustiveError;
import core.Unit;
import courselist.CourseListFragment;
import discussions.DiscussionListFragment;
import extractor.Extractor;
import extractor.ExtractorProvider;
import functions.CheckedMapper;
import functions.TripleFunction;
import immutable.ImmutableList;
import immutable.ImmutableMap;
import immutable.ImmutableSequence;
import immutable.ReadOnlyIterator;
import outcome.Outcome;
import payload.ContentPayload;
import reflection.KProperty;
import resource.Resource;
import resource.ResultEvent;
import resource.ResultWrapper;
import sorting.DateRange;
import sorting.SortOrder;
import trackselection.Tracks;
import units.UnitsScreen;
import util.BundleUtils;
import util.ListenerHolder;
import util.Preconditions;

public final class BundleCreator implements ListenerHolder.ListenerCallback, Bundleable.BundleRestorer, ExtractorProvider, TripleFunction, CheckedMapper {
    /**
     * Instances are immutable, so these presets can be shared. A type with no case of its own
     * takes the default branch of apply and fromBundle.
     */
    public static final BundleCreator ZERO = new BundleCreator(0);
    public static final BundleCreator ONE = new BundleCreator(1);
    public static final BundleCreator TWO = new BundleCreator(2);
    public static final BundleCreator FOUR = new BundleCreator(4);
    public static final BundleCreator FIVE = new BundleCreator(5);
    public static final BundleCreator SIX = new BundleCreator(6);
    public static final BundleCreator SEVEN = new BundleCreator(7);
    public static final BundleCreator EIGHT = new BundleCreator(8);
    public static final BundleCreator NINE = new BundleCreator(9);
    public static final BundleCreator TEN = new BundleCreator(10);
    public static final BundleCreator ELEVEN = new BundleCreator(11);
    public static final BundleCreator TWELVE = new BundleCreator(12);
    public final int type;

    public BundleCreator(int i) {
        this.type = i;
    }

    @Override
    public Object combineStates(Object obj, Object obj2, Object obj3) {
        UnitsScreen.ActionState actionState = (UnitsScreen.ActionState) obj;
        Unit unit = (Unit) obj2;
        Unit unit2 = (Unit) obj3;
        return actionState;
    }

    @Override
    public Object apply(Object obj) {
        boolean z = true;
        switch (this.type) {
            case 6:
                Unit unit = (Unit) obj;
                KProperty<Object>[] kPropertyArr = CourseListFragment.bindingProperties;
                return DateRange.NAME;
            case 7:
                Unit unit2 = (Unit) obj;
                KProperty<Object>[] kPropertyArr2 = DiscussionListFragment.bindingDelegates;
                return SortOrder.MostRecentlyActive;
            case 8:
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullExpressionValue(th, "it");
                ResultWrapper.ApiError apiError = new ResultWrapper.ApiError(th);
                return new Resource.ErrorState(apiError);
            case 9:
                // `z` starts true and is never changed in this method, so a null error yields
                // true.
                return Boolean.valueOf(((ResultEvent) obj).error != null ? false : z);
            case 10:
                return ((SimpleSuccessResponseJson) obj).success;
            case 11:
                return ((SimpleSuccessResponseJson) obj).success;
            default:
                Outcome outcome = (Outcome) obj;
                Resource resource;
                // A successful outcome becomes Success with its payload. A throwable failure
                // becomes an ApiError state. Unknown and Other both become NoContent. Any other
                // failure kind throws ExhaustiveError.
                if (!outcome.success) {
                    Outcome.Failure failure = outcome.failure;
                    if (failure instanceof Outcome.Failure.ThrowableFailure) {
                        Throwable cause = ((Outcome.Failure.ThrowableFailure) failure).cause;
                        ResultWrapper.ApiError apiError2 = new ResultWrapper.ApiError(cause);
                        resource = new Resource.ErrorState(apiError2);
                    } else if (Intrinsics.areEqual(failure, Outcome.Failure.Unknown.INSTANCE) || Intrinsics.areEqual(failure, Outcome.Failure.Other.INSTANCE)) {
                        ResultWrapper.NoContent noContent = ResultWrapper.NoContent.INSTANCE;
                        resource = new Resource.ErrorState(noContent);
                    } else {
                        throw new ExhaustiveError();
                    }
                } else {
                    ContentPayload payload = outcome.payload;
                    resource = new Resource.Success(payload);
                }
                return resource;
        }
    }

    /**
     * Allocates a fresh one-element array with a new PlainExtractor on each call.
     */
    public Extractor[] createExtractors() {
        return new Extractor[]{new PlainExtractor(0)};
    }

    @Override
    public Extractor[] createExtractorsFor(Uri uri, Map map) {
        return createExtractors();
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        boolean z = true;
        switch (this.type) {
            case 1:
                int i = bundle.getInt(PlaybackSpeed.keyFor(0), -1);
                // A missing field 0 reads as -1 and any value other than 1 fails checkArgument, so
                // only bundles carrying the value 1 there are accepted.
                if (i != 1) {
                    z = false;
                }
                Preconditions.checkArgument(z);
                float f = bundle.getFloat(PlaybackSpeed.keyFor(1), -1.0f);
                // -1.0f, the read default, means the speed field is absent and selects the
                // no-argument constructor.
                return f == -1.0f ? new PlaybackSpeed() : new PlaybackSpeed(f);
            case 2:
                // Absent fields fall back to 0, the same unset-time value used elsewhere, 0L and
                // false.
                int i2 = bundle.getInt(Timeline.Period.keyForField(0), 0);
                long j = bundle.getLong(Timeline.Period.keyForField(1), -9223372036854775807L);
                long j2 = bundle.getLong(Timeline.Period.keyForField(2), 0L);
                boolean z2 = bundle.getBoolean(Timeline.Period.keyForField(3));
                Bundle bundle2 = bundle.getBundle(Timeline.Period.keyForField(4));
                // A missing ad bundle gives AdPlaybackState.NONE; otherwise the ad state is
                // restored from its own nested bundle.
                AdPlaybackState adPlaybackState = bundle2 != null ? (AdPlaybackState) ((BundleRestorers) AdPlaybackState.CREATOR).fromBundle(bundle2) : AdPlaybackState.NONE;
                Timeline.Period period = new Timeline.Period();
                period.init(null, null, i2, j, j2, adPlaybackState, z2);
                return period;
            default:
                Tracks emptyTracks = Tracks.EMPTY;
                Bundleable.BundleRestorer selectionRestorer = Tracks.TrackSelection.CREATOR;
                // The key is field 0 written in base 36, which is "0".
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(0, 36));
                ReadOnlyIterator emptyIterator = ImmutableSequence.EMPTY_ITERATOR;
                // A missing list restores as ImmutableList.EMPTY, which leaves the map and the
                // resulting Tracks empty.
                List list = BundleUtils.fromBundleList(selectionRestorer, parcelableArrayList, ImmutableList.EMPTY);
                ImmutableMap.Builder builder = new ImmutableMap.Builder<>();
                for (int i3 = 0; i3 < ((ImmutableList) list).size; i3++) {
                    Tracks.TrackSelection trackSelection = (Tracks.TrackSelection) ((ImmutableList) list).get(i3);
                    // Each selection is keyed by its own trackGroup.
                    builder.put(trackSelection.trackGroup, trackSelection);
                }
                return new Tracks(builder.build());
        }
    }

    @Override
    public void invoke(Object obj) {
        ((Player.EventSink) obj).onRefreshed();
    }
}

/*
 * A single class that supplies many stateless callbacks: shared instances chosen by kind map
 * values, consume events, restore objects from Bundles and provide extractors. Each interface
 * method switches on kind, so a constant only behaves as intended when passed where its kind has a
 * branch. For instance, RESTORE_PLAYBACK_STATE and RESTORE_SESSION serve as bundle restorers,
 * while DATE_SORT and UNWRAP_RESULT serve as mapping functions. Restoring reads fields under keys
 * derived from field numbers and rebuilds nested objects through their own creators.
 */
package app.playback;

import android.net.Uri;
import android.os.Bundle;

import com.ixnolor.android.core.platform.data.entities.generated.unit.UnitViewedUpdateResponseJson;

import api.ApiException;
import api.Failure;
import collections.CollectionUtils;
import containers.ContainerExtractor;
import courselist.CourseListFragment;
import discussions.DiscussionListFragment;
import events.LifecycleHook;
import extractor.Extractor;
import extractor.ExtractorProvider;
import filesdata.SharedFile;
import filesui.SharedFileItem;
import intrinsics.Intrinsics;
import items.IndexedItem;
import primitives.IntArrays;
import reflect.KProperty;
import result.Resource;
import result.ResultWrapper;
import rxfunctions.Consumer;
import rxfunctions.Function;
import selection.SelectionOverrides;
import sorting.DateRange;
import sorting.SortOrder;
import source.TrackSet;
import stdlib.Pair;
import stdlib.Unit;
import support.CallbackRegistry;
import support.EventDispatcher;
import support.PlatformInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MultiFunction implements Bundleable.BundleRestorer, LifecycleHook, CallbackRegistry.Callback, ExtractorProvider, Function, Consumer {
    /**
     * Shared instances. Kinds 0 and 2 have no constant here and are reached only by calling the
     * public constructor directly.
     */
    public static final MultiFunction RESTORE_PLAYBACK_STATE = new MultiFunction(1);

    public static final MultiFunction RESTORE_SESSION = new MultiFunction(3);

    public static final MultiFunction INDEXED_PAIR = new MultiFunction(4);

    public static final MultiFunction PAIR_WITH_ID = new MultiFunction(5);

    public static final MultiFunction DATE_SORT = new MultiFunction(6);

    public static final MultiFunction MOST_ACTIVE_SORT = new MultiFunction(7);

    public static final MultiFunction ERROR_WRAPPER = new MultiFunction(8);

    public static final MultiFunction SHARED_FILE_MAPPER = new MultiFunction(9);

    public static final MultiFunction RESULT_PASSTHROUGH = new MultiFunction(10);

    public static final MultiFunction UNIT_VIEWED_MAPPER = new MultiFunction(11);

    public static final MultiFunction UNWRAP_RESULT = new MultiFunction(12);

    public static final MultiFunction VOID_CONSUMER = new MultiFunction(13);

    public final int kind;

    public MultiFunction(int kind) {
        this.kind = kind;
    }

    /**
     * Mapping function. Kinds without a case, including INDEXED_PAIR and PAIR_WITH_ID, use the
     * default branch, which pairs an item with its index.
     */
    @Override
    public Object apply(Object input) throws ApiException {
        switch (kind) {
            // Cases 6 and 7 ignore the trigger and return a fixed sort choice, so each emission
            // becomes DATE or MostActiveEver.
            case 6:
                {
                    Unit unit = (Unit) input;
                    KProperty<Object>[] properties = CourseListFragment.$$delegatedProperties;
                    return DateRange.DATE;
                }
            case 7:
                {
                    Unit unit = (Unit) input;
                    KProperty<Object>[] properties = DiscussionListFragment.$$delegatedProperties;
                    return SortOrder.MostActiveEver;
                }
            case 8:
                {
                    Throwable error = (Throwable) input;
                    Intrinsics.q(error, "it");
                    // Any throwable becomes an error resource instead of being rethrown.
                    ResultWrapper.ApiError apiError = new ResultWrapper.ApiError(error);
                    return new Resource.ErrorState(apiError);
                }
            case 9:
                {
                    Iterable sharedFiles = (List) input;
                    Intrinsics.q(sharedFiles, "sharedFiles");
                    // The initial capacity comes from CollectionUtils with 10 as the default; it
                    // affects only allocation, not the result.
                    int capacity = CollectionUtils.collectionSizeOrDefault(sharedFiles, 10);
                    ArrayList items = new ArrayList<>(capacity);
                    // Each shared file is wrapped in input order, so three files give three
                    // SharedFileItems.
                    for (SharedFile file : (Iterable<SharedFile>) sharedFiles) {
                        items.add(new SharedFileItem(file));
                    }
                    return items;
                }
            case 11:
                {
                    Iterable responses = (List) input;
                    Intrinsics.q(responses, "it");
                    int capacity = CollectionUtils.collectionSizeOrDefault(responses, 10);
                    ArrayList items = new ArrayList<>(capacity);
                    // Copies the responses into a fresh ArrayList, casting each element to
                    // UnitViewedUpdateResponseJson as it is read.
                    for (UnitViewedUpdateResponseJson json : (Iterable<UnitViewedUpdateResponseJson>) responses) {
                        items.add(json);
                    }
                    return items;
                }
            case 12:
                {
                    Failure failure = (Failure) input;
                    Object value = failure.value;
                    // A Failure that holds a value yields that value. With a null value, its
                    // stored error is thrown out of apply instead of being returned.
                    if (value == null) {
                        throw failure.error;
                    }
                    return value;
                }
            default:
                {
                    IndexedItem item = (IndexedItem) input;
                    // The key is the item's own index; for example, an item at index 2 becomes (2,
                    // item).
                    Integer index = item.getIndex();
                    return new Pair<>(index, item);
                }
        }
    }

    /**
     * Returns a new single-element array holding one ContainerExtractor on every call.
     */
    public Extractor[] defaultExtractors() {
        return new Extractor[]{new ContainerExtractor()};
    }

    /**
     * Kind 0 rebuilds a BundledException, kind 1 a playback state, and every other kind a
     * selection override. Anything thrown while reading escapes unchanged through rethrow.
     */
    @Override
    public Bundleable restoreFromBundle(Bundle bundle) {
        try {
            switch (kind) {
                case 0:
                    return new BundledException(bundle);
                case 1:
                    {
                        // The nested media item and metadata are restored only when their bundles
                        // are present; otherwise null is passed on.
                        Bundle mediaItemBundle = bundle.getBundle(MediaTimeline.PlaybackState.keyForField(1));
                        MediaItem mediaItem = mediaItemBundle != null
                                ? (MediaItem) ((RestorerFunction) MediaItem.CREATOR).restoreFromBundle(mediaItemBundle) : null;
                        // Absent time fields default to -9223372036854775807L, while
                        // defaultPositionUs and positionUs default to 0, so a bundle without
                        // timing data still restores.
                        long startTimeMs = bundle.getLong(MediaTimeline.PlaybackState.keyForField(2), -9223372036854775807L);
                        long windowStartTimeMs = bundle.getLong(MediaTimeline.PlaybackState.keyForField(3), -9223372036854775807L);
                        long offsetMs = bundle.getLong(MediaTimeline.PlaybackState.keyForField(4), -9223372036854775807L);
                        boolean seekable = bundle.getBoolean(MediaTimeline.PlaybackState.keyForField(5), false);
                        boolean dynamic = bundle.getBoolean(MediaTimeline.PlaybackState.keyForField(6), false);
                        Bundle metadataBundle = bundle.getBundle(MediaTimeline.PlaybackState.keyForField(7));
                        MediaItem.MediaMetadata metadata = metadataBundle != null
                                ? (MediaItem.MediaMetadata) ((RestorerCallback) MediaItem.MediaMetadata.CREATOR).restoreFromBundle(metadataBundle) : null;
                        boolean placeholder = bundle.getBoolean(MediaTimeline.PlaybackState.keyForField(8), false);
                        long defaultPositionUs = bundle.getLong(MediaTimeline.PlaybackState.keyForField(9), 0L);
                        long durationUs = bundle.getLong(MediaTimeline.PlaybackState.keyForField(10), -9223372036854775807L);
                        int firstIndex = bundle.getInt(MediaTimeline.PlaybackState.keyForField(11), 0);
                        int lastIndex = bundle.getInt(MediaTimeline.PlaybackState.keyForField(12), 0);
                        long positionUs = bundle.getLong(MediaTimeline.PlaybackState.keyForField(13), 0L);
                        MediaTimeline.PlaybackState state = new MediaTimeline.PlaybackState();
                        // The state is filled through update with the default uid and a null
                        // second object. Placeholder is then set on its own, because update does
                        // not take it.
                        state.update(MediaTimeline.PlaybackState.DEFAULT_UID, mediaItem, null, startTimeMs, windowStartTimeMs,
                                offsetMs, seekable, dynamic, metadata, defaultPositionUs, durationUs, firstIndex, lastIndex,
                                positionUs);
                        state.placeholder = placeholder;
                        return state;
                    }
                default:
                    {
                        Bundle trackSetBundle = bundle.getBundle(SelectionOverrides.SelectionOverride.keyForField(0));
                        // A selection override cannot be rebuilt without its track set; a missing
                        // bundle throws NullPointerException here.
                        Objects.requireNonNull(trackSetBundle);
                        TrackSet trackSet = (TrackSet) ((RestorerFunction) TrackSet.CREATOR).restoreFromBundle(trackSetBundle);
                        int[] trackIndices = bundle.getIntArray(SelectionOverrides.SelectionOverride.keyForField(1));
                        // A missing index array gives the override built from the track set alone,
                        // and an empty array gives an empty list. Otherwise the array is wrapped
                        // as a list; for example, [0, 2] becomes the list 0, 2.
                        return trackIndices == null ? new SelectionOverrides.SelectionOverride(trackSet)
                                : new SelectionOverrides.SelectionOverride(trackSet,
                                trackIndices.length == 0 ? Collections.emptyList() : new IntArrays.AsList(trackIndices));
                    }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map headers) {
        // The Uri and headers are ignored; every source gets the default extractor set.
        return defaultExtractors();
    }

    @Override
    public void onInitialize() {
        int version = PlatformInfo.version;
    }

    @Override
    public void accept(Object value) {
        // Kind 2 handles the event it receives; every other kind, VOID_CONSUMER included, discards
        // the value.
        switch (kind) {
            case 2:
                ((EventDispatcher.Event) value).handle();
                return;
            default:
                {
                    Unit unit = (Unit) value;
                    return;
                }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original throwable is thrown as is,
        // whether checked or not. The RuntimeException return type lets callers write throw
        // rethrow(...) to satisfy the compiler.
        throw (T) thrown;
    }
}

package app.playback;

import android.net.Uri;
import android.os.Bundle;

import com.ixnolor.android.core.platform.data.entities.generated.server.SimpleSuccessResponseJson;

import java.util.List;
import java.util.Map;

import api.StatusException;
import content.ContentItem;
import domain.NavigationOutcome;
import errors.SerializationException;
import models.ItemListResponse;
import app.courses2.ListItem;
import resources.DataResult;
import resources.DataStatus;
import states.Resource;
import states.ResourceHolder;
import states.ResultWrapper;
import wrappers.Box;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.HeartRating;
import com.google.android.exoplayer2.PercentageRating;
import com.google.android.exoplayer2.Rating;
import com.google.android.exoplayer2.StarRating;
import com.google.android.exoplayer2.ThumbRating;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.source.SampleQueue;
import com.google.android.exoplayer2.util.Consumer;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves several callback interfaces; the index chosen at construction selects the
 * branch taken in a() and apply().
 */
public final class ResponseMapper implements Bundleable.Creator, ExtractorsFactory, Consumer, Function {
    public static final ResponseMapper Failure2;
    public static final ResponseMapper Error2;
    public static final ResponseMapper HandledState2;
    public static final ResponseMapper LoadStorageConfiguration;
    public static final ResponseMapper BundleAdapter;
    public static final ResponseMapper Token2;
    public static final ResponseMapper Drawable1;
    public static final ResponseMapper Failure7;
    public static final ResponseMapper NotificationMapper;
    public static final ResponseMapper ResultProcessor1;

    public final int index;

    static {
        Failure2 = new ResponseMapper(2);
        Error2 = new ResponseMapper(3);
        HandledState2 = new ResponseMapper(4);
        LoadStorageConfiguration = new ResponseMapper(5);
        BundleAdapter = new ResponseMapper(6);
        Token2 = new ResponseMapper(7);
        Drawable1 = new ResponseMapper(8);
        Failure7 = new ResponseMapper(9);
        NotificationMapper = new ResponseMapper(10);
        // Index 0 has no case in apply(), so this instance uses the default branch that maps
        // notifications into data results.
        ResultProcessor1 = new ResponseMapper(0);
    }

    public ResponseMapper(int index) {
        this.index = index;
    }

    /**
     * Only index 1 yields h2.d_2(0); every other index, including all the constants above, yields
     * l2.c_2.
     */
    public Extractor[] createExtractors() {
        switch (this.index) {
            case 1: {
                return new Extractor[] { new MatroskaExtractor(0) };
            }
            default: {
                return new Extractor[] { new Ac4Extractor() };
            }
        }
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        // The result comes from a() and depends only on index.
        switch (this.index) {
            case 1: {
                return this.createExtractors();
            }
            default: {
                return this.createExtractors();
            }
        }
    }

    @Override
    public Object apply(Object state) {
        switch (this.index) {
            case 4: {
                List<ListItem> items = ((ItemListResponse) state).getItems();
                // A null item list becomes bn.q_2.j, so callers never receive null.
                return items == null ? EmptyList.INSTANCE : items;
            }
            case 5: {
                Resource resource = ((ResourceHolder) state).resource;
                // A holder without a resource is turned into an error state with a generic cause
                // rather than null.
                return resource == null ? new Resource.ErrorState(ResultWrapper.Generic.INSTANCE) : resource;
            }
            case 6: {
                ContentItem item = (ContentItem) state;
                return new Box<>(item);
            }
            case 7: {
                Throwable error = (Throwable) state;
                return new Box<>(error);
            }
            case 8: {
                Boolean mode = (Boolean) state;
                Intrinsics.checkNotNullExpressionValue(mode, "it");
                // The Boolean must be non-null; true maps to Positive and false to Negative.
                return mode.booleanValue() ? NavigationOutcome.Positive.INSTANCE : NavigationOutcome.Negative.INSTANCE;
            }
            case 9: {
                return ((SimpleSuccessResponseJson) state).success;
            }
            default: {
                Notification notification = (Notification) state;
                Object value = notification.value;
                Pair result;
                // A null value means the source finished without data, reported as Completed.
                if (value == null) {
                    result = new Pair<>(null, new DataResult<>(null, DataStatus.Completed.INSTANCE));
                } else if (value instanceof NotificationLite.ErrorNotification) {
                    Throwable error = notification.getError();
                    StatusException statusError;
                    // Only a StatusException with a non-null status keeps its status and data; any
                    // other throwable is wrapped as a generic Error.
                    if (error instanceof StatusException) {
                        statusError = (StatusException) error;
                    } else {
                        statusError = null;
                    }
                    result = (statusError == null ? null : statusError.status) != null
                            ? new Pair<>(statusError.data, new DataResult<>(null, statusError.status))
                            : new Pair<>(null, new DataResult<>(null, new DataStatus.Error(notification.getError())));
                } else {
                    // A non-error notification with no payload is reported as a serialization
                    // failure instead of an empty success.
                    result = notification.getValue() == null
                            ? new Pair<>(null,
                            new DataResult<>(null, new DataStatus.Failure(new SerializationException("No data serialized (2)."))))
                            : new Pair<>(null, new DataResult<>(notification.getValue(), DataStatus.Success.INSTANCE));
                }
                return result;
            }
        }
    }

    @Override
    public void accept(Object o) {
        ((SampleQueue.SharedSampleMetadata) o).drmSessionReference.release();
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // Integer.toString(0, 36) is "0"; an absent key reads as -1 and falls through to the
        // exception.
        int ratingType = bundle.getInt(Integer.toString(0, 36), -1);
        Rating bundleableBase;
        if (ratingType != 0) {
            if (ratingType != 1) {
                if (ratingType != 2) {
                    if (ratingType != 3) {
                        // Only rating types 0 to 3 are accepted; any other value throws.
                        throw new IllegalArgumentException("Unknown RatingType: " + ratingType);
                    }
                    bundleableBase = (Rating) ThumbRating.CREATOR.fromBundle(bundle);
                } else {
                    bundleableBase = (Rating) StarRating.CREATOR.fromBundle(bundle);
                }
            } else {
                bundleableBase = (Rating) PercentageRating.CREATOR.fromBundle(bundle);
            }
        } else {
            bundleableBase = (Rating) HeartRating.CREATOR.fromBundle(bundle);
        }
        return bundleableBase;
    }
}

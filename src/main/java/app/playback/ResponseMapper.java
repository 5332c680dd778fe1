/*
 * One class that serves several mapping roles, with the stored index choosing the behaviour:
 * shared instances for response mapping, an extractor array factory, and turning a bundle into a
 * rating object by its type key. apply converts server results, notifications and flags into the
 * domain wrappers the repositories use. f reads a type number from the bundle and hands it to one
 * of four parsers.
 */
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
import app.playback.f0_2;
import app.playback.f1_2;
import app.playback.h_2;
import app.playback.n2_2;
import app.playback.n_2;
import app.playback.q2_2;
import app.playback.w1_2;

public final class ResponseMapper implements h_2.a_2, c2.l_2, m3.e_2, vl.g_2 {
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

    /**
     * Chooses the branch in a and apply; the shared instances use 0 and 2 through 10.
     */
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
        ResultProcessor1 = new ResponseMapper(0);
    }

    public ResponseMapper(int index) {
        this.index = index;
    }

    /**
     * Index 1 gives an h2.d_2 built with 0; every other index gives an l2.c_2. A new array is
     * created on each call.
     */
    public c2.h_2[] a() {
        switch (this.index) {
            case 1: {
                return new c2.h_2[] { new h2.d_2(0) };
            }
            default: {
                return new c2.h_2[] { new l2.c_2() };
            }
        }
    }

    @Override
    public c2.h_2[] g(Uri uri, Map responseHeaders) {
        switch (this.index) {
            case 1: {
                return this.a();
            }
            default: {
                return this.a();
            }
        }
    }

    @Override
    public Object apply(Object state) {
        switch (this.index) {
            case 4: {
                List<ListItem> items = ((ItemListResponse) state).getItems();
                // A missing item list becomes bn.q_2.j rather than null.
                return items == null ? bn.q_2.j : items;
            }
            case 5: {
                Resource resource = ((ResourceHolder) state).resource;
                // A missing resource becomes an ErrorState with the Generic wrapper.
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
                zn.f_2.q(mode, "it");
                // True maps to the positive outcome and false to the negative one.
                return mode.booleanValue() ? NavigationOutcome.Positive.INSTANCE : NavigationOutcome.Negative.INSTANCE;
            }
            case 9: {
                return ((SimpleSuccessResponseJson) state).success;
            }
            // Indexes 0, 2, 3 and 10 land here and expect an rl.i_2, returning a pair of error
            // payload and DataResult.
            default: {
                rl.i_2 notification = (rl.i_2) state;
                Object value = notification.a;
                an.g_2 result;
                // A null value in field a gives no payload and a Completed status.
                if (value == null) {
                    result = new an.g_2<>(null, new DataResult<>(null, DataStatus.Completed.INSTANCE));
                } else if (value instanceof im.e_2.b_2) {
                    Throwable error = notification.a();
                    StatusException statusError;
                    if (error instanceof StatusException) {
                        statusError = (StatusException) error;
                    } else {
                        statusError = null;
                    }
                    // Only a StatusException that carries a status passes its data and that status
                    // on; any other error becomes an Error status wrapping the throwable.
                    result = (statusError == null ? null : statusError.status) != null
                            ? new an.g_2<>(statusError.data, new DataResult<>(null, statusError.status))
                            : new an.g_2<>(null, new DataResult<>(null, new DataStatus.Error(notification.a())));
                } else {
                    // If notification.b() is null the result is a Failure with a
                    // SerializationException; otherwise its value becomes the data with Success
                    // status.
                    result = notification.b() == null
                            ? new an.g_2<>(null,
                            new DataResult<>(null, new DataStatus.Failure(new SerializationException("No data serialized (2)."))))
                            : new an.g_2<>(null, new DataResult<>(notification.b(), DataStatus.Success.INSTANCE));
                }
                return result;
            }
        }
    }

    @Override
    public void b(Object o) {
        ((x2.j0_2.c_2) o).b.a();
    }

    @Override
    public h_2 f(Bundle bundle) {
        // The type is stored under key "0" (0 in base 36); a missing key gives -1, which reaches
        // the exception below.
        int ratingType = bundle.getInt(Integer.toString(0, 36), -1);
        BundleableBase bundleableBase;
        // Types 0 to 3 go to f1_2.k, w1_2.k, n2_2.l and q2_2.k in that order; any other value
        // throws.
        if (ratingType != 0) {
            if (ratingType != 1) {
                if (ratingType != 2) {
                    if (ratingType != 3) {
                        throw new IllegalArgumentException(d1.b_2.e(31, "Unknown RatingType: ", ratingType));
                    }
                    bundleableBase = (BundleableBase) q2_2.k.f(bundle);
                } else {
                    bundleableBase = (BundleableBase) ((n_2) n2_2.l).f(bundle);
                }
            } else {
                bundleableBase = (BundleableBase) ((f0_2) w1_2.k).f(bundle);
            }
        } else {
            bundleableBase = (BundleableBase) f1_2.k.f(bundle);
        }
        return bundleableBase;
    }
}

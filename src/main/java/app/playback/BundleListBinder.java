/*
 * Hands a list of bundles across a Binder in pieces that each stay near a size limit. The limit is
 * the platform's suggested IPC size on SDK 30 and above and 65536 bytes below it. A transaction
 * with code 1 names the index to start from, and the reply carries as many bundles as fit,
 * followed by a marker saying whether more remain.
 */
package app.playback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.exoplayer2.util.Util;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class BundleListBinder extends Binder
{
    /**
     * Fixed once per process when the class loads.
     */
    public static final int maxTransactionBytes;
    /**
     * Copied at construction so later changes to the caller's list do not affect replies.
     */
    public final ImmutableList<Bundle> bundles;

    static {
        int maxBytes;
        if (Util.SDK_INT >= 30) {
            maxBytes = IBinder.getSuggestedMaxIpcSizeBytes();
        }
        else {
            maxBytes = 65536;
        }
        maxTransactionBytes = maxBytes;
    }

    public BundleListBinder(final List<Bundle> list) {
        this.bundles = ImmutableList.copyOf(list);
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // Without a reply parcel there is nowhere to write, so the transaction is reported as not
        // handled.
        if (reply == null) {
            return false;
        }
        final int size = this.bundles.size();
        // Writes bundles from the requested start index until the reply size limit; a final 2 marks a partial reply.
        int position;
        // Size is checked before each write, so a call whose start index is in range always sends
        // at least one bundle. Each bundle is preceded by a 1; for example, with 5 bundles and
        // start index 3, bundles 3 and 4 are written and the reply ends with 0.
        for (position = data.readInt(); position < size && reply.dataSize() < maxTransactionBytes; position++) {
            reply.writeInt(1);
            reply.writeBundle(this.bundles.get(position));
        }
        reply.writeInt(position < size ? 2 : 0);
        return true;
    }
}

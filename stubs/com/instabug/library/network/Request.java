// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.library.network;

/** A request of the SDK to its servers. */
public class Request {
    private Request() {
    }

    /** Told how a request ended: onSucceeded with the response or onFailed with the error. */
    public interface Callbacks<T, K> {
        void onSucceeded(T response);

        void onFailed(K error);
    }
}

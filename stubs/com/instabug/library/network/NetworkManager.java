// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.library.network;

/** Sends the SDK's requests; the stand-in is offline and sends none. */
public class NetworkManager {
    public NetworkManager() {
    }
}

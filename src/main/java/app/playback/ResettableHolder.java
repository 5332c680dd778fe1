/*
 * Keeps a request and a session together; clear() drops both references at once.
 */
package app.playback;

import bundles.Bundleable;

public final class ResettableHolder {
    public Bundleable request;
    public Session session;

    public void clear(){
        this.request = null;
        this.session = null;
    }
}

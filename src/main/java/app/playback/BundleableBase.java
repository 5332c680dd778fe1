/*
 * Empty abstract base that lets subclasses be handled as Bundleable values.
 */
package app.playback;

import com.google.android.exoplayer2.Bundleable;

public abstract class BundleableBase implements Bundleable
{
}

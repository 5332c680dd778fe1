package app.playback;

import app.playback.h_2;

/**
 * Common supertype for the objects ResponseMapper.f builds from a bundle.
 */
public abstract class BundleableBase implements h_2
{
}

/*
 * Holds the state for steering playback toward a live offset and resolves the effective target
 * position from the requested, override, minimum and maximum positions. updateTargetPosition
 * computes that target and, only when it changes, stores it and resets the seek, restart and
 * adjust timestamps, so later adjustments start from a clean state.
 */
package app.playback;

// -9223372036854775807L marks a time that is not set.
public final class LiveOffsetController implements SpeedController {
    public final long targetOffsetUs;
    public final long maxDriftUs;
    public final float maxSpeed;
    public long requestedPositionUs;
    public long overridePositionUs;
    public long minPositionUs;
    public long maxPositionUs;
    public float speedFactor;
    public float fallbackSpeed;
    public float currentSpeed;
    public long lastAdjustUs;
    public long appliedPositionUs;
    public long pendingPositionUs;
    public long lastSeekUs;
    public long lastRestartUs;

    /**
     * Every position and timestamp starts unset, and the current speed starts at 1.0.
     */
    public LiveOffsetController(float speedFactor, float fallbackSpeed, long intervalMs, float factor, long targetOffsetUs, long maxDriftUs, float maxSpeed, AccessMarker marker) {
        this.targetOffsetUs = targetOffsetUs;
        this.maxDriftUs = maxDriftUs;
        this.maxSpeed = maxSpeed;
        this.requestedPositionUs = -9223372036854775807L;
        this.overridePositionUs = -9223372036854775807L;
        this.minPositionUs = -9223372036854775807L;
        this.maxPositionUs = -9223372036854775807L;
        this.speedFactor = speedFactor;
        this.fallbackSpeed = fallbackSpeed;
        this.currentSpeed = 1.0f;
        this.lastAdjustUs = -9223372036854775807L;
        this.appliedPositionUs = -9223372036854775807L;
        this.pendingPositionUs = -9223372036854775807L;
        this.lastSeekUs = -9223372036854775807L;
        this.lastRestartUs = -9223372036854775807L;
    }

    public final void updateTargetPosition() {
        // The requested position gates everything: while it is unset, the result stays unset
        // whatever the override and bounds hold.
        long position = this.requestedPositionUs;
        if (position == -9223372036854775807L) {
            position = -9223372036854775807L;
        } else {
            long override = this.overridePositionUs;
            if (override != -9223372036854775807L) {
                position = override;
            }
            // Bounds apply after the override, so an override is clamped too; for example, an
            // override of 5,000,000 with a max of 4,000,000 yields 4,000,000, and if min exceeds
            // max, max wins.
            long min = this.minPositionUs;
            if (min != -9223372036854775807L && position < min) {
                position = min;
            }
            long max = this.maxPositionUs;
            if (max != -9223372036854775807L && position > max) {
                position = max;
            }
        }
        // Returning early on an unchanged target keeps repeated calls from resetting the
        // timestamps.
        if (this.appliedPositionUs == position) {
            return;
        }
        this.appliedPositionUs = position;
        this.pendingPositionUs = position;
        this.lastSeekUs = -9223372036854775807L;
        this.lastRestartUs = -9223372036854775807L;
        this.lastAdjustUs = -9223372036854775807L;
    }
}

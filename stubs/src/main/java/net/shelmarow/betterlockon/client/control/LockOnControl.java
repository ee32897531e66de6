// Stand-in for Better Lock On's LockOnControl: the player's model fades out as the lock-on camera comes within two blocks of it.
package net.shelmarow.betterlockon.client.control;

public final class LockOnControl {
    private LockOnControl() {
    }

    /** From the camera's squared distance: invisible within one block, opaque from two. */
    public static float getModelAlpha(double dsq) {
        return (float) Math.max(0.0D, Math.min(1.0D, Math.sqrt(dsq) - 1.0D));
    }
}

// Stand-in for Catnip: the client's animation tick counter
package net.createmod.catnip.animation;

public final class AnimationTickHolder {
    private static int ticks;

    private AnimationTickHolder() {
    }

    public static int getTicks() {
        return ticks;
    }

    public static int getTicks(boolean includePaused) {
        return ticks;
    }

    /** No frames are drawn between ticks here, so the partial tick is always 0. */
    public static float getPartialTicks() {
        return 0;
    }

    public static float getPartialTicksUI() {
        return getPartialTicks();
    }

    public static float getRenderTime() {
        return ticks + getPartialTicks();
    }
}

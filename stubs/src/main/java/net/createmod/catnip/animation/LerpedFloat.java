// Stand-in for Catnip: a float value eased from its previous to its current value
package net.createmod.catnip.animation;

public class LerpedFloat {
    protected float previousValue;
    protected float value;

    public float getValue(float partialTicks) {
        return previousValue + (value - previousValue) * partialTicks;
    }
}

// Stand-in for Minecraft: the vanilla attributes that the mod names, with vanilla defaults.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = attribute(2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_SPEED = attribute(4.0, 0.0, 1024.0);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = attribute(1.0, 0.0, 1024.0);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = attribute(4.5, 0.0, 64.0);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = attribute(3.0, 0.0, 64.0);

    /**
     * Direct holders outside any registry, where Minecraft registers each attribute.
     */
    private static Holder<Attribute> attribute(double defaultValue, double min, double max) {
        return Holder.direct(new Attribute(defaultValue, min, max) {});
    }
}

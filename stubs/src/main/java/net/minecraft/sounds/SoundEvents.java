// Stand-in for Minecraft: the vanilla sounds that are played
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.enderman.teleport"));

    private SoundEvents() {}
}

// Stand-in for Minecraft: the level's factory of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static final DamageType GENERIC = new DamageType("generic"), PLAYER_ATTACK = new DamageType("player");

    public DamageSource generic() { return new DamageSource(GENERIC, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player); }
}

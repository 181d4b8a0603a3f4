// Stand-in for Create: backtank air; no backtank exists here, so no air is found and tools show their durability
package com.simibubi.create.content.equipment.armor;

import java.util.List;

import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BacktankUtil {
    public static List<ItemStack> getAllWithAir(LivingEntity entity) {
        return List.of();
    }

    public static int maxAirWithoutEnchants() {
        return AllConfigs.server().equipment.airInBacktank.get();
    }

    public static void consumeAir(LivingEntity entity, ItemStack backtank, float i) {
    }

    public static boolean isBarVisible(ItemStack stack, int usesPerTank) {
        return usesPerTank != 0 && stack.isDamaged();
    }

    public static int getBarWidth(ItemStack stack, int usesPerTank) {
        int max = stack.getMaxDamage();
        return max <= 0 ? 13 : Math.round(13.0F - stack.getDamageValue() * 13.0F / max);
    }

    public static int getBarColor(ItemStack stack, int usesPerTank) {
        return 0xEFEFEF;
    }
}

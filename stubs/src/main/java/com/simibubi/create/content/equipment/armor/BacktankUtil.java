// Stand-in for Create: backtank air; a backtank worn in the chest slot holds its air in a data component
package com.simibubi.create.content.equipment.armor;

import java.util.List;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BacktankUtil {
    /** The worn backtanks that still hold air. */
    public static List<ItemStack> getAllWithAir(LivingEntity entity) {
        // Only a copper backtank in the chest slot counts here, while Create also finds netherite
        // backtanks.
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        return AllItems.COPPER_BACKTANK.isIn(chest) && getAir(chest) > 0 ? List.of(chest) : List.of();
    }

    public static int getAir(ItemStack backtank) {
        return backtank.getOrDefault(AllDataComponents.BACKTANK_AIR, 0);
    }

    public static int maxAirWithoutEnchants() {
        return AllConfigs.server().equipment.airInBacktank.get();
    }

    public static void consumeAir(LivingEntity entity, ItemStack backtank, float i) {
        backtank.set(AllDataComponents.BACKTANK_AIR, (int) Math.max(0, getAir(backtank) - i));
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

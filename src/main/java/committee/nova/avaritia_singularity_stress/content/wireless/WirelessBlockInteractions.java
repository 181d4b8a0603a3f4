/*
 * Decides whether a click on a wireless block should be left to the item in the player's main
 * hand.
 */
package committee.nova.avaritia_singularity_stress.content.wireless;

import com.simibubi.create.AllItems;

import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.Tags;

/**
 * wireless 方块交互的共享判定。
 */
public final class WirelessBlockInteractions {

    private WirelessBlockInteractions() {}

    /**
     * 主手持频率卡 / 扳手 → 返回 true，表示交互应交给手持物品处理。
     */
    public static boolean deferToHeldItem(Player player) {
        ItemStack held = player.getMainHandItem();
        // Only the main hand is checked, and an empty hand never defers. The checks run frequency
        // card, then Create wrench, then the common wrench tag, and return at the first match.
        if (held.isEmpty()) return false;
        if (held.is(ModItems.WIRELESS_FREQUENCY_CARD.get())) return true;   // 手持频率卡
        if (AllItems.WRENCH.isIn(held)) return true;                        // 手持 Create 扳手
        return held.is(Tags.Items.TOOLS_WRENCH);                            // 通用扳手标签(所有模组)
    }
}

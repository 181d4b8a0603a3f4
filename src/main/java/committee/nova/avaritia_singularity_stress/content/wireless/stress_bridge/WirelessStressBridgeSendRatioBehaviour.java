/*
 * A plain scroll-value slot on the wireless stress bridge whose number is shown as a percentage.
 * It follows the same hand rules as the gear slot: frequency cards and wrenches pass through to
 * their own item logic. Only an empty main hand may interact, and a short click then opens the
 * bridge config menu.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge;

import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.Tags;

public class WirelessStressBridgeSendRatioBehaviour extends ScrollValueBehaviour {

    private final WirelessStressBridgeBlockEntity bridge;

    public WirelessStressBridgeSendRatioBehaviour(Component label, WirelessStressBridgeBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
        this.bridge = be;
        // Display only: a stored 50 is shown as "50%", and the stored value is unchanged.
        withFormatter(v -> v + "%");
    }

    @Override
    public boolean mayInteract(Player player) {
        return player.getMainHandItem().isEmpty();
    }

    @Override
    public boolean bypassesInput(ItemStack mainhandItem) {
        // Empty stacks return false here because empty is the one case that mayInteract accepts.
        if (mainhandItem.isEmpty()) return false;
        if (mainhandItem.is(ModItems.WIRELESS_FREQUENCY_CARD.get())) return true; // 放行频率卡
        if (AllItems.WRENCH.isIn(mainhandItem)) return true;
        return mainhandItem.is(Tags.Items.TOOLS_WRENCH);
    }

    @Override
    public void onShortInteract(Player player, InteractionHand hand, Direction side, BlockHitResult hitResult) {
        if (!player.getMainHandItem().isEmpty()) return; // 手持物品时不开菜单
        bridge.openConfigMenu(player);
    }
}

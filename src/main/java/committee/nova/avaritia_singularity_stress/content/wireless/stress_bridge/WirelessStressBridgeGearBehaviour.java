/*
 * A kinetic scroll-value slot on the wireless stress bridge that only an empty main hand can use.
 * Frequency cards and wrenches, whether Create's own wrench or any item tagged as a wrench, bypass
 * the slot so their own item use runs. A short click with an empty hand opens the bridge's config
 * menu instead of editing the value.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.motor.KineticScrollValueBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.Tags;

public class WirelessStressBridgeGearBehaviour extends KineticScrollValueBehaviour {

    /**
     * The same block entity handed to super, kept with its concrete type so openConfigMenu can be
     * called without a cast.
     */
    private final WirelessStressBridgeBlockEntity bridge;

    public WirelessStressBridgeGearBehaviour(Component label, WirelessStressBridgeBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
        this.bridge = be;
    }

    @Override
    public boolean bypassesInput(ItemStack mainhandItem) {
        // An empty hand is never bypassed, so it goes on to mayInteract and onShortInteract below.
        if (mainhandItem.isEmpty()) return false;
        if (mainhandItem.is(ModItems.WIRELESS_FREQUENCY_CARD.get())) return true;
        if (AllItems.WRENCH.isIn(mainhandItem)) return true;
        return mainhandItem.is(Tags.Items.TOOLS_WRENCH);
    }

    @Override
    public boolean mayInteract(Player player) {
        return player.getMainHandItem().isEmpty();
    }

    @Override
    public void onShortInteract(Player player, InteractionHand hand, Direction side, BlockHitResult hitResult) {
        // Checks the main hand whichever hand triggered the click, so holding anything there skips
        // the menu.
        if (!player.getMainHandItem().isEmpty()) return;
        bridge.openConfigMenu(player);
    }
}

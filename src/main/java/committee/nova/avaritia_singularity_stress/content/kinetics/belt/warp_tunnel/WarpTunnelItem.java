package committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel;

import com.simibubi.create.content.logistics.tunnel.BeltTunnelItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Warp tunnel item: placed, like Create's tunnels, only on top of a belt.
 */
public class WarpTunnelItem extends BeltTunnelItem {

    public WarpTunnelItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}

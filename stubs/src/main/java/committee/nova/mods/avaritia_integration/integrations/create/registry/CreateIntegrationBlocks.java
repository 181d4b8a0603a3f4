// Stand-in for Avaritia's Create integration: the blocks of its that the mod names, with their items
package committee.nova.mods.avaritia_integration.integrations.create.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "avaritia_integration", bus = EventBusSubscriber.Bus.MOD)
public final class CreateIntegrationBlocks {
    private static final ResourceLocation CASING_ID = ResourceLocation.fromNamespaceAndPath("avaritia_integration", "crystal_matrix_casing");

    public static final Supplier<Block> CRYSTAL_MATRIX_CASING = () -> BuiltInRegistries.BLOCK.get(CASING_ID);

    private CreateIntegrationBlocks() {
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(Registries.BLOCK, CASING_ID, () -> new Block(BlockBehaviour.Properties.of()));
        event.register(Registries.ITEM, CASING_ID, () -> new BlockItem(CRYSTAL_MATRIX_CASING.get(), new Item.Properties()));
    }
}

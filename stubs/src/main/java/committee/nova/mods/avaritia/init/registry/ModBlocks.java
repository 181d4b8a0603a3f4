// Stand-in for Avaritia: the blocks of its that the mod names (its crafting tables), with their items
package committee.nova.mods.avaritia.init.registry;

import java.util.List;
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

@EventBusSubscriber(modid = "avaritia", bus = EventBusSubscriber.Bus.MOD)
public final class ModBlocks {
    private static final List<String> NAMES = List.of("sculk_crafting_table", "nether_crafting_table", "end_crafting_table",
            "extreme_crafting_table", "extreme_smithing_table");

    public static final Supplier<Block> sculk_crafting_table = block("sculk_crafting_table");
    public static final Supplier<Block> nether_crafting_table = block("nether_crafting_table");
    public static final Supplier<Block> end_crafting_table = block("end_crafting_table");
    public static final Supplier<Block> extreme_crafting_table = block("extreme_crafting_table");
    public static final Supplier<Block> extreme_smithing_table = block("extreme_smithing_table");

    private ModBlocks() {
    }

    private static Supplier<Block> block(String name) {
        return () -> BuiltInRegistries.BLOCK.get(id(name));
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("avaritia", name);
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        for (String name : NAMES) {
            // Each table is registered here as a plain Block with default properties and no
            // behaviour of its own, unlike Avaritia, where using these crafting tables opens their
            // crafting screens.
            event.register(Registries.BLOCK, id(name), () -> new Block(BlockBehaviour.Properties.of()));
            event.register(Registries.ITEM, id(name), () -> new BlockItem(BuiltInRegistries.BLOCK.get(id(name)), new Item.Properties()));
        }
    }
}

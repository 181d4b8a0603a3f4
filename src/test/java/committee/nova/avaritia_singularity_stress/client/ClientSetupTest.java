/*
 * Checks client-side setup against one server started before all tests: the main creative tab's
 * contents and placement, and the grip's Create tooltip modifier. It also checks which renderer
 * and visualizer each block entity type gets, what the drill renderer draws, partial models and
 * sprite shifts, and which models are wrapped for connected textures during baking. Only the
 * renderer test places a block, the drill at the overworld's origin.
 */
package committee.nova.avaritia_singularity_stress.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.CreateClient;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedCogCTBehaviour;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillBlockEntity;
import committee.nova.avaritia_singularity_stress.init.client.ModClientEvents;
import committee.nova.avaritia_singularity_stress.init.client.ModSpriteShifts;
import committee.nova.avaritia_singularity_stress.init.client.ModTooltips;
import committee.nova.avaritia_singularity_stress.init.client.renderer.ExtremeCrafterRenderer;
import committee.nova.avaritia_singularity_stress.init.client.renderer.ExtremeDrillRenderer;
import committee.nova.avaritia_singularity_stress.init.client.renderer.ExtremeWaterWheelRenderer;
import committee.nova.avaritia_singularity_stress.init.client.renderer.PonderKineticFallbackRenderer;
import committee.nova.avaritia_singularity_stress.init.client.renderer.SingularitySpeedControllerRenderer;
import committee.nova.avaritia_singularity_stress.init.client.renderer.WarpTunnelRenderer;
import committee.nova.avaritia_singularity_stress.init.client.renderer.WirelessItemFunnelRenderer;
import committee.nova.avaritia_singularity_stress.init.client.renderer.WirelessStressBridgeRenderer;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import host.HostLauncher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.createmod.catnip.lang.FontHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J26 creative tab, J27 tooltips, J28 renderers, visuals, sprite shifts, partial models and connected textures. */
class ClientSetupTest {
    private static final String MOD = "avaritia_singularity_stress";
    /**
     * The baked-model check at the end of the renderer test requires a CTModel for exactly these
     * id paths and a plain model for every other path.
     */
    private static final Set<String> CT_BLOCKS = Set.of("extreme_mechanical_crafter", "extreme_smithing_crafter", "blaze_cube_crafter",
            "blaze_cube_casing", "extreme_connector", "blaze_cube_encased_cogwheel", "blaze_cube_encased_large_cogwheel");

    /**
     * The level, its registry access and the renderer map used below all come from this one
     * started server.
     */
    @BeforeAll
    static void start() {
        TestHost.newServer();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD, path);
    }

    @Test
    void theMainTabListsTheItemsInOrder() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
        // buildContents fills the tab's display list that getDisplayItems reads next;
        // FeatureFlagSet.ALL keeps items from being filtered out by feature flags, and false is
        // the permissions flag.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.ALL, false, TestHost.level().registryAccess()));
        List<String> listed = tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList();
        // The comparison is between ordered lists, so reordering the tab's entries fails just as
        // adding or removing one does.
        assertEquals(List.of("extreme_mechanical_crafter", "extreme_smithing_crafter", "blaze_cube_crafter", "extreme_drill",
                "extreme_water_wheel", "extreme_connector", "extreme_crafting_terminal", "neutron_extendo_grip",
                "singularity_rotation_speed_controller", "singularity_stabilizer", "kinetic_neutron_collector",
                "dense_kinetic_neutron_collector", "elite_kinetic_neutron_collector", "ultimate_kinetic_neutron_collector",
                "kinetic_neutron_compressor", "dense_kinetic_neutron_compressor", "elite_kinetic_neutron_compressor",
                "ultimate_kinetic_neutron_compressor", "wireless_frequency_card", "wireless_item_funnel",
                "wireless_stress_bridge_sender", "wireless_stress_bridge_receiver", "warp_tunnel", "blaze_cube_casing")
                .stream().map(p -> MOD + ":" + p).toList(), listed);
        // ItemStack.matches compares count, item and components, so the icon must be a plain
        // single crafter stack.
        assertTrue(ItemStack.matches(new ItemStack(ModItems.EXTREME_MECHANICAL_CRAFTER.get()), tab.getIconItem()));
        // The tab must sit after the spawn eggs tab and no other.
        assertEquals(List.of(CreativeModeTabs.SPAWN_EGGS), tab.getTabsBefore());
    }

    /** Client setup gives the grip Create's description, shown when hovering it; setup run again keeps the modifier it has. */
    @Test
    void clientSetupGivesTheGripCreatesItemDescriptionOnce() {
        var grip = ModItems.NEUTRON_EXTENDO_GRIP.get();
        // assertInstanceOf returns the cast value, so the item and palette checks need no separate
        // cast.
        var modifier = assertInstanceOf(ItemDescription.Modifier.class, TooltipModifier.REGISTRY.get(grip));
        assertSame(grip, modifier.getItem());
        assertEquals(FontHelper.Palette.STANDARD_CREATE, modifier.getPalette());
        // A second setup event reruns the tooltip registration; its queued work runs only on
        // runEnqueuedWork, so the identity check after it sees the rerun's result.
        FMLClientSetupEvent again = new FMLClientSetupEvent();
        ModTooltips.onClientSetup(again);
        again.runEnqueuedWork();
        assertSame(modifier, TooltipModifier.REGISTRY.get(grip));
        // Joining a player also makes it the client player; the expected lines are the name and
        // summary as translation keys, in that order.
        var lines = new ItemStack(grip).getTooltipLines(Item.TooltipContext.of(TestHost.level()), TestHost.joinPlayer(BlockPos.ZERO), TooltipFlag.NORMAL);
        assertEquals(List.of("item.avaritia_singularity_stress.neutron_extendo_grip",
                "item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.summary"), lines.stream().map(Component::getString).toList());
    }

    @Test
    void eachBlockEntityTypeGetsItsRendererVisualAndConnectedTextures() {
        // Several types share one renderer class, so the map is keyed by type and the value is
        // only the expected class.
        Map<BlockEntityType<?>, Class<?>> expected = new LinkedHashMap<>();
        expected.put(ModBlockEntities.EXTREME_MECHANICAL_CRAFTER.get(), ExtremeCrafterRenderer.class);
        expected.put(ModBlockEntities.EXTREME_SMITHING_CRAFTER.get(), ExtremeCrafterRenderer.class);
        expected.put(ModBlockEntities.BLAZE_CUBE_CRAFTER.get(), ExtremeCrafterRenderer.class);
        expected.put(ModBlockEntities.EXTREME_DRILL.get(), ExtremeDrillRenderer.class);
        expected.put(ModBlockEntities.EXTREME_WATER_WHEEL.get(), ExtremeWaterWheelRenderer.class);
        expected.put(ModBlockEntities.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(), SingularitySpeedControllerRenderer.class);
        expected.put(ModBlockEntities.SINGULARITY_STABILIZER.get(), PonderKineticFallbackRenderer.class);
        expected.put(ModBlockEntities.WARP_TUNNEL.get(), WarpTunnelRenderer.class);
        expected.put(ModBlockEntities.WIRELESS_ITEM_FUNNEL.get(), WirelessItemFunnelRenderer.class);
        expected.put(ModBlockEntities.WIRELESS_STRESS_BRIDGE_SENDER.get(), WirelessStressBridgeRenderer.class);
        expected.put(ModBlockEntities.WIRELESS_STRESS_BRIDGE_RECEIVER.get(), WirelessStressBridgeRenderer.class);
        // All six encased shaft and cog types expect the same fallback renderer class.
        for (var shaftOrCog : List.of(ModBlockEntities.BLAZE_CUBE_ENCASED_SHAFT, ModBlockEntities.BLAZE_ENCASED_COGWHEEL,
                ModBlockEntities.BLAZE_ENCASED_LARGE_COGWHEEL, ModBlockEntities.CRYSTAL_ENCASED_SHAFT,
                ModBlockEntities.CRYSTAL_ENCASED_COGWHEEL, ModBlockEntities.CRYSTAL_ENCASED_LARGE_COGWHEEL))
            expected.put(shaftOrCog.get(), PonderKineticFallbackRenderer.class);

        var registered = HostLauncher.renderers.getBlockEntityRenderers();
        // Key sets must be equal, so a renderer registered for an extra type fails as surely as a
        // missing one.
        assertEquals(expected.keySet(), registered.keySet());
        // One provider context, built from a new dispatcher and item renderer, serves every create
        // call below.
        var context = new BlockEntityRendererProvider.Context(new BlockEntityRenderDispatcher(), new ItemRenderer(), Minecraft.getInstance().font);
        expected.forEach((type, renderer) -> {
            assertInstanceOf(renderer, registered.get(type).create(context), type.toString());
            // The item funnel and warp tunnel are checked only for their renderer class; the
            // visualizer checks that follow are skipped for them.
            if (type == ModBlockEntities.WIRELESS_ITEM_FUNNEL.get() || type == ModBlockEntities.WARP_TUNNEL.get()) return;
            // every kinetic type has a visual; only the stabilizer's replaces its renderer
            var visualizer = VisualizerRegistry.getVisualizer(type);
            assertNotNull(visualizer, type.toString());
            // The visualizer is cast to its block-entity form and asked with a null entity, so the
            // answer cannot depend on any instance.
            assertEquals(type == ModBlockEntities.SINGULARITY_STABILIZER.get(), ((dev.engine_room.flywheel.api.visualization.BlockEntityVisualizer) visualizer).skipVanillaRender(null));
        });
        // the drill's renderer draws its head through the kinetic renderer
        TestHost.level().setBlock(BlockPos.ZERO, ModBlocks.EXTREME_DRILL.get().defaultBlockState(), 3);
        // Collects, in order, every baked model handed to the consumer.
        List<BakedModel> drawn = new ArrayList<>();
        // Only putBulkData is overridden, so the list records whole baked models passed in bulk.
        VertexConsumer consumer = new VertexConsumer() {
            @Override public void putBulkData(Matrix4f pose, BakedModel model) { drawn.add(model); }
        };
        // Renders the drill's block entity at partial tick 0 with a buffer source that returns the
        // recording consumer for every render type.
        new ExtremeDrillRenderer(context).render((ExtremeDrillBlockEntity) TestHost.level().getBlockEntity(BlockPos.ZERO), 0, new PoseStack(), type -> consumer, 0xF000F0, 0);
        // Exactly one draw is expected, and it must be the head partial model.
        assertEquals(List.of(ModPartialModels.EXTREME_DRILL_HEAD.get()), drawn);

        // Both partial models must be in the global map, keyed by their model paths under the mod
        // namespace.
        assertTrue(PartialModel.ALL.containsKey(id("item/neutron_extendo_grip/cog")));
        assertTrue(PartialModel.ALL.containsKey(id("block/singularity_stabilizer/rotor")));
        // The casing and both encased cogs must share this very entry object, checked with
        // assertSame below.
        CTSpriteShiftEntry casing = CreateClient.CASING_CONNECTIVITY.get(ModBlocks.BLAZE_CUBE_CASING.get());
        assertEquals(id("block/blaze_cube_casing_connected"), casing.getTargetResourceLocation());
        assertSame(casing, CreateClient.CASING_CONNECTIVITY.get(ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL.get()));
        assertSame(casing, CreateClient.CASING_CONNECTIVITY.get(ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL.get()));
        assertEquals(id("block/extreme_connector/connector_connected"), ModSpriteShifts.EXTREME_CONNECTOR.getTargetResourceLocation());

        long wrapped = HostLauncher.MODELS.values().stream().filter(CTModel.class::isInstance).count();
        // At least one model must be wrapped, so an empty model map cannot pass the per-model
        // check that follows.
        assertTrue(wrapped > 0);
        // Only the id path is compared with CT_BLOCKS; the variant part of the location plays no
        // part here.
        HostLauncher.MODELS.forEach((loc, model) ->
                assertEquals(CT_BLOCKS.contains(loc.id().getPath()), model instanceof CTModel, loc.toString()));
    }

    /** Only block-state variants are wrapped, never inventory models; the large cog gets no side shifts; the log counts variants. */
    @Test
    void bakingWrapsBlockStateVariantsOnlyAndLogsTheirCount() {
        // An empty anonymous model stands as the unwrapped input; assertSame against it later
        // shows a model was left untouched.
        BakedModel plain = new BakedModel() {};
        Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
        // Six locations: cog axis=x, large cog axis=y, casing with an empty variant, casing
        // inventory, connector with an empty variant, and drill facing=up.
        for (String[] key : new String[][] {{"blaze_cube_encased_cogwheel", "axis=x"}, {"blaze_cube_encased_large_cogwheel", "axis=y"},
                {"blaze_cube_casing", ""}, {"blaze_cube_casing", "inventory"}, {"extreme_connector", ""}, {"extreme_drill", "facing=up"}})
            models.put(new ModelResourceLocation(id(key[0]), key[1]), plain);
        // The first four blocks are in CT_BLOCKS, but the casing's inventory model is skipped,
        // leaving four wrapped: cog, large cog, casing and connector.
        String log = TestHost.captureLog(() -> ModClientEvents.onModifyBakingResult(new ModelEvent.ModifyBakingResult(models)));
        assertTrue(log.contains("CTModel wrapped on 4 blockstate models"), log);
        var cog = (EncasedCogCTBehaviour) ((CTModel) models.get(new ModelResourceLocation(id("blaze_cube_encased_cogwheel"), "axis=x"))).getBehaviour();
        var large = (EncasedCogCTBehaviour) ((CTModel) models.get(new ModelResourceLocation(id("blaze_cube_encased_large_cogwheel"), "axis=y"))).getBehaviour();
        // The small cog's behaviour carries side shifts while the large cog's has none.
        assertNotNull(cog.getSideShifts());
        assertNull(large.getSideShifts());
        assertSame(plain, models.get(new ModelResourceLocation(id("blaze_cube_casing"), "inventory")));
        assertSame(plain, models.get(new ModelResourceLocation(id("extreme_drill"), "facing=up")));
        // The connector is wrapped even though its variant string is empty.
        assertInstanceOf(CTModel.class, models.get(new ModelResourceLocation(id("extreme_connector"), "")));
    }
}

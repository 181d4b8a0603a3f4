/*
 * Client-only mod-bus listeners that set up rendering for the mod's blocks and menus. Client setup
 * loads the partial models and sprite-shift holders, builds the blaze cube casing shifts and
 * registers them for casing connectivity, and gives the warp tunnel a cutout-mipped layer.
 * Visualizers are registered once loading completes. When baked models are modified, the
 * non-inventory block-state models of the extreme crafters, blaze cube casing, extreme connector
 * and blaze cube encased cogwheels are wrapped in CTModel with a matching connected-texture
 * behaviour. Block entity renderers and the screens for six menu types are registered through
 * their own events.
 */
package committee.nova.avaritia_singularity_stress.init.client;

import com.simibubi.create.CreateClient;
import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedCogCTBehaviour;
import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.init.client.renderer.ModRenderers;
import committee.nova.avaritia_singularity_stress.init.client.screen.ExtremeCraftingTerminalScreen;
import committee.nova.avaritia_singularity_stress.init.client.screen.FrequencyCardScreen;
import committee.nova.avaritia_singularity_stress.init.client.screen.KineticNeutronCollectorScreen;
import committee.nova.avaritia_singularity_stress.init.client.screen.KineticNeutronCompressorScreen;
import committee.nova.avaritia_singularity_stress.init.client.screen.WarpTunnelConfigScreen;
import committee.nova.avaritia_singularity_stress.init.client.screen.WirelessConfigScreen;
import committee.nova.avaritia_singularity_stress.init.client.visualizer.ModVisualizers;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import java.util.Set;

import net.createmod.catnip.data.Couple;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "avaritia_singularity_stress", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModClientEvents {

    private ModClientEvents() {
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so it runs on the main thread after parallel setup; registry
        // suppliers such as ModBlocks.WARP_TUNNEL are read inside it.
        event.enqueueWork(() -> {
            ModPartialModels.init();
            ModSpriteShifts.init();
            // Also reached lazily from the accessors below. The null guard makes whichever call
            // comes first, here or in the baking event, the only one that builds the shifts.
            initEncasedShifts();
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WARP_TUNNEL.get(), RenderType.cutoutMipped());
        });
    }

    @SubscribeEvent
    public static void loadComplete(FMLLoadCompleteEvent event) {
        ModVisualizers.register();
    }

    // =====================================================================
    // 模型 CT 包装
    // =====================================================================

    /**
     * 在 ModifyBakingResult 阶段把匹配方块的非物品栏模型就地包成 CTModel。
     */
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // --- 构建 CTBehaviour 实例 ---
        var extremeCT = new ExtremeCTBehaviour();
        // The three crafter models share a single ExtremeCTBehaviour instance.
        var extremeCrafterCTSet = Set.of(
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "extreme_mechanical_crafter"),
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "extreme_smithing_crafter"),
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "blaze_cube_crafter")
        );

        // Built on the omnidirectional casing shift, the same one the cog fronts use.
        var blazeCasingCT = new EncasedCTBehaviour(encasedCasingShift());
        var blazeCasingCTSet = Set.of(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "blaze_cube_casing"));

        var extremeConnectorCT = new ExtremeConnectorCTBehaviour();
        var extremeConnectorCTSet = Set.of(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "extreme_connector"));

        // 齿轮 CT：正面与机壳同款 omni 融合，侧面分纵横两向
        var blazeCogCT = new EncasedCogCTBehaviour(encasedCasingShift(),
                Couple.create(encasedSideShift(), encasedOtherSideShift()));
        // The large cog gets only the casing shift and no side shifts, unlike the small cog above.
        var blazeCogLargeCT = new EncasedCogCTBehaviour(encasedCasingShift());
        var blazeCogSet = Set.of(
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "blaze_cube_encased_cogwheel"),
                ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "blaze_cube_encased_large_cogwheel")
        );

        // A one-element array so the lambda can increment the count; a plain local int can't be
        // changed from inside it.
        int[] wrapped = {0};
        // Each entry is replaced in place. A key gets at most one wrapper because each branch
        // returns on its first match, checked in the order cog, crafter, casing, connector.
        event.getModels().replaceAll((loc, model) -> {
            // 齿轮（小/大）
            if (blazeCogSet.contains(loc.id()) && !"inventory".equals(loc.getVariant())) {
                wrapped[0]++;
                // Picks the behaviour from the id path: blaze_cube_encased_large_cogwheel contains
                // "large" and blaze_cube_encased_cogwheel does not.
                boolean isLarge = loc.id().getPath().contains("large");
                return new CTModel(model, isLarge ? blazeCogLargeCT : blazeCogCT);
            }
            if (extremeCrafterCTSet.contains(loc.id()) && !"inventory".equals(loc.getVariant())) {
                wrapped[0]++;
                return new CTModel(model, extremeCT);
            }
            if (blazeCasingCTSet.contains(loc.id()) && !"inventory".equals(loc.getVariant())) {
                wrapped[0]++;
                return new CTModel(model, blazeCasingCT);
            }
            if (extremeConnectorCTSet.contains(loc.id()) && !"inventory".equals(loc.getVariant())) {
                wrapped[0]++;
                return new CTModel(model, extremeConnectorCT);
            }
            return model;
        });
        // The count is per block-state model key, not per block, so a block with several variants
        // adds one for each variant.
        AvaritiaSingularityStressMod.LOGGER.info(
                "[extreme_crafter] CTModel wrapped on {} blockstate models", wrapped[0]);
    }

    /**
     * Maps a bare name into this mod's block texture folder, e.g. "blaze_cube_casing" to
     * avaritia_singularity_stress:block/blaze_cube_casing.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "block/" + name);
    }

    // 懒初始化：首次取用时创建
    private static CTSpriteShiftEntry encasedCasingShift;
    /**
     * The vertical side shift for small cog sides; it stays null until initEncasedShifts runs.
     */
    private static CTSpriteShiftEntry encasedSideShift;
    /**
     * The horizontal counterpart, built from the same texture pair as the vertical shift.
     */
    private static CTSpriteShiftEntry encasedOtherSideShift;

    /**
     * Each accessor runs initEncasedShifts first, so the baking event gets non-null shifts whether
     * or not client setup's queued work has run yet.
     */
    private static CTSpriteShiftEntry encasedCasingShift() {
        initEncasedShifts();
        return encasedCasingShift;
    }
    private static CTSpriteShiftEntry encasedSideShift() {
        initEncasedShifts();
        return encasedSideShift;
    }
    private static CTSpriteShiftEntry encasedOtherSideShift() {
        initEncasedShifts();
        return encasedOtherSideShift;
    }

    private static void initEncasedShifts() {
        // Only encasedCasingShift is tested; all three are assigned in the same call, so one
        // non-null field means the others are set too.
        if (encasedCasingShift != null) return;
        encasedCasingShift = CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL,
                tex("blaze_cube_casing"), tex("blaze_cube_casing_connected"));
        encasedSideShift = CTSpriteShifter.getCT(AllCTTypes.VERTICAL,
                tex("blaze_cube_encased_cogwheel_side"), tex("blaze_cube_encased_cogwheel_side_connected"));
        encasedOtherSideShift = CTSpriteShifter.getCT(AllCTTypes.HORIZONTAL,
                tex("blaze_cube_encased_cogwheel_side"), tex("blaze_cube_encased_cogwheel_side_connected"));
        // Sits behind the guard above, so each of the three blocks is registered with casing
        // connectivity only once, all under the same casing shift.
        CreateClient.CASING_CONNECTIVITY.make(ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL.get(), encasedCasingShift);
        CreateClient.CASING_CONNECTIVITY.make(ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL.get(), encasedCasingShift);
        CreateClient.CASING_CONNECTIVITY.make(ModBlocks.BLAZE_CUBE_CASING.get(), encasedCasingShift);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        ModRenderers.register(event);
    }

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // Each menu type maps to its screen's constructor, one screen for each of the six menus.
        event.register(ModMenus.KINETIC_NEUTRON_COLLECTOR.get(),
                (menu, inv, title) -> new KineticNeutronCollectorScreen(menu, inv, title));
        event.register(ModMenus.KINETIC_NEUTRON_COMPRESSOR.get(),
                (menu, inv, title) -> new KineticNeutronCompressorScreen(menu, inv, title));
        event.register(ModMenus.WIRELESS_FREQUENCY_CARD.get(),
                (menu, inv, title) -> new FrequencyCardScreen(menu, inv, title));
        event.register(ModMenus.WIRELESS_CONFIG.get(),
                (menu, inv, title) -> new WirelessConfigScreen(menu, inv, title));
        event.register(ModMenus.WARP_TUNNEL_CONFIG.get(),
                (menu, inv, title) -> new WarpTunnelConfigScreen(menu, inv, title));
        event.register(ModMenus.EXTREME_CRAFTING_TERMINAL.get(),
                (menu, inv, title) -> new ExtremeCraftingTerminalScreen(menu, inv, title));
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // CT 包装在 ModifyBakingResult 中完成，此处留空
    }
}

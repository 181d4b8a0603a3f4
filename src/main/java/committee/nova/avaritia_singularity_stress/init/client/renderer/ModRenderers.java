/*
 * Binds each of the mod's block-entity types to a renderer factory when the client fires the
 * renderer registration event. The three crafter types share one generic renderer class and differ
 * only by the ExtremeCrafterVisualSet passed in. The encased shafts, the encased cogwheels and the
 * stabilizer share PonderKineticFallbackRenderer, each with a supplier naming the part model to
 * spin. The remaining types get their own renderer classes through constructor references.
 */
package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.simibubi.create.AllPartialModels;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Registers every custom block-entity renderer in one place.
 */
public final class ModRenderers {
    /**
     * Private constructor, since the class only holds the static register method.
     */
    private ModRenderers() {
    }

    /**
     * Must run inside the RegisterRenderers event. Each call resolves its block entity type with
     * get() at that moment, so the deferred types need to be registered by then.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each crafter lambda receives the renderer context and fixes a visual set, so one
        // renderer class draws different lids, arrows, belts and cogwheels per crafter.
        event.registerBlockEntityRenderer(
                ModBlockEntities.EXTREME_MECHANICAL_CRAFTER.get(),
                context -> new ExtremeCrafterRenderer<>(context, ExtremeCrafterVisualSet.MECHANICAL));
        event.registerBlockEntityRenderer(
                ModBlockEntities.EXTREME_SMITHING_CRAFTER.get(),
                context -> new ExtremeCrafterRenderer<>(context, ExtremeCrafterVisualSet.SMITHING));
        event.registerBlockEntityRenderer(
                ModBlockEntities.BLAZE_CUBE_CRAFTER.get(),
                context -> new ExtremeCrafterRenderer<>(context, ExtremeCrafterVisualSet.BLAZE_CUBE));

        event.registerBlockEntityRenderer(
                ModBlockEntities.EXTREME_DRILL.get(),
                ExtremeDrillRenderer::new);
        event.registerBlockEntityRenderer(
                ModBlockEntities.EXTREME_WATER_WHEEL.get(),
                ExtremeWaterWheelRenderer::new);
        event.registerBlockEntityRenderer(
                ModBlockEntities.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(),
                SingularitySpeedControllerRenderer::new);
        // The stabilizer reuses the fallback renderer with its own part model, so it draws only
        // when its level is not the client world.
        event.registerBlockEntityRenderer(
                ModBlockEntities.SINGULARITY_STABILIZER.get(),
                context -> new PonderKineticFallbackRenderer<>(context, () -> ModPartialModels.SINGULARITY_STABILIZER));
        event.registerBlockEntityRenderer(
                ModBlockEntities.WARP_TUNNEL.get(),
                WarpTunnelRenderer::new);
        event.registerBlockEntityRenderer(
                ModBlockEntities.WIRELESS_ITEM_FUNNEL.get(),
                WirelessItemFunnelRenderer::new);
        // Sender and receiver are distinct block entity types but share one renderer class, since
        // both draw a shaft half facing their block state.
        event.registerBlockEntityRenderer(
                ModBlockEntities.WIRELESS_STRESS_BRIDGE_SENDER.get(),
                WirelessStressBridgeRenderer::new);
        event.registerBlockEntityRenderer(
                ModBlockEntities.WIRELESS_STRESS_BRIDGE_RECEIVER.get(),
                WirelessStressBridgeRenderer::new);

        // Encased shafts/cogwheels draw their rotating part only outside the client world,
        // e.g. in Ponder scenes -- see PonderKineticFallbackRenderer.
        event.registerBlockEntityRenderer(
                ModBlockEntities.BLAZE_CUBE_ENCASED_SHAFT.get(),
                context -> new PonderKineticFallbackRenderer<>(context, () -> AllPartialModels.SHAFT));
        // The models are wrapped in suppliers, so each renderer instance reads its part model only
        // when it renders, not at registration.
        event.registerBlockEntityRenderer(
                ModBlockEntities.BLAZE_ENCASED_COGWHEEL.get(),
                context -> new PonderKineticFallbackRenderer<>(context, () -> ModPartialModels.BLAZE_COGWHEEL_GEAR));
        event.registerBlockEntityRenderer(
                ModBlockEntities.BLAZE_ENCASED_LARGE_COGWHEEL.get(),
                context -> new PonderKineticFallbackRenderer<>(context, () -> ModPartialModels.BLAZE_LARGE_COGWHEEL_GEAR));
        // The blaze cube and crystal encased shafts both spin Create's plain shaft model.
        event.registerBlockEntityRenderer(
                ModBlockEntities.CRYSTAL_ENCASED_SHAFT.get(),
                context -> new PonderKineticFallbackRenderer<>(context, () -> AllPartialModels.SHAFT));
        event.registerBlockEntityRenderer(
                ModBlockEntities.CRYSTAL_ENCASED_COGWHEEL.get(),
                context -> new PonderKineticFallbackRenderer<>(context, () -> ModPartialModels.CRYSTAL_COGWHEEL_GEAR));
        event.registerBlockEntityRenderer(
                ModBlockEntities.CRYSTAL_ENCASED_LARGE_COGWHEEL.get(),
                context -> new PonderKineticFallbackRenderer<>(context, () -> ModPartialModels.CRYSTAL_LARGE_COGWHEEL_GEAR));
    }
}

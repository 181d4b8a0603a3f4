package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the neutron extendo grip like Create's extendo grip: the handle model, a lazy-tongs arm of
 * four links that opens while the holder swings, the hand at its end and the spinning cog.
 */
public class NeutronExtendoGripItemRenderer extends CustomRenderedItemModelRenderer {
    /** Link lengths in block units, measured between their pivots. */
    private static final float SHORT = 5.5F / 16F;
    private static final float LONG = 11F / 16F;
    /** Links and the hand turn about a pivot at the middle of the item model. */
    private static final float PIVOT = 0.5F;
    /** The cog turns about its own axle, one pixel above the item centre. */
    private static final float COG_PIVOT_Y = PIVOT + 1F / 16F;
    /** The arm's opening, in degrees between crossing links: closed and fully open. */
    private static final float CLOSED_ANGLE = 24F;
    private static final float OPEN_ANGLE = 156F;
    /** Outside first person the arm shows a quarter open. */
    private static final float IDLE_EXTENSION = 0.25F;

    @Override
    protected void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                          ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        boolean firstPerson = transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        float partialTicks = AnimationTickHolder.getPartialTicks();
        var player = Minecraft.getInstance().player;
        float swing = firstPerson && player != null ? player.getAttackAnim(partialTicks) : 0F;
        // Cubing the swing makes the arm snap open late in the swing and stay short otherwise.
        float extension = firstPerson ? swing * swing * swing : IDLE_EXTENSION;
        float angle = Mth.lerp(extension, CLOSED_ANGLE, OPEN_ANGLE);
        float half = angle / 2;
        float opposite = 180 - angle;

        renderer.renderSolid(model.getOriginalModel(), light);

        ms.pushPose();
        // The arm starts at the top front of the handle and stretches with the opening.
        ms.translate(0, 1F / 16F, -7F / 16F);
        ms.scale(1, 1, 1 + extension);
        link(ms, renderer, ModPartialModels.NEUTRON_EXTENDO_GRIP_THIN_SHORT, -half, light);
        link(ms, renderer, ModPartialModels.NEUTRON_EXTENDO_GRIP_WIDE_SHORT, half, light);
        ms.translate(0, 0, -SHORT);
        link(ms, renderer, ModPartialModels.NEUTRON_EXTENDO_GRIP_THIN_LONG, -opposite, light);
        link(ms, renderer, ModPartialModels.NEUTRON_EXTENDO_GRIP_WIDE_LONG, opposite, light);
        ms.translate(0, 0, -LONG);
        // The hand holds while shown in first person, punches during a swing and points elsewhere.
        PartialModel hand = !firstPerson ? ModPartialModels.NEUTRON_EXTENDO_GRIP_HAND_POINTING
                : swing > 0 ? ModPartialModels.NEUTRON_EXTENDO_GRIP_HAND_PUNCHING
                : ModPartialModels.NEUTRON_EXTENDO_GRIP_HAND_HOLDING;
        link(ms, renderer, hand, -angle + 90, light);
        ms.popPose();

        ms.pushPose();
        // Two degrees per tick backwards, plus a full turn over a swing.
        float cogAngle = (AnimationTickHolder.getRenderTime() * -2 + 360 * extension) % 360;
        ms.rotateAround(Axis.ZP.rotationDegrees(cogAngle), PIVOT, COG_PIVOT_Y, PIVOT);
        renderer.renderSolid(ModPartialModels.NEUTRON_EXTENDO_GRIP_COG.get(), light);
        ms.popPose();
    }

    /**
     * Each link is modelled standing up from the pivot, so it is drawn turned about X.
     */
    private static void link(PoseStack ms, PartialItemModelRenderer renderer, PartialModel part, float degrees, int light) {
        ms.pushPose();
        ms.rotateAround(Axis.XP.rotationDegrees(degrees), PIVOT, PIVOT, PIVOT);
        renderer.render(part.get(), light);
        ms.popPose();
    }
}

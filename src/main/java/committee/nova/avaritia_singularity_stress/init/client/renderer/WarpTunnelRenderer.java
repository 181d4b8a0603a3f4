/*
 * Draws the Warp Tunnel on top of Create's smart block-entity rendering. After the base pass, it
 * draws belt tunnel flaps from the block entity's animated flap map. It then floats one or two
 * camera-facing text labels above the block. One label shows the number of face frequencies, and
 * the other shows the status string mapped to display text and a color. A block entity without a
 * level gets only the base pass.
 */
package committee.nova.avaritia_singularity_stress.init.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.logistics.FlapStuffs;
import com.simibubi.create.content.logistics.tunnel.BeltTunnelBlock;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlockEntity;

import net.createmod.catnip.data.Iterate;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

/**
 * Draws the Warp Tunnel's belt curtains (using Create's belt tunnel flap
 * part model) plus billboarded text labels showing the tunnel's link count
 * and current status.
 */
public class WarpTunnelRenderer extends SmartBlockEntityRenderer<WarpTunnelBlockEntity> {
    /**
     * Static, so it is shared by every instance: the first render of any warp tunnel logs its
     * flaps and links once while the class is loaded, and later renders skip the log.
     */
    private static boolean diagnosticsLogged;
    /**
     * Kept to reach the block-entity dispatcher's camera and the font when drawing labels.
     */
    private final BlockEntityRendererProvider.Context context;

    public WarpTunnelRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void renderSafe(WarpTunnelBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        // The level check comes after the base pass, so a level-less tunnel still gets base
        // rendering but no flaps or labels.
        if (!be.hasLevel()) {
            return;
        }
        if (!diagnosticsLogged) {
            diagnosticsLogged = true;
            AvaritiaSingularityStressMod.LOGGER.info("[warp_tunnel] BER active at {} flaps={} links={}",
                    be.getBlockPos(), be.flaps.keySet(), be.getFaceFrequencies().keySet());
        }

        renderCurtains(be, partialTicks, ms, buffer, light);
        renderChannelText(be, ms, buffer, light);
    }

    /** Draws the tunnel flaps; with no active flap, both sides along the tunnel's axis get closed flaps. */
    private void renderCurtains(WarpTunnelBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light) {
        SuperByteBuffer flapBuffer = CachedBuffers.partial(AllPartialModels.BELT_TUNNEL_FLAP, be.getBlockState());
        VertexConsumer vb = buffer.getBuffer(RenderType.solid());
        boolean anyFlap = false;

        for (Direction direction : Iterate.directions) {
            if (be.flaps.containsKey(direction)) {
                // getValue(partialTicks) interpolates the flap animation between ticks; the
                // fallback below passes 0 for closed flaps.
                float flapness = be.flaps.get(direction).getValue(partialTicks);
                FlapStuffs.renderFlaps(ms, vb, flapBuffer, FlapStuffs.TUNNEL_PIVOT, direction, flapness, 0, light);
                anyFlap = true;
            }
        }

        // With an empty flap map, closed flaps go on EAST and WEST for an X axis, and on SOUTH and
        // NORTH for Z.
        if (!anyFlap) {
            Direction.Axis axis = be.getBlockState().getValue(BeltTunnelBlock.HORIZONTAL_AXIS);
            Direction positiveSide = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
            FlapStuffs.renderFlaps(ms, vb, flapBuffer, FlapStuffs.TUNNEL_PIVOT, positiveSide, 0, 0, light);
            FlapStuffs.renderFlaps(ms, vb, flapBuffer, FlapStuffs.TUNNEL_PIVOT, positiveSide.getOpposite(), 0, 0, light);
        }
    }

    /** Draws the tunnel's link count and status label above it. */
    private void renderChannelText(WarpTunnelBlockEntity be, PoseStack ms, MultiBufferSource buffer, int light) {
        // The count is the number of entries in getFaceFrequencies, so repeated values among them
        // still count separately.
        int linkCount = be.getFaceFrequencies().size();
        String status = statusLabel(be.getStatus(), be);
        // Both offsets are added to 1.3 in drawBillboardText, so the links label sits at 1.92
        // blocks and the status label below it at 1.60.
        drawBillboardText("LINKS " + linkCount, 0xFFFFFF, 0.62F, ms, buffer, light);
        // An unmapped status yields an empty label, which is skipped rather than drawn as a blank
        // line.
        if (!status.isEmpty()) {
            drawBillboardText(status, statusColor(be.getStatus()), 0.30F, ms, buffer, light);
        }
    }

    /**
     * Maps the block entity's status string to display text; any status not listed gives an empty
     * string, which hides the status line.
     */
    private static String statusLabel(String status, WarpTunnelBlockEntity be) {
        return switch (status) {
            case "warping" -> "warp";
            case "local" -> "local pass";
            case "receiving" -> "receiving";
            case "unbound" -> "no channel";
            case "out_of_range" -> "out of range";
            case "no_peer" -> "no peer";
            case "ambiguous" -> "channel conflict";
            case "bad_peer" -> "bad peer";
            case "peer_unloaded" -> "peer unloaded";
            case "blocked_filter" -> "no filter match";
            case "output_blocked" -> "exit: blocked";
            case "powered" -> "redstone locked";
            case "logistics" -> "belt";
            case "logistics_no_belt" -> "no belt below";
            case "logistics_blocked" -> "logistics blocked";
            case "exit_no_belt" -> "exit: no belt";
            case "exit_blocked" -> "exit: belt full";
            default -> "";
        };
    }

    /**
     * Purple marks warping, cyan marks local pass and green marks belt logistics. Red marks the
     * blocked or failing states. Every other status falls to grey, including receiving, unbound,
     * no_peer, output_blocked and powered.
     */
    private static int statusColor(String status) {
        return switch (status) {
            case "warping" -> 0xC08BFF;
            case "local" -> 0x7CD7FF;
            case "logistics" -> 0x7CFC7C;
            case "blocked_filter", "logistics_blocked", "exit_no_belt", "exit_blocked",
                 "peer_unloaded", "logistics_no_belt", "ambiguous", "bad_peer",
                 "out_of_range" -> 0xFF6B6B;
            default -> 0xCCCCCC;
        };
    }

    /**
     * Centers text over the block, turned toward the camera. Nothing is drawn before a camera
     * exists or for empty text.
     */
    private void drawBillboardText(String text, int color, float y, PoseStack ms, MultiBufferSource buffer, int light) {
        Camera camera = context.getBlockEntityRenderDispatcher().camera;
        if (camera == null || text.isEmpty()) {
            return;
        }
        Font font = context.getFont();
        ms.pushPose();
        ms.translate(0.5, 1.3 + y, 0.5);
        ms.mulPose(camera.rotation());
        // A scale of 0.02 shrinks font pixels to world units. Negating x and y flips the glyphs,
        // which the font lays out with y pointing down, so the text reads upright.
        ms.scale(-0.02f, -0.02f, 0.02f);
        // Shifting left by half the text width centers it on the block; for example, a 50-pixel
        // string starts at -25.
        float half = font.width(text) / 2f;
        font.drawInBatch(Component.literal(text), -half, 0, color, true, ms.last().pose(), buffer, Font.DisplayMode.NORMAL, 0x40000000, light);
        ms.popPose();
    }

    /**
     * Like drawBillboardText but at an arbitrary position and scale, without shadow or background,
     * and in SEE_THROUGH mode so the text shows through blocks; empty text is not skipped.
     */
    private void drawTextAt(String text, int color, double x, double y, double z, float scale, PoseStack ms, MultiBufferSource buffer, int light) {
        Camera camera = context.getBlockEntityRenderDispatcher().camera;
        if (camera == null) {
            return;
        }
        Font font = context.getFont();
        ms.pushPose();
        ms.translate(x, y, z);
        ms.mulPose(camera.rotation());
        ms.scale(-scale, -scale, scale);
        float half = font.width(text) / 2f;
        font.drawInBatch(Component.literal(text), -half, 0, color, false, ms.last().pose(), buffer, Font.DisplayMode.SEE_THROUGH, 0, light);
        ms.popPose();
    }
}

package committee.nova.avaritia_singularity_stress.init.client.screen;

import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelConfigMenu;
import committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel.WarpTunnelConfigPacket;
import committee.nova.avaritia_singularity_stress.init.registry.ModPackets;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * GUI for the Warp Tunnel config: a per-face frequency editor (one row per horizontal face,
 * ±10 to shift; only belt-attached faces active) plus the export-filter toggle.
 * Targets the tunnel block entity via {@link #menu}'s {@code targetPos}.
 */
public class WarpTunnelConfigScreen extends AbstractContainerScreen<WarpTunnelConfigMenu> {

    /** Background texture: 176x166 panel. */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "avaritia_singularity_stress", "textures/gui/machine/wireless_frequency_block.png");
    private static final int GUI_W = 176;
    private static final int GUI_H = 166;
    /**
     * Panel centre, 88. renderLabels subtracts half the title width from it.
     */
    private static final int TITLE_CX = GUI_W / 2;
    private static final int TITLE_Y = 6;

    /** The four horizontal faces, one row each. */
    private static final Direction[] FACES = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST,
    };
    /** Row geometry in content coords; each row: "dir  <freq>  [-] [+]". */
    private static final int ROW_Y = 18;
    /**
     * Rows sit at y 18, 29, 40 and 51. Buttons add topPos, while renderLabels uses the same values
     * in content coords.
     */
    private static final int ROW_PITCH = 11;
    private static final int LABEL_X = 8;
    /** Stepper stacked right of the frequency readout (same row). */
    private static final int MINUS_X = 116;
    private static final int PLUS_X = 140;
    private static final int STEP_BTN_W = 18;
    private static final int STEP_BTN_H = 10;
    /** Export-filter check-box bounds. */
    private static final int EXPORT_X = 8;
    private static final int EXPORT_Y = 86;
    private static final int EXPORT_W = 78;
    private static final int EXPORT_H = 14;

    /**
     * Example: 9995 + 10 clamps to 9999, and 5 - 10 clamps to 0.
     */
    private static final int STEP = 10;

    /**
     * Indexed like FACES. Entries stay null until init fills them.
     */
    private final Button[] minusButtons = new Button[FACES.length];
    private final Button[] plusButtons = new Button[FACES.length];
    @Nullable
    private Button exportButton;

    public WarpTunnelConfigScreen(WarpTunnelConfigMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = GUI_W;
        this.imageHeight = GUI_H;
        // Move the default inventory label off-screen.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @Override
    protected void init() {
        super.init();
        // Each face gets -/+ steppers; refreshWidgetState() updates their state from the live tunnel each tick.
        for (int i = 0; i < FACES.length; i++) {
            final Direction face = FACES[i];
            int rowY = topPos + ROW_Y + i * ROW_PITCH;
            minusButtons[i] = addRenderableWidget(new SpriteButton(font, leftPos + MINUS_X, rowY, STEP_BTN_W, STEP_BTN_H,
                    Component.literal("-"), b -> adjust(face, -STEP)));
            plusButtons[i] = addRenderableWidget(new SpriteButton(font, leftPos + PLUS_X, rowY, STEP_BTN_W, STEP_BTN_H,
                    Component.literal("+"), b -> adjust(face, STEP)));
        }

        // Export-filter check-box; its checked state is read from the tunnel.
        exportButton = addRenderableWidget(new SpriteCheckBox(font, leftPos + EXPORT_X, topPos + EXPORT_Y, EXPORT_W,
                EXPORT_H, this::isExportFilterOn, Component.translatable(
                "block.avaritia_singularity_stress.warp_tunnel.config.export_filter"), b -> toggleExport()));

        // Sets the enable state at once so the first frame shows no active stepper on a face
        // without a belt.
        refreshWidgetState();
    }

    /** Reads the live tunnel state; the check-box follows this directly, no local copy. */
    private boolean isExportFilterOn() {
        WarpTunnelBlockEntity be = tunnel();
        // No tunnel reads as off.
        return be != null && be.isExportFilter();
    }

    @Nullable
    private WarpTunnelBlockEntity tunnel() {
        // Null without a client level. Every caller treats that as nothing to show or send.
        return minecraft != null && minecraft.level != null ? menu.holder(minecraft.level) : null;
    }

    /** Nudge one face's frequency by {@code delta} (clamped 0..9999); seeds 0 from "unset".
     * No local snapshot: the shown value is read back from the tunnel when rendering. */
    private void adjust(Direction face, int delta) {
        WarpTunnelBlockEntity be = tunnel();
        // Rechecked on click because the belt may have gone since the last tick's refresh.
        if (be == null || !be.hasBeltOn(face)) return;
        int current = be.getFaceFrequency(face);
        if (current < 0) current = 0; // unset counts as 0
        // With unset as 0, the first + sends 10 and the first - sends 0.
        int next = Math.max(0, Math.min(WarpTunnelBlockEntity.MAX_FACE_FREQUENCY, current + delta));
        // The face travels as its 3D data value. The second field is 0 here and 1 in toggleExport.
        ModPackets.sendToServer(new WarpTunnelConfigPacket(menu.targetPos(),
                face.get3DDataValue(), WarpTunnelConfigPacket.KIND_FREQUENCY, next));
    }

    /** Flip the export filter against the live tunnel state. */
    private void toggleExport() {
        WarpTunnelBlockEntity be = tunnel();
        if (be == null) return;
        // The new value is the inverse of the tunnel's current state, not of any local flag.
        ModPackets.sendToServer(new WarpTunnelConfigPacket(menu.targetPos(),
                0, WarpTunnelConfigPacket.KIND_EXPORT_FILTER, be.isExportFilter() ? 0 : 1));
    }

    /** Sync per-face widget state to the live tunnel each tick:
     * a face with no attached belt has its stepper disabled. */
    private void refreshWidgetState() {
        WarpTunnelBlockEntity be = tunnel();
        for (int i = 0; i < FACES.length; i++) {
            boolean hasBelt = be != null && be.hasBeltOn(FACES[i]);
            // The null checks cover ticks before init has filled the arrays.
            if (minusButtons[i] != null) minusButtons[i].active = hasBelt;
            if (plusButtons[i] != null) plusButtons[i].active = hasBelt;
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Per-face stepper enable: belt presence changes live, can't rely on init alone.
        refreshWidgetState();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        WarpTunnelBlockEntity be = tunnel();
        // Title centred on the panel using the localized string's own width.
        g.drawString(font, this.title, TITLE_CX - font.width(this.title) / 2, TITLE_Y, 0xFFFFFF, false);
        // Per-face rows: "dir  <freq>"; faces without a belt are dimmed.
        for (int i = 0; i < FACES.length; i++) {
            Direction face = FACES[i];
            int y = ROW_Y + i * ROW_PITCH;
            boolean hasBelt = be != null && be.hasBeltOn(face);
            // -1 is shown as the translated unset text. With no tunnel, every row shows it dimmed.
            int freq = be == null ? WarpTunnelBlockEntity.NO_FACE_FREQUENCY : be.getFaceFrequency(face);
            String freqText = freq == WarpTunnelBlockEntity.NO_FACE_FREQUENCY
                    ? Component.translatable("block.avaritia_singularity_stress.warp_tunnel.config.unset").getString()
                    : String.valueOf(freq);
            g.drawString(font, faceName(face).getString(), LABEL_X, y, hasBelt ? 0xFFFFFF : 0x7F7F7F, false);
            // Frequency column at x 38, between the face name and the steppers at 116.
            g.drawString(font, freqText, 38, y, hasBelt ? 0xFFFFFF : 0x7F7F7F, false);
        }
    }

    /** Localized cardinal/vertical face name. */
    private static Component faceName(Direction face) {
        // UP and DOWN are never in FACES, but a switch expression over the enum must cover every
        // constant.
        return switch (face) {
            case NORTH -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.north");
            case EAST -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.east");
            case SOUTH -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.south");
            case WEST -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.west");
            case UP -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.up");
            case DOWN -> Component.translatable("block.avaritia_singularity_stress.warp_tunnel.dir.down");
        };
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn last so they overlay the widgets.
        renderTooltip(g, mouseX, mouseY);
    }
}

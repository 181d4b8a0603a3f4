package committee.nova.avaritia_singularity_stress.init.client.screen;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Check-box that swaps between two pre-drawn textures; the label is drawn
 * over the stretched label slice. */
public class SpriteCheckBox extends Button {

    /** Unchecked ({@code check_box_off.png}) and checked ({@code check_box_on.png}) states. */
    public static final ResourceLocation OFF = ResourceLocation.fromNamespaceAndPath(
            "avaritia_singularity_stress", "textures/gui/check_box_off.png");
    public static final ResourceLocation ON = ResourceLocation.fromNamespaceAndPath(
            "avaritia_singularity_stress", "textures/gui/check_box_on.png");

    private static final int TEX_W = 64;
    private static final int TEX_H = 14;
    /** Right box portion cropped off the texture; the label portion stretches. */
    private static final int LABEL_W = TEX_W - 16;
    /**
     * Texture columns: the label slice is u 0..47 and the box slice is u 48..61.
     */
    private static final int BOX_W = 14;

    private static final int TEXT_COLOR = 0x303030;
    private static final int TEXT_COLOR_DISABLED = 0x8A8A8A;

    private final Font font;
    private final BooleanSupplier state;
    /**
     * Kept separately because the drawn text may be a shortened copy. getMessage still returns the
     * full label.
     */
    private final Component label;

    public SpriteCheckBox(Font font, int x, int y, int width, int height, BooleanSupplier state,
                          Component label, OnPress onPress) {
        super(x, y, width, height, label, onPress, DEFAULT_NARRATION);
        this.font = font;
        this.state = state;
        this.label = label;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // State is polled every frame, so the box follows the supplier without being notified of
        // changes.
        ResourceLocation tex = state.getAsBoolean() ? ON : OFF;
        // Stretch the label slice to fill and pin the original box slice to the right edge.
        int labelW = Math.max(0, getWidth() - BOX_W);
        // A width of 14 or less leaves no label slice.
        if (labelW > 0) {
            g.blit(tex, getX(), getY(), labelW, getHeight(), 0f, 0f, LABEL_W, TEX_H, TEX_W, TEX_H);
        }
        // The box keeps its 14 px width. Only the label slice stretches.
        g.blit(tex, getX() + labelW, getY(), BOX_W, getHeight(), LABEL_W, 0f, BOX_W, TEX_H, TEX_W, TEX_H);

        // Hover highlight drawn over the sprite.
        if (isActive() && isHoveredOrFocused()) {
            // Inset 1 px on every side. Alpha 0x1C is a fainter wash than SpriteButton's.
            g.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1,
                    getY() + getHeight() - 1, 0x1CFFFFFF);
        }

        int color = isActive() ? TEXT_COLOR : TEXT_COLOR_DISABLED;
        // Left-aligned label, cut down to fit the label slice.
        int textY = getY() + (getHeight() - 8) / 2;
        // Example: width 78 gives labelW 64 and 54 px for text.
        int available = Math.max(0, labelW - 10); // 5px padding each side
        Component shown = font.width(label) <= available
                ? label
                : Component.literal(font.plainSubstrByWidth(label.getString(), available));
        g.drawString(font, shown, getX() + 5, textY, color, false);
    }
}

package committee.nova.avaritia_singularity_stress.init.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A GUI button drawn as a three-slice (9-slice style) horizontal bar so the
 * body stays a single colour at any width: a 2px cap is sampled at both ends and the
 * middle column is stretched to fill. The label is drawn centred; the bar is never repeated.
 */
public class SpriteButton extends Button {

    /** 64x14: rows y0..13; cap source u = 0 and u = 62, mid u = 2..59. */
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "avaritia_singularity_stress", "textures/gui/button.png");

    private static final int TEX_W = 64;
    private static final int TEX_H = 14;
    /**
     * Caps are 2 px wide both on screen and in the texture.
     */
    private static final int CAP = 2;
    private static final int MID_U = 2;
    private static final int MID_W = 58;

    private static final int TEXT_COLOR = 0x303030;
    private static final int TEXT_COLOR_DISABLED = 0x8A8A8A;

    private final Font font;

    public SpriteButton(Font font, int x, int y, int width, int height, Component label,
                        OnPress onPress) {
        super(x, y, width, height, label, onPress, DEFAULT_NARRATION);
        this.font = font;
    }

    /** Draw a {@code width}x{@code height} three-slice button bar at {@code (x, y)}.
     * Shared by every button of this style. Widths under {@code 2 * CAP} clamp the caps to half. */
    public static void drawBar(GuiGraphics g, ResourceLocation texture, int x, int y, int width, int height) {
        // Example: width 3 gives cap 1 and a 1 px middle. Width 1 gives cap 0, so only the
        // stretched middle is drawn.
        int cap = Math.min(CAP, Math.max(0, width / 2));
        int midW = width - cap * 2;
        if (cap > 0) {
            g.blit(texture, x, y, cap, height, 0f, 0f, cap, TEX_H, TEX_W, TEX_H);
            // The right cap always samples from u = 62, so a clamped 1 px cap takes only column
            // 62.
            g.blit(texture, x + width - cap, y, cap, height, TEX_W - CAP, 0f, cap, TEX_H, TEX_W, TEX_H);
        }
        if (midW > 0) {
            // The 58-column middle is scaled to midW, not tiled.
            g.blit(texture, x + cap, y, midW, height, MID_U, 0f, MID_W, TEX_H, TEX_W, TEX_H);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        drawBar(g, TEXTURE, getX(), getY(), getWidth(), getHeight());

        // The sprite has no hover state, so brighten the body when active and hovered/focused.
        if (isActive() && isHoveredOrFocused()) {
            // Inset 2 px sideways, matching the caps, and 1 px vertically. Alpha 0x26 gives a
            // light white wash.
            g.fill(getX() + CAP, getY() + 1, getX() + getWidth() - CAP,
                    getY() + getHeight() - 1, 0x26FFFFFF);
        }

        // Inactive buttons draw their label greyed out.
        int color = isActive() ? TEXT_COLOR : TEXT_COLOR_DISABLED;
        Component msg = getMessage();
        // Centred by measured width. A label wider than the button spills equally past both sides.
        int textX = getX() + (getWidth() - font.width(msg)) / 2;
        // 8 is the line height used for vertical centring. Height 13 puts the text 2 px down.
        int textY = getY() + (getHeight() - 8) / 2;
        g.drawString(font, msg, textX, textY, color, false);
    }
}

package committee.nova.avaritia_singularity_stress.init.client.screen;

import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector.KineticNeutronCollectorMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * This is the container screen for the kinetic neutron collector. It draws the progress arrow from
 * the menu's synced values; unlike the compressor it has no material bar.
 */
public class KineticNeutronCollectorScreen extends AbstractContainerScreen<KineticNeutronCollectorMenu> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress",
                    "textures/gui/machine/kinetic_neutron_collector.png");

    private static final int PROGRESS_BAR_X = 89;
    private static final int BAR_Y = 35;
    private static final int BAR_HEIGHT = 16;
    private static final int PROGRESS_BAR_U = 176;
    private static final int PROGRESS_BAR_V = 0;
    private static final int PROGRESS_BAR_MAX_W = 22;

    public KineticNeutronCollectorScreen(KineticNeutronCollectorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        this.inventoryLabelY = 72;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        // At least 1, so a period of 0 or less never divides by zero. Progress 30 of period 60
        // gives 30 * 22 / 60 = 11 pixels; the long cast keeps large values from overflowing.
        int period = Math.max(1, this.menu.getPeriod());
        int progress = Mth.clamp(this.menu.getProgress(), 0, period);
        int filled = (int) ((long) progress * PROGRESS_BAR_MAX_W / period);
        if (filled > 0) {
            graphics.blit(TEXTURE, this.leftPos + PROGRESS_BAR_X, this.topPos + BAR_Y,
                    PROGRESS_BAR_U, PROGRESS_BAR_V, filled + 1, BAR_HEIGHT);
        }
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderTooltip(graphics, mouseX, mouseY);

        int barLeft = this.leftPos + PROGRESS_BAR_X;
        int barTop = this.topPos + BAR_Y;
        // The hit box is the full 22 by 16 arrow; right and bottom edges are exclusive.
        if (mouseX < barLeft || mouseX >= barLeft + PROGRESS_BAR_MAX_W
                || mouseY < barTop || mouseY >= barTop + BAR_HEIGHT) return;

        int period = Math.max(1, this.menu.getPeriod());
        int progress = Mth.clamp(this.menu.getProgress(), 0, period);
        graphics.renderComponentTooltip(this.font, List.of(Component.literal(progress + " / " + period)), mouseX, mouseY);
    }
}

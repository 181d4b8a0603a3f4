/*
 * Draws the compressor's container screen: the background texture, then two left-to-right fill
 * bars sized from the menu's material count and progress values, plus a tooltip over the material
 * bar. renderBg works out each bar's width from those menu getters. render calls the parent and
 * then renderTooltip. When the cursor is inside the material bar, renderTooltip adds the item's
 * name, read from the client-side block entity, and a count line.
 */
package committee.nova.avaritia_singularity_stress.init.client.screen;

import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorBlockEntity;
import committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor.KineticNeutronCompressorMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class KineticNeutronCompressorScreen extends AbstractContainerScreen<KineticNeutronCompressorMenu> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress",
                    "textures/gui/machine/kinetic_neutron_compressor.png");

    /**
     * Bar positions are offsets from leftPos/topPos. The U/V pairs point at the filled-bar sprites
     * in the same 256x256 texture, right of the 176-wide background.
     */
    private static final int MATERIAL_BAR_X = 63;
    private static final int PROGRESS_BAR_X = 89;
    private static final int BAR_Y = 35;
    private static final int BAR_HEIGHT = 16;
    private static final int MATERIAL_BAR_U = 176;
    private static final int MATERIAL_BAR_V = 18;
    private static final int MATERIAL_BAR_MAX_W = 16;
    private static final int PROGRESS_BAR_U = 176;
    private static final int PROGRESS_BAR_V = 0;
    private static final int PROGRESS_BAR_MAX_W = 22;

    public KineticNeutronCompressorScreen(KineticNeutronCompressorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // Moves the player inventory label to y 72 to fit the 166-high background.
        this.inventoryLabelY = 72;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        int required = this.menu.getMaterialRequired();
        if (required > 0) {
            int material = Mth.clamp(this.menu.getMaterialCount(), 0, required);
            // Widening to long keeps material * 16 from overflowing. For example, 5 of 20 required
            // gives 5*16/20 = 4 pixels. The blit then draws filledW + 1 columns, so a full bar is
            // 17 wide.
            int filledW = (int) ((long) material * MATERIAL_BAR_MAX_W / required);
            if (filledW > 0) {
                graphics.blit(TEXTURE, this.leftPos + MATERIAL_BAR_X, this.topPos + BAR_Y,
                        MATERIAL_BAR_U, MATERIAL_BAR_V, filledW + 1, BAR_HEIGHT);
            }
        }

        // Period is floored at 1 so a zero or negative value cannot divide by zero. Clamping
        // progress keeps the bar at most 22 pixels; for example, 30 of 60 gives 11.
        int period = Math.max(1, this.menu.getPeriod());
        int progress = Mth.clamp(this.menu.getProgress(), 0, period);
        int filledP = (int) ((long) progress * PROGRESS_BAR_MAX_W / period);
        if (filledP > 0) {
            graphics.blit(TEXTURE, this.leftPos + PROGRESS_BAR_X, this.topPos + BAR_Y,
                    PROGRESS_BAR_U, PROGRESS_BAR_V, filledP + 1, BAR_HEIGHT);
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

        int barLeft = this.leftPos + MATERIAL_BAR_X;
        int barTop = this.topPos + BAR_Y;
        // The hit test covers only the 16x16 material bar, with the right and bottom edges
        // excluded. Outside it, only the parent's slot tooltip appears.
        if (mouseX < barLeft || mouseX >= barLeft + MATERIAL_BAR_MAX_W
                || mouseY < barTop || mouseY >= barTop + BAR_HEIGHT) return;

        List<Component> tooltip = new ArrayList<>();
        int material = this.menu.getMaterialCount();
        int required = this.menu.getMaterialRequired();
        // Counts below 1 show only the empty line. Otherwise the item name appears if found, then
        // the unclamped material / required count.
        if (material < 1) {
            tooltip.add(Component.translatable("gui.avaritia_singularity_stress.empty")
                    .withStyle(ChatFormatting.WHITE));
        } else {
            var materialStack = getMaterialStack();
            if (!materialStack.isEmpty()) tooltip.add(materialStack.getHoverName());
            tooltip.add(Component.literal(material + " / " + required));
        }
        graphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
    }

    private ItemStack getMaterialStack() {
        // Looks up the block entity in the client level at the menu's position. It returns EMPTY
        // when there is no level or the entity is another type, so the tooltip then shows only the
        // count.
        if (this.minecraft == null || this.minecraft.level == null) return ItemStack.EMPTY;
        var blockEntity = this.minecraft.level.getBlockEntity(this.menu.getBlockPos());
        return blockEntity instanceof KineticNeutronCompressorBlockEntity compressor
                ? compressor.getMaterialStack()
                : ItemStack.EMPTY;
    }
}

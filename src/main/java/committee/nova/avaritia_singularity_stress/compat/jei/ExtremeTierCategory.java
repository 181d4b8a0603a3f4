/*
 * Shows tiered crafting recipes in a JEI category drawn in Create's style, with the output slot, a
 * down arrow and an animated crafter at fixed positions, and the inputs laid out as a grid. The
 * grid is centred on the point (53, 53) and shrunk so its longest side stays within MAX_SIZE
 * pixels. setRecipe places the item slots and draw paints their backgrounds. Both get padding,
 * scale and grid width from the same static helpers, so each item lands on its background. Input
 * items are drawn by a record renderer that scales the pose stack to the recipe's scale.
 */
package committee.nova.avaritia_singularity_stress.compat.jei;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import committee.nova.mods.avaritia.api.common.crafting.ITierCraftingRecipe;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4fStack;

public class ExtremeTierCategory extends CreateRecipeCategory<ITierCraftingRecipe> {
    /**
     * Upper bound in pixels for the longest side of the input grid; getScale only drops below 1
     * when an unscaled grid would be larger than this.
     */
    private static final int MAX_SIZE = 100;
    /**
     * Distance in pixels between neighbouring slot origins at scale 1.
     */
    private static final int SLOT_STEP = 19;

    /**
     * A single animated crafter per category instance, shared by every recipe it draws.
     */
    private final AnimatedExtremeCrafter crafter = new AnimatedExtremeCrafter();

    public ExtremeTierCategory(Info<ITierCraftingRecipe> info) {
        super(info);
    }

    @Override
    protected void setRecipe(IRecipeLayoutBuilder builder, ITierCraftingRecipe recipe, IFocusGroup focuses) {
        // Placed one pixel inside the output background drawn at 133,80 in draw; reading registry
        // access needs a loaded client level.
        builder
                .addSlot(RecipeIngredientRole.OUTPUT, 134, 81)
                .addItemStack(recipe.getResultItem(Minecraft.getInstance().level.registryAccess()));

        final int paddingX = getXPadding(recipe);
        final int paddingY = getYPadding(recipe);
        final float scale = getScale(recipe);
        // Scale depends only on the recipe, so one renderer serves all of its input slots.
        final ScaleAwareRenderer itemRenderer = new ScaleAwareRenderer(scale);

        final NonNullList<Ingredient> ings = recipe.getIngredients();
        final int width = getWidth(recipe);

        for (int i = 0; i < ings.size(); i++) {
            final Ingredient ing = ings.get(i);

            // Row-major layout: index i sits in column i % width and row i / width, offset 1 pixel
            // into its background; the cast truncates the whole sum, e.g. width 9 gives scale
            // ≈0.585, so i = 10 lands at paddingX + 1 + 11.1, which becomes paddingX + 12.
            final int x = (int) (paddingX + 1 + i % width * SLOT_STEP * scale);
            final int y = (int) (paddingY + 1 + i / width * SLOT_STEP * scale);

            builder
                    .addSlot(RecipeIngredientRole.INPUT, x, y)
                    .setCustomRenderer(VanillaTypes.ITEM_STACK, itemRenderer)
                    .addIngredients(ing);
        }
    }

    @Override
    protected void draw(ITierCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        final float scale = getScale(recipe);
        final int paddingX = getXPadding(recipe);
        final int paddingY = getYPadding(recipe);

        // The push/pop pair keeps the grid translation away from the fixed-position output slot,
        // arrow and crafter drawn after it.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(paddingX, paddingY, 0);

        final NonNullList<Ingredient> ingredients = recipe.getIngredients();
        final int width = getWidth(recipe);
        final int height = getHeight(recipe);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int i = y * width + x;

                // Cells beyond the ingredient list are skipped, e.g. 10 unshaped ingredients give
                // a 4×4 grid whose last 6 cells have no entry.
                if (i >= ingredients.size()) {
                    continue;
                }

                final Ingredient entry = ingredients.get(i);

                // Empty ingredients still got a slot in setRecipe, but no background is drawn for
                // them.
                if (!entry.isEmpty()) {
                    guiGraphics.pose().pushPose();
                    // Translating before scaling keeps cell offsets in unscaled pixels while the
                    // slot texture itself is shrunk.
                    guiGraphics.pose().translate(x * SLOT_STEP * scale, y * SLOT_STEP * scale, 0);
                    guiGraphics.pose().scale(scale, scale, scale);
                    AllGuiTextures.JEI_SLOT.render(guiGraphics, 0, 0);
                    guiGraphics.pose().popPose();
                }
            }
        }

        guiGraphics.pose().popPose();

        AllGuiTextures.JEI_SLOT.render(guiGraphics, 133, 80);

        AllGuiTextures.JEI_DOWN_ARROW.render(guiGraphics, 128, 59);

        crafter.draw(guiGraphics, 129, 25);
    }

    /**
     * Shaped recipes use their pattern size; any other recipe is treated as a square grid.
     */
    private static int getWidth(ITierCraftingRecipe recipe) {
        if (recipe instanceof ShapedTableCraftingRecipe shaped) {
            return shaped.pattern.width();
        }
        return squareSide(recipe);
    }

    private static int getHeight(ITierCraftingRecipe recipe) {
        if (recipe instanceof ShapedTableCraftingRecipe shaped) {
            return shaped.pattern.height();
        }
        return squareSide(recipe);
    }

    /**
     * Smallest square side holding all ingredients, e.g. 10 ingredients give ceil(3.16) = 4; the
     * floor of 1 keeps an empty recipe from giving width 0, which would break the modulo and
     * division in setRecipe.
     */
    private static int squareSide(ITierCraftingRecipe recipe) {
        final int count = recipe.getIngredients().size();
        return Math.max(1, (int) Math.ceil(Math.sqrt(count)));
    }

    /**
     * Example: a longest side of 9 gives 100 / 171 ≈ 0.585, while a side of 5 gives 100 / 95 > 1
     * and is capped at 1.
     */
    private static float getScale(ITierCraftingRecipe recipe) {
        final int maxSide = Math.max(getWidth(recipe), getHeight(recipe));
        return Math.min(1, MAX_SIZE / (SLOT_STEP * (float) maxSide));
    }

    /**
     * Subtracts half the scaled grid width from 53 to centre the grid, e.g. width 3 at scale 1
     * gives 53 − 28 = 25, and width 9 at ≈0.585 gives 53 − 50 = 3.
     */
    private static int getXPadding(ITierCraftingRecipe recipe) {
        return 53 - (int) (getScale(recipe) * getWidth(recipe) * SLOT_STEP * 0.5);
    }

    private static int getYPadding(ITierCraftingRecipe recipe) {
        return 53 - (int) (getScale(recipe) * getHeight(recipe) * SLOT_STEP * 0.5);
    }

    private record ScaleAwareRenderer(float scale) implements IIngredientRenderer<ItemStack> {

        /**
         * A non-positive scale is replaced by 1 so the reported slot size never becomes zero or
         * negative.
         */
        private ScaleAwareRenderer {
            if (scale <= 0) {
                scale = 1;
            }
        }

        @Override
        public void render(GuiGraphics guiGraphics, @NotNull ItemStack stack) {
            final PoseStack poseStack = guiGraphics.pose();

            poseStack.pushPose();
            // The scale applies about the current origin, so the 16-pixel item and its decorations
            // shrink together.
            poseStack.scale(scale, scale, scale);

            if (!stack.isEmpty()) {
                // The model-view matrix is pushed and reapplied before item drawing, with depth
                // testing on, and popped and reapplied afterwards so later GUI drawing sees the
                // matrix restored.
                final Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();

                modelViewStack.pushMatrix();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.enableDepthTest();

                final Minecraft minecraft = Minecraft.getInstance();
                final Font font = getFontRenderer(minecraft, stack);

                guiGraphics.renderItem(stack, 0, 0);
                // Draws the stack count and durability bar at the same scaled origin as the item.
                guiGraphics.renderItemDecorations(font, stack, 0, 0, null);

                RenderSystem.disableBlend();

                modelViewStack.popMatrix();
                RenderSystem.applyModelViewMatrix();
            }

            poseStack.popPose();
        }

        @Override
        public List<Component> getTooltip(ItemStack stack, TooltipFlag tooltipFlag) {
            final Minecraft minecraft = Minecraft.getInstance();
            final Player player = minecraft.player;

            // Runtime and linkage errors from an item's tooltip code are caught, and a single red
            // translated error line is shown in place of the tooltip.
            try {
                return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), player, tooltipFlag);
            } catch (RuntimeException | LinkageError e) {
                final List<Component> textComponents = new ArrayList<>();
                final MutableComponent crash = Component.translatable("jei.tooltip.error.crash");
                textComponents.add(crash.withStyle(ChatFormatting.RED));
                return textComponents;
            }
        }

        @Override
        public int getWidth() {
            // Reported slot size follows the scale, e.g. 16 × 0.585 = 9.36 truncates to 9 pixels.
            return (int) (16.0F * scale);
        }

        @Override
        public int getHeight() {
            return (int) (16.0F * scale);
        }
    }
}

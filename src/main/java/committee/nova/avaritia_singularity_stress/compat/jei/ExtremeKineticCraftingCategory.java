/*
 * Lays out JEI pages for extreme kinetic crafting recipes whose grids can be too large for the
 * drawing area. getScale shrinks the 19-pixel slot step so that the larger grid side fits within
 * MAX_SIZE pixels, and the padding helpers centre the scaled grid on 53. setRecipe places
 * ingredient slots at those scaled positions with a renderer that draws the items at the same
 * scale, and draw paints matching slot backgrounds under them, so both must use the same scale,
 * padding and width. The result slot, arrow and animated crafter sit at fixed positions on the
 * right.
 */
package committee.nova.avaritia_singularity_stress.compat.jei;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;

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

public class ExtremeKineticCraftingCategory extends CreateRecipeCategory<ExtremeKineticCraftingRecipe> {
    /**
     * This is the pixel budget for the larger side of the ingredient grid.
     */
    private static final int MAX_SIZE = 100;
    /**
     * This is the distance in pixels between slot origins at scale 1.
     */
    private static final int SLOT_STEP = 19;
    private static final int RESULT_X = 134;
    private static final int RESULT_Y = 81;

    private final AnimatedExtremeCrafter crafter = new AnimatedExtremeCrafter();

    public ExtremeKineticCraftingCategory(CreateRecipeCategory.Info<ExtremeKineticCraftingRecipe> info) {
        super(info);
    }

    @Override
    protected void setRecipe(IRecipeLayoutBuilder builder, ExtremeKineticCraftingRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.OUTPUT, RESULT_X, RESULT_Y).addItemStack(getResultItem(recipe));

        int xPadding = getXPadding(recipe);
        int yPadding = getYPadding(recipe);
        float scale = getScale(recipe);
        ScaleAwareRenderer renderer = new ScaleAwareRenderer(scale);
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        int width = getWidth(recipe);

        for (int i = 0; i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            // Ingredients are laid out row-major: column i % width and row i / width. Example: a
            // 9-wide grid gives scale 100/171 ≈ 0.585 and xPadding 53-50 = 3, so i = 10 (column 1)
            // lands at x = (int)(3+1+19*0.585) = 15.
            int slotX = (int) (xPadding + 1 + (i % width) * SLOT_STEP * scale);
            int slotY = (int) (yPadding + 1 + (i / width) * SLOT_STEP * scale);
            builder.addSlot(RecipeIngredientRole.INPUT, slotX, slotY)
                    .setCustomRenderer(VanillaTypes.ITEM_STACK, renderer)
                    .addIngredients(ingredient);
        }
    }

    @Override
    protected void draw(ExtremeKineticCraftingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        float scale = getScale(recipe);
        int xPadding = getXPadding(recipe);
        int yPadding = getYPadding(recipe);

        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(xPadding, yPadding, 0);
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        int width = getWidth(recipe);
        int height = getHeight(recipe);
        grid:
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int index = row * width + col;
                // The ingredient list may be shorter than width*height, so drawing stops at its
                // end.
                if (index >= ingredients.size()) {
                    break grid;
                }
                // Empty ingredients get no background, although setRecipe still creates a slot for
                // each of them.
                if (ingredients.get(index).isEmpty()) {
                    continue;
                }
                guiGraphics.pose().pushPose();
                // The translation is applied before scaling, so the offsets are in unscaled pixels
                // and match the positions from setRecipe; the background sits one pixel up and
                // left of the slot, the same -1 offset used for the result slot.
                guiGraphics.pose().translate(col * SLOT_STEP * scale, row * SLOT_STEP * scale, 0);
                guiGraphics.pose().scale(scale, scale, scale);
                AllGuiTextures.JEI_SLOT.render(guiGraphics, 0, 0);
                guiGraphics.pose().popPose();
            }
        }
        guiGraphics.pose().popPose();

        AllGuiTextures.JEI_SLOT.render(guiGraphics, RESULT_X - 1, RESULT_Y - 1);
        AllGuiTextures.JEI_DOWN_ARROW.render(guiGraphics, 128, 59);
        crafter.draw(guiGraphics, 129, 25);
    }

    private static int getWidth(ExtremeKineticCraftingRecipe recipe) {
        return recipe.getWidth();
    }

    private static int getHeight(ExtremeKineticCraftingRecipe recipe) {
        return recipe.getHeight();
    }

    /**
     * Example: a 3x3 grid gives 100/57 ≈ 1.75, which is capped at 1, while a 9x9 grid gives about
     * 0.585. The cap means small grids are never enlarged.
     */
    private static float getScale(ExtremeKineticCraftingRecipe recipe) {
        int maxSide = Math.max(getWidth(recipe), getHeight(recipe));
        return Math.min(1.0f, (float) MAX_SIZE / (SLOT_STEP * maxSide));
    }

    private static int getXPadding(ExtremeKineticCraftingRecipe recipe) {
        // This subtracts half the scaled grid width from the centre line at 53. Example: a 3x3
        // grid at scale 1 gives 53 - (int)28.5 = 25.
        return 53 - (int) (getScale(recipe) * getWidth(recipe) * SLOT_STEP * 0.5);
    }

    private static int getYPadding(ExtremeKineticCraftingRecipe recipe) {
        return 53 - (int) (getScale(recipe) * getHeight(recipe) * SLOT_STEP * 0.5);
    }

    private record ScaleAwareRenderer(float scale) implements IIngredientRenderer<ItemStack> {
        private ScaleAwareRenderer {
            // The compact constructor replaces a non-positive scale with 1, so the reported slot
            // size is never zero or negative.
            if (scale <= 0f) {
                scale = 1f;
            }
        }

        @Override
        public void render(GuiGraphics guiGraphics, @NotNull ItemStack ingredient) {
            PoseStack poseStack = guiGraphics.pose();
            poseStack.pushPose();
            // The scale is applied around drawing at 0,0, so a 16-pixel item shrinks to the slot's
            // scaled size.
            poseStack.scale(scale, scale, scale);

            if (!ingredient.isEmpty()) {
                // The model-view matrix is pushed and re-applied here, then popped and re-applied
                // after drawing, so the global render state returns to what it was.
                Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
                modelViewStack.pushMatrix();
                RenderSystem.applyModelViewMatrix();
                RenderSystem.enableDepthTest();

                Minecraft minecraft = Minecraft.getInstance();
                Font font = getFontRenderer(minecraft, ingredient);
                guiGraphics.renderItem(ingredient, 0, 0);
                // The decorations, such as the count overlay, are drawn with the font chosen for
                // this ingredient by getFontRenderer.
                guiGraphics.renderItemDecorations(font, ingredient, 0, 0, null);
                RenderSystem.disableBlend();
                modelViewStack.popMatrix();
                RenderSystem.applyModelViewMatrix();
            }

            poseStack.popPose();
        }

        @Override
        public List<Component> getTooltip(ItemStack ingredient, TooltipFlag tooltipFlag) {
            Minecraft minecraft = Minecraft.getInstance();
            Player player = minecraft.player;
            // Runtime and linkage errors thrown while building the tooltip are caught and replaced
            // with a single red error line, so a bad item does not propagate the failure.
            try {
                return ingredient.getTooltipLines(Item.TooltipContext.of(minecraft.level), player, tooltipFlag);
            } catch (RuntimeException | LinkageError e) {
                List<Component> tooltip = new ArrayList<>();
                MutableComponent crash = Component.translatable("jei.tooltip.error.crash");
                tooltip.add(crash.withStyle(ChatFormatting.RED));
                return tooltip;
            }
        }

        @Override
        public int getWidth() {
            // The slot size is reported as 16 times the scale, so JEI's area for the slot matches
            // the drawn item. Example: scale 0.585 gives 9.
            return (int) (16 * scale);
        }

        @Override
        public int getHeight() {
            return (int) (16 * scale);
        }
    }
}

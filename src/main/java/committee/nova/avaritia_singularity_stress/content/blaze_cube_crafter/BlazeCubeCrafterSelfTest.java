/*
 * Runs a one-shot in-world check of the blaze cube crafter, only when the JVM system property in
 * ENABLE_PROPERTY is true, on the first server tick at or after tick 20. runAll clears a fixed
 * overworld volume, places crafters through place, and passes each boolean outcome to check, which
 * logs a PASS/FAIL line and returns 1 or 0 to add to pass. The recipe cases replace the whole
 * recipe manager contents through setRecipes and reseed each crafter's grid with setIronGrid
 * before it is tried, so every attempt sees a known recipe set and one iron ingot. The server is
 * halted at the end whatever the outcome.
 */
package committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeConnectedInputHandler;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeCrafterHelper;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;
import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapelessTableCraftingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.apache.commons.lang3.tuple.Pair;

/** 炽骨立方合成机自测(-Davaritia.blaze_cube_crafter.selftest):
 *  canConnect 双向连通/隔断、箭头链与库存组(跨终焉动力拒绝)、工作台阈值接收 */
@EventBusSubscriber(modid = "avaritia_singularity_stress")
public final class BlazeCubeCrafterSelfTest {
    private static final String ENABLE_PROPERTY = "avaritia.blaze_cube_crafter.selftest";
    /**
     * Static and never reset, so the test runs at most once per JVM.
     */
    private static boolean finished = false;

    private BlazeCubeCrafterSelfTest() {
    }

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        // Boolean.getBoolean is true only when the system property holds the text "true", ignoring
        // case.
        if (!Boolean.getBoolean(ENABLE_PROPERTY) || finished) return;
        // Waits until the server has ticked 20 times, about one second at the normal 20 ticks per
        // second.
        if (event.getServer().getTickCount() < 20) return;
        // Set before runAll so that a throwing run is not retried on the next tick.
        finished = true;
        runAll(event.getServer());
    }

    private static void runAll(final MinecraftServer server) {
        ServerLevel level = server.overworld();
        List<String> result = new ArrayList<>();
        int pass = 0;
        // Hard-coded count of check calls: 1 + 5 + 1 + 1 + 1 + 1 + 1 + 2 + 2 + 4×2 from tierCase +
        // 2 + 3 + 2 = 30, so adding a check needs this updated.
        int total = 30;
        try {
            // The inclusive box x −1..10, y 99..122, z −1..25 covers every placement below, from
            // (0,100,0) up to (9,100,12) and (4,120,0).
            for (BlockPos p : BlockPos.betweenClosed(-1, 99, -1, 10, 122, 25)) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // The box spans the same block volume as the cleared area, with max corners one past
            // the inclusive block bounds, so loose item entities there are removed too.
            level.getEntitiesOfClass(ItemEntity.class,
                    new AABB(-1.0, 99.0, -1.0, 11.0, 123.0, 26.0)).forEach(Entity::discard);

            Block blaze = ModBlocks.BLAZE_CUBE_CRAFTER.get();
            Block mech = ModBlocks.EXTREME_MECHANICAL_CRAFTER.get();
            Block smith = ModBlocks.EXTREME_SMITHING_CRAFTER.get();

            // 1. 注册·放置
            ExtremeMechanicalCrafterBlockEntity placed = place(level, new BlockPos(0, 100, 0), blaze);
            // Passes only if the registered entity for this block is the blaze subclass.
            pass += check(result, "注册·放置得到炽骨实体", placed instanceof BlazeCubeCrafterBlockEntity);

            // 2. canConnect 双向矩阵
            BlockState bs = blaze.defaultBlockState();
            BlockState ms = mech.defaultBlockState();
            BlockState ss = smith.defaultBlockState();
            // Expected matrix: blaze links only to blaze, while mechanical and smithing crafters
            // link to each other and themselves.
            pass += check(result, "canConnect 炽骨↔炽骨", ExtremeCrafterHelper.canConnect(bs, bs));
            pass += check(result, "canConnect 炽骨↔终焉动力=否", !ExtremeCrafterHelper.canConnect(bs, ms));
            pass += check(result, "canConnect 炽骨↔终焉锻造=否", !ExtremeCrafterHelper.canConnect(bs, ss));
            pass += check(result, "canConnect 终焉动力↔锻造=是", ExtremeCrafterHelper.canConnect(ms, ss));
            pass += check(result, "canConnect 终焉动力↔终焉动力=是", ExtremeCrafterHelper.canConnect(ms, ms));

            // 3. 竖向隔断
            ExtremeMechanicalCrafterBlockEntity lowBlaze = place(level, new BlockPos(0, 100, 8), blaze);
            // Every crafter from place points UP, so the lower crafter's arrow targets the block
            // directly above it.
            place(level, new BlockPos(0, 101, 8), mech);
            pass += check(result, "箭头链 炽骨→终焉动力 被隔断",
                    ExtremeRecipeGridHandler.getTargetingCrafter(lowBlaze) == null);

            // 4. 竖向连通(炽骨→炽骨)
            ExtremeMechanicalCrafterBlockEntity lowBlaze2 = place(level, new BlockPos(0, 100, 12), blaze);
            ExtremeMechanicalCrafterBlockEntity topBlaze2 = place(level, new BlockPos(0, 101, 12), blaze);
            pass += check(result, "箭头链 炽骨→炽骨 连通",
                    ExtremeRecipeGridHandler.getTargetingCrafter(lowBlaze2) == topBlaze2);

            // 5. 竖向连通(终焉动力→锻造)
            ExtremeMechanicalCrafterBlockEntity lowMech = place(level, new BlockPos(0, 100, 16), mech);
            ExtremeMechanicalCrafterBlockEntity topSmith = place(level, new BlockPos(0, 101, 16), smith);
            pass += check(result, "箭头链 终焉动力→锻造 仍连通",
                    ExtremeRecipeGridHandler.getTargetingCrafter(lowMech) == topSmith);

            // 6. 前置链:顶端终焉动力的前置不含底下炽骨
            ExtremeMechanicalCrafterBlockEntity topMech = place(level, new BlockPos(0, 101, 20), mech);
            // Placed in the reverse order of case 7, with the top crafter first, while checking
            // the same kind of link from the top side.
            ExtremeMechanicalCrafterBlockEntity lowBlaze3 = place(level, new BlockPos(0, 100, 20), blaze);
            pass += check(result, "前置链 终焉动力 不含炽骨前置",
                    !ExtremeRecipeGridHandler.getPrecedingCrafters(topMech).contains(lowBlaze3));

            // 7. 前置链:炽骨含炽骨前置
            ExtremeMechanicalCrafterBlockEntity topBlaze4 = place(level, new BlockPos(0, 101, 24), blaze);
            ExtremeMechanicalCrafterBlockEntity lowBlaze4 = place(level, new BlockPos(0, 100, 24), blaze);
            pass += check(result, "前置链 炽骨 含炽骨前置",
                    ExtremeRecipeGridHandler.getPrecedingCrafters(topBlaze4).contains(lowBlaze4));

            // 8. 扳手:炽骨→终焉动力拒绝, 炽骨→炽骨允许
            BlockPos ref = new BlockPos(8, 100, 0);
            place(level, ref, blaze);
            place(level, ref.east(), mech);
            pass += check(result, "扳手 炽骨→终焉动力 拒绝",
                    !ExtremeConnectedInputHandler.shouldConnect(level, ref, Direction.EAST, Direction.EAST));
            // Replaces the east neighbour in place, so the same reference position and directions
            // are tested again with only the neighbour's type changed.
            place(level, ref.east(), blaze);
            pass += check(result, "扳手 炽骨→炽骨 允许",
                    ExtremeConnectedInputHandler.shouldConnect(level, ref, Direction.EAST, Direction.EAST));

            // 9. 库存组:跨终焉动力拒绝合并, 同系列正常
            BlockPos g1 = new BlockPos(8, 100, 8);
            BlockPos g2 = g1.east();
            ExtremeMechanicalCrafterBlockEntity c1 = place(level, g1, blaze);
            place(level, g2, mech);
            // A refused merge leaves c1 as controller of a group holding only its own entry, which
            // is what the next check expects.
            ExtremeConnectedInputHandler.toggleConnection(level, g1, g2);
            pass += check(result, "库存组 跨系列拒绝合并", c1.getInput().isController()
                    && c1.getInput().getData().size() == 1);

            BlockPos g3 = new BlockPos(8, 100, 12);
            BlockPos g4 = g3.east();
            ExtremeMechanicalCrafterBlockEntity c3 = place(level, g3, blaze);
            ExtremeMechanicalCrafterBlockEntity c4 = place(level, g4, blaze);
            ExtremeConnectedInputHandler.toggleConnection(level, g3, g4);
            // After a successful merge one of the two stops being controller, so the check accepts
            // either one.
            pass += check(result, "库存组 同系列正常合并", !c3.getInput().isController()
                    || !c4.getInput().isController());

            // 10. 工作台阈值:炽骨只接受档位 1/2, 终焉动力各档位都接受
            ExtremeMechanicalCrafterBlockEntity rb = place(level, new BlockPos(0, 120, 0), blaze);
            ExtremeMechanicalCrafterBlockEntity rm = place(level, new BlockPos(4, 120, 0), mech);
            // Each tierCase adds up to 2; the blaze crafter should succeed for tiers 1 and 2 and
            // fail for 3 and 4, while the mechanical crafter succeeds on all four.
            pass += tierCase(level, result, rb, rm, 1, true);
            pass += tierCase(level, result, rb, rm, 2, true);
            pass += tierCase(level, result, rb, rm, 3, false);
            pass += tierCase(level, result, rb, rm, 4, false);

            // 11. 动能合成:炽骨拒绝, 终焉动力接受
            ShapedRecipePattern pattern = ShapedRecipePattern.of(Map.of('A', Ingredient.of(Items.IRON_INGOT)), "A");
            // A one-cell pattern whose only key is an iron ingot, matching the single ingot that
            // setIronGrid puts at (0,0).
            ExtremeKineticCraftingRecipe kinetic = new ExtremeKineticCraftingRecipe("",
                    CraftingBookCategory.MISC, pattern, new ItemStack(Items.DIAMOND), true, true);
            // Replaces every loaded recipe with this one, so only it can match in this case.
            setRecipes(level, holder("selftest_kinetic", kinetic));
            // Reseeded before each attempt so a previous case's grid does not carry over.
            setIronGrid(rb);
            setIronGrid(rm);
            pass += check(result, "动能合成 炽骨拒绝",
                    ExtremeRecipeGridHandler.tryToApplyRecipe(level, rb) == null);
            pass += check(result, "动能合成 终焉动力接受",
                    ExtremeRecipeGridHandler.tryToApplyRecipe(level, rm) != null);

            // 12. 炽骨类型:炽骨与终焉动力都接受, 工作台分桶不可做
            BlazeCubeCraftingRecipe blazeCube = new BlazeCubeCraftingRecipe("",
                    CraftingBookCategory.MISC, pattern, new ItemStack(Items.GOLD_INGOT), true, true);
            setRecipes(level, holder("selftest_blaze_cube", blazeCube));
            setIronGrid(rb);
            setIronGrid(rm);
            pass += check(result, "炽骨类型 炽骨接受",
                    ExtremeRecipeGridHandler.tryToApplyRecipe(level, rb) != null);
            pass += check(result, "炽骨类型 终焉动力接受",
                    ExtremeRecipeGridHandler.tryToApplyRecipe(level, rm) != null);
            // A vanilla crafting lookup on a 1×1 iron input must find nothing, because the only
            // registered recipe is the blaze cube one.
            pass += check(result, "炽骨类型 工作台分桶不可做",
                    level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING,
                            CraftingInput.of(1, 1, List.of(new ItemStack(Items.IRON_INGOT))), level).isEmpty());

            // 13. 优先级:终焉动力取动能配方, 炽骨取炽骨专属配方
            level.getRecipeManager().replaceRecipes(List.of(
                    holder("selftest_kinetic", kinetic),
                    holder("selftest_blaze_cube", blazeCube)));
            // Both recipes are now registered and match the same grid, so the result item shows
            // which one each crafter picked: diamond for kinetic, gold for blaze cube.
            setIronGrid(rb);
            setIronGrid(rm);
            ItemStack rmGot = ExtremeRecipeGridHandler.tryToApplyRecipe(level, rm);
            ItemStack rbGot = ExtremeRecipeGridHandler.tryToApplyRecipe(level, rb);
            pass += check(result, "优先级 终焉动力动能在前",
                    rmGot != null && rmGot.is(Items.DIAMOND));
            pass += check(result, "优先级 炽骨取专属类型",
                    rbGot != null && rbGot.is(Items.GOLD_INGOT));

            // Every check line is logged after the summary, then ALL PASS appears only when pass
            // reaches 30.
            AvaritiaSingularityStressMod.LOGGER.info("[blaze-selftest] RESULT {}/{}", pass, total);
            result.forEach(line -> AvaritiaSingularityStressMod.LOGGER.info("[blaze-selftest] {}", line));
            AvaritiaSingularityStressMod.LOGGER.info("[blaze-selftest] DONE {}", pass == total ? "ALL PASS" : "HAS FAILURE");
        } catch (Exception e) {
            AvaritiaSingularityStressMod.LOGGER.error("[blaze-selftest] 异常", e);
        } finally {
            // Runs on success, failure or exception, so the process always stops after one run;
            // false means the call does not wait for the server thread to finish.
            server.halt(false);
        }
    }

    /** 工作台档位用例:单格无序配方, 分别检查炽骨与终焉动力 */
    private static int tierCase(final ServerLevel level, final List<String> out, final ExtremeMechanicalCrafterBlockEntity blaze,
                                final ExtremeMechanicalCrafterBlockEntity mech, final int tier, final boolean blazeAllowed) {
        // The first argument of NonNullList.of is the default value, so the list holds just one
        // ingredient, an iron ingot.
        NonNullList<Ingredient> ing = NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.IRON_INGOT));
        // The tier is the only thing that changes between the four tierCase calls, so the blaze
        // crafter's result shows which tiers it accepts.
        ShapelessTableCraftingRecipe recipe = new ShapelessTableCraftingRecipe(ing, new ItemStack(Items.DIAMOND), tier);
        setRecipes(level, holder("selftest_tier_" + tier, recipe));
        setIronGrid(blaze);
        setIronGrid(mech);
        boolean blazeGot = ExtremeRecipeGridHandler.tryToApplyRecipe(level, blaze) != null;
        boolean mechGot = ExtremeRecipeGridHandler.tryToApplyRecipe(level, mech) != null;
        int p = 0;
        // Passes when the outcome matches the expectation, so for tier 3 it passes only if the
        // blaze crafter got null.
        p += check(out, "档位" + tier + " 炽骨" + (blazeAllowed ? "接受" : "拒绝"), blazeGot == blazeAllowed);
        p += check(out, "档位" + tier + " 终焉动力接受", mechGot);
        return p;
    }

    private static void setIronGrid(final ExtremeMechanicalCrafterBlockEntity be) {
        ExtremeRecipeGridHandler.GroupedItems gi = be.getGroupedItems();
        // Grid cells are keyed by coordinate pairs; after clearing, only (0,0) holds an item.
        gi.grid.clear();
        gi.grid.put(Pair.of(0, 0), new ItemStack(Items.IRON_INGOT));
        // Cleared together with the grid change so the flag is never left describing the old
        // contents.
        gi.statsReady = false;
    }

    private static void setRecipes(final ServerLevel level, final RecipeHolder<?> holder) {
        // Replaces the full recipe set rather than adding to it.
        level.getRecipeManager().replaceRecipes(List.of(holder));
    }

    private static <T extends Recipe<?>> RecipeHolder<T> holder(final String name, final T recipe) {
        // Ids live under the mod namespace, e.g. "selftest_tier_3" becomes
        // avaritia_singularity_stress:selftest_tier_3.
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", name), recipe);
    }

    private static ExtremeMechanicalCrafterBlockEntity place(final ServerLevel level, final BlockPos pos, final Block block) {
        // Loads the chunk first so that setBlock and getBlockEntity work on a loaded chunk.
        level.getChunk(pos);
        // All crafters face north and point up, so vertical pairs are linked by arrow direction
        // alone.
        BlockState state = block.defaultBlockState()
                .setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(ExtremeMechanicalCrafterBlock.POINTING, Pointing.UP);
        // UPDATE_CLIENTS sends the change to clients without the neighbour-update flag, so
        // neighbouring blocks are not notified.
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        // If the block's entity is of another class the cast throws ClassCastException, which
        // runAll's catch logs before halting.
        return (ExtremeMechanicalCrafterBlockEntity) level.getBlockEntity(pos);
    }

    private static int check(final List<String> out, final String name, final boolean ok) {
        out.add(name + " -> " + (ok ? "PASS" : "FAIL"));
        // Returning 1 or 0 lets callers add results straight into pass.
        return ok ? 1 : 0;
    }
}

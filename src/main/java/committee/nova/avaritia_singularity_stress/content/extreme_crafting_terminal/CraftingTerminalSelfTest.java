/*
 * Runs an in-game acceptance matrix for the extreme crafting terminal when the
 * avaritia.crafting_terminal.selftest system property is true, then halts the server. The server's
 * post-tick event drives a Runner that takes Case objects from a queue one at a time. Each case
 * force-loads and clears its own region, builds a block fixture, waits until it is ready, acts
 * once, waits until it is done, records PASS/FAIL lines through Runner.check, and clears the
 * region again. Cases swap the level's recipes for synthetic shaped recipes, so a DIAMOND product
 * marks the Avaritia table recipe and an EMERALD product marks the kinetic recipe. Snapshots of
 * crafters, storage and dropped items taken before an action let the rejection cases prove that
 * nothing moved. An exception or timeout ends the run early with a failing line, and the last
 * logged line gives the DONE verdict.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.content.blaze_cube_crafter.BlazeCubeCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_connector.ExtremeConnectorBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.CraftingTerminalNetwork.CraftingGrid;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity.CraftResult;
import committee.nova.avaritia_singularity_stress.content.extreme_crafting_terminal.ExtremeCraftingTerminalBlockEntity.RecipeLayout;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeCrafterHelper;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlock;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeRecipeGridHandler;
import committee.nova.avaritia_singularity_stress.content.recipes.BlazeCubeCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.recipes.ExtremeKineticCraftingRecipe;
import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.content.wireless.item_funnel.WirelessItemFunnelBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.mods.avaritia.common.crafting.recipe.ShapedTableCraftingRecipe;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.createmod.catnip.math.Pointing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 极限机械处理合成终端自动化验收矩阵。
 * <p>
 * 仅在 JVM 启动参数 {@code -Davaritia.crafting_terminal.selftest=true} 时启用。
 * <p>
 * 末尾打印统一结果，末行固定为「DONE ALL PASS」或「DONE HAS FAILURE」。
 * <p>
 * 提交抽取失败用例的假句柄通过内建 JIGSAW 方块实体的 ItemHandler capability 注册。
 */
@EventBusSubscriber(modid = "avaritia_singularity_stress")
public final class CraftingTerminalSelfTest {

    /**
     * Read with Boolean.getBoolean, so only the text true (in any case) enables the run. The
     * capability registration and the tick driver each check it on their own, so neither does
     * anything in a normal server.
     */
    private static final String ENABLE_PROPERTY = "avaritia.crafting_terminal.selftest";
    /**
     * Server tick count that must be reached before the Runner is built, so nothing in the matrix
     * runs during the first 20 server ticks.
     */
    private static final int START_TICK = 20;
    /**
     * Minimum case age before FixtureCase.ready may pass, so placed blocks get ticks to update
     * before speeds and the terminal network are read.
     */
    private static final int SETTLE_TICKS = 20;
    /**
     * Phase-0 ticks a case may spend waiting for ready before the run is failed as a fixture
     * timeout.
     */
    private static final int READY_TIMEOUT = 180;
    /**
     * Phase-1 ticks a case may spend waiting for done unless it overrides timeout().
     */
    private static final int DEFAULT_TIMEOUT = 600;

    /**
     * Once set, onServerTick returns at once on every later tick, so halt is requested only once
     * per server.
     */
    private static boolean finished;
    /**
     * Built lazily on the first tick past START_TICK. If the constructor throws, it stays null,
     * finished is set and the server is halted without printing RESULT or DONE lines.
     */
    private static Runner runner;
    /**
     * One shared handler instance, returned for every jigsaw block entity on every side.
     * PostExtractFailureCase resets its contents right after it puts a jigsaw at the storage
     * position.
     */
    private static final ExtractFailingHandler FAILING_HANDLER = new ExtractFailingHandler();

    private CraftingTerminalSelfTest() {
    }

    /**
     * Subscribed on the mod bus because RegisterCapabilitiesEvent is fired there, unlike the
     * server tick event handled by the outer class.
     */
    @EventBusSubscriber(modid = "avaritia_singularity_stress", bus = EventBusSubscriber.Bus.MOD)
    public static final class TestCapabilities {

        private TestCapabilities() {
        }

        @SubscribeEvent
        public static void register(RegisterCapabilitiesEvent event) {
            // Outside self-test runs nothing is registered here, so jigsaw blocks are left as they
            // are.
            if (!Boolean.getBoolean(ENABLE_PROPERTY)) {
                return;
            }
            // The side argument is ignored, so a lookup with a null side or with any direction
            // gets the same failing handler. This is what lets a jigsaw at the storage position
            // act as the terminal's storage.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.JIGSAW,
                    (be, side) -> FAILING_HANDLER);
        }
    }

    /**
     * Per tick, in this order: the property and finished gate, the START_TICK delay, lazy Runner
     * construction, one Runner step, and a halt once the step reports the run is over.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!Boolean.getBoolean(ENABLE_PROPERTY) || finished) {
            return;
        }
        if (event.getServer().getTickCount() < START_TICK) {
            return;
        }
        if (runner == null) {
            // Construction only queues cases and reads the overworld. Any throwable here ends the
            // whole self-test, because no Runner exists to record results.
            try {
                runner = new Runner(event.getServer());
            } catch (Throwable t) {
                AvaritiaSingularityStressMod.LOGGER.error("[crafting-terminal-selftest] 初始化异常", t);
                finished = true;
                event.getServer().halt(false);
                return;
            }
        }
        boolean done;
        try {
            // Returns true once every case has run, or once a fatal failure has already logged the
            // results.
            done = runner.tick();
        } catch (Throwable t) {
            AvaritiaSingularityStressMod.LOGGER.error("[crafting-terminal-selftest] 未捕获异常", t);
            // failFatal records the failing line, cleans up the current case and prints the
            // results, so setting done here only needs to stop the server.
            runner.failFatal("未捕获异常: " + t);
            done = true;
        }
        if (done) {
            finished = true;
            // Requested only after finish has logged RESULT, every check line and DONE.
            event.getServer().halt(false);
        }
    }

    /**
     * Owns the case queue, the case in progress and the pass/total counters. phase 0 means the
     * current case is waiting for ready(), and phase 1 means act() has run and the case is waiting
     * for done().
     */
    private static final class Runner {

        private final MinecraftServer server;
        /**
         * Every fixture is built in the overworld, and all chunk forcing and block edits go
         * through this level.
         */
        private final ServerLevel level;
        /**
         * FIFO queue. poll() takes cases in the order the constructor added them.
         */
        private final Deque<Case> cases = new ArrayDeque<>();
        /**
         * Check lines are buffered here and logged only by finish, after the RESULT summary line.
         */
        private final List<String> lines = new ArrayList<>();
        private Case current;
        private int phase;
        /**
         * Phase-0 tick counter, reset when a case starts and compared with readyTimeout().
         */
        private int readyAge;
        /**
         * Phase-1 tick counter, reset when act runs and compared with timeout().
         */
        private int waitAge;
        private int pass;
        private int total;
        /**
         * Once set, tick() returns true at once and failFatal ignores any later calls, so the
         * first failure reason is the one recorded.
         */
        private boolean fatal;
        private boolean finished;

        private Runner(MinecraftServer server) {
            this.server = server;
            this.level = server.overworld();
            // ManualPriorityCase is queued first because it reads the real Avaritia recipes. Every
            // later case calls replaceRecipes, which sets the recipe manager to only the listed
            // holders. Bases are 20 blocks apart and a Region spans -5 to +7 around its base, so
            // neighbouring regions never overlap (for example x up to 7 here and x from 15 for the
            // next case).
            cases.add(new ManualPriorityCase(new BlockPos(0, 100, 0)));
            // Both recipes share one pattern, and the Avaritia id is requested. The arguments
            // select an asymmetric pattern and the competing recipe, and the suffix keeps the
            // recipe ids unique.
            cases.add(new SuccessCase("动力·2×2 竞争·选中 Avaritia·不对称空格",
                    new BlockPos(20, 100, 0), true, true, "asym"));
            // Only the kinetic recipe is registered and the full four-cell pattern is used, so an
            // EMERALD is expected.
            cases.add(new SuccessCase("动力·2×2 kinetic 单配方", new BlockPos(40, 100, 0), false, false, "full_kinetic"));
            cases.add(new NoPowerCase(new BlockPos(60, 100, 0)));
            cases.add(new MissingMaterialCase(new BlockPos(80, 100, 0)));
            cases.add(new TransferFailureCase(new BlockPos(100, 100, 0)));
            cases.add(new PostExtractFailureCase(new BlockPos(120, 100, 0)));
            cases.add(new ArrowChangeCase(new BlockPos(140, 100, 0)));
            cases.add(new MultiRootCase(new BlockPos(0, 100, 20)));
            cases.add(new CycleCase(new BlockPos(20, 100, 20)));
            cases.add(new MissingConnectorCase(new BlockPos(40, 100, 20)));
            cases.add(new WrongSideCase(new BlockPos(60, 100, 20)));
            cases.add(new LMissingCellCase(new BlockPos(80, 100, 20)));
            cases.add(new BlazeTerminalCase(new BlockPos(100, 100, 20)));
            cases.add(new ShapeFilterCase(new BlockPos(120, 100, 20)));
            cases.add(new RedstonePinCase(new BlockPos(140, 100, 20)));
            cases.add(new CreativeCrateCase(new BlockPos(160, 100, 20)));
            cases.add(new WirelessFunnelCase(new BlockPos(180, 100, 20)));
        }

        /**
         * One Runner step per server tick. A new case is set up and checked for readiness in the
         * same tick, and act runs on the first tick that ready() returns true.
         */
        private boolean tick() {
            if (fatal || finished) {
                return true;
            }
            if (current == null) {
                if (cases.isEmpty()) {
                    finish();
                    return true;
                }
                // The case is taken before setup, so failFatal's cleanup and diagnostics still
                // cover a case whose setup threw halfway.
                current = cases.poll();
                try {
                    current.setup(level);
                } catch (Throwable t) {
                    failFatal(current.name + " setup 异常: " + t);
                    return true;
                }
                phase = 0;
                readyAge = 0;
                waitAge = 0;
            }

            // Phase 0 runs until ready() returns true. The age is bumped before the check, so
            // FixtureCase first sees age 1 and can pass its settle check on the 20th phase-0 tick.
            if (phase == 0) {
                readyAge++;
                current.age++;
                boolean ready;
                try {
                    ready = current.ready(level);
                } catch (Throwable t) {
                    failFatal(current.name + " ready 异常: " + t);
                    return true;
                }
                if (ready) {
                    try {
                        // act runs at most once per case. Phase 1 starts on the next tick, so
                        // onTick and done never see the act tick.
                        current.act(level);
                    } catch (Throwable t) {
                        failFatal(current.name + " act 异常: " + t);
                        return true;
                    }
                    phase = 1;
                    waitAge = 0;
                } else if (readyAge > current.readyTimeout()) {
                    failFatal(current.name + " fixture 超时（动力/网络未建立）");
                    return true;
                }
                return false;
            }

            // Phase 1 calls onTick before done, so a case can observe or change state in onTick
            // and let done read the result in the same tick.
            waitAge++;
            current.age++;
            try {
                current.onTick(level);
                // A finished case is verified and cleared at once. The next case is polled on the
                // following tick unless the queue is already empty.
                if (current.done(level)) {
                    current.verify(level, this);
                    current.cleanup(level);
                    current = null;
                    phase = 0;
                } else if (waitAge > current.timeout()) {
                    failFatal(current.name + " 等待超时（未出现预期成品/状态）");
                    return true;
                }
            } catch (Throwable t) {
                failFatal(current.name + " tick/verify 异常: " + t);
                return true;
            }
            // The results print in the same tick the last case ends, not one tick later.
            if (current == null && cases.isEmpty()) {
                finish();
                return true;
            }
            return false;
        }

        /**
         * Every call adds one to total, and to pass only when ok is true. The label is stored with
         * the PASS or FAIL verdict appended.
         */
        private void check(String label, boolean ok) {
            lines.add(label + " -> " + (ok ? "PASS" : "FAIL"));
            total++;
            if (ok) {
                pass++;
            }
        }

        /**
         * Records one failing line, logs fixture diagnostics if a fixture exists, clears the
         * current case and prints the results. Cases still in the queue are never run.
         */
        private void failFatal(String message) {
            if (fatal) {
                return;
            }
            check(message, false);
            fatal = true;
            // fixture is still null when createFixture threw, so diagnostics run only for a
            // fixture that was actually built.
            if (current instanceof FixtureCase fixtureCase && fixtureCase.fixture != null) {
                CraftingTerminalSelfTest.logFixtureDiagnostics(level, fixtureCase.fixture);
            }
            if (current != null) {
                try {
                    current.cleanup(level);
                } catch (Throwable ignored) {
                    // 忽略 cleanup 异常，保留首个失败原因。
                }
                current = null;
            }
            finish();
        }

        /**
         * Guarded so a normal finish and a fatal one cannot both print. For example, 60 passes out
         * of 60 with no fatal error gives ALL PASS, while a run with total 0 still gives HAS
         * FAILURE.
         */
        private void finish() {
            if (finished) {
                return;
            }
            finished = true;
            AvaritiaSingularityStressMod.LOGGER.info("[crafting-terminal-selftest] RESULT {}/{}", pass, total);
            for (String line : lines) {
                AvaritiaSingularityStressMod.LOGGER.info("[crafting-terminal-selftest] {}", line);
            }
            AvaritiaSingularityStressMod.LOGGER.info("[crafting-terminal-selftest] DONE {}",
                    (pass == total && total > 0 && !fatal) ? "ALL PASS" : "HAS FAILURE");
        }
    }

    /**
     * Lifecycle run by Runner: setup, then ready() each tick until true, then act() once, then
     * onTick() and done() each tick until done, then verify() and cleanup(). The defaults make a
     * case ready and done at once.
     */
    private abstract static class Case {
        final String name;
        final BlockPos base;
        /**
         * Built from base at construction. Chunk forcing, clearing and drop checks all use this
         * same box.
         */
        final Region region;
        /**
         * Counts ticks in both phases since setup. FixtureCase compares it with SETTLE_TICKS.
         */
        int age;

        Case(String name, BlockPos base) {
            this.name = name;
            this.base = base;
            this.region = new Region(base);
        }

        /**
         * Chunks are forced before clearing so the region is loaded and stays loaded while the
         * case runs. The region is cleared before build so blocks and drops from an earlier run
         * cannot join the fixture. The age is reset after build.
         */
        void setup(ServerLevel level) {
            forceChunks(level, region, true);
            clearRegion(level, region);
            build(level);
            age = 0;
        }

        abstract void build(ServerLevel level);

        boolean ready(ServerLevel level) {
            return true;
        }

        int readyTimeout() {
            return READY_TIMEOUT;
        }

        void onTick(ServerLevel level) {
        }

        abstract void act(ServerLevel level);

        /**
         * With the default, verify runs on the first phase-1 tick, one tick after act.
         */
        boolean done(ServerLevel level) {
            return true;
        }

        int timeout() {
            return DEFAULT_TIMEOUT;
        }

        abstract void verify(ServerLevel level, Runner runner);

        /**
         * Reverses setup. Blocks and drops are removed before the chunks are unforced.
         */
        void cleanup(ServerLevel level) {
            clearRegion(level, region);
            forceChunks(level, region, false);
        }
    }

    /**
     * Splits build into createFixture, which places blocks and returns their positions, and
     * buildFixture, which fills storage and installs recipes. The fixture field is set in between,
     * so buildFixture can use the positions.
     */
    private abstract static class FixtureCase extends Case {
        /**
         * Stays null if createFixture throws. failFatal relies on this to skip diagnostics.
         */
        Fixture fixture;

        FixtureCase(String name, BlockPos base) {
            super(name, base);
        }

        @Override
        void build(ServerLevel level) {
            fixture = createFixture(level);
            buildFixture(level, fixture);
        }

        abstract Fixture createFixture(ServerLevel level);

        void buildFixture(ServerLevel level, Fixture fixture) {
        }

        /**
         * Chooses the readiness rule. When true, every crafter must be spinning and the motor must
         * be producing speed; when false, every crafter must stand still.
         */
        abstract boolean powered();

        @Override
        boolean ready(ServerLevel level) {
            // Every fixture case waits at least SETTLE_TICKS before its power state is read.
            if (age < SETTLE_TICKS) {
                return false;
            }
            if (powered()) {
                return poweredReady(level, fixture);
            }
            return allSpeedsZero(level, fixture);
        }
    }

    /**
     * Starts a real craft, watches a crafter leave IDLE, probes that a second start reports BUSY
     * without pulling materials, and waits for exactly one product in the output chest.
     */
    private static final class SuccessCase extends FixtureCase {
        /**
         * When true, the pattern has an empty top-left cell, storage holds no iron, and the
         * north-east crafter is left out of the start check.
         */
        private final boolean asymmetric;
        /**
         * When true, an Avaritia recipe and a kinetic recipe with the same pattern are both
         * registered and the Avaritia id is requested. When false, only the kinetic recipe exists
         * and its id is requested.
         */
        private final boolean bothRecipes;
        private final ResourceLocation avaritiaId;
        private final ResourceLocation kineticId;
        private final ResourceLocation recipeId;
        private final Item expectedProduct;
        private final Map<Item, Integer> initialStorage;
        /**
         * The storage counts expected after exactly one craft: initialStorage with each entry
         * reduced by one.
         */
        private final Map<Item, Integer> expectedStorage;
        /**
         * Taken in act just before the start call. The failure branch of verify and
         * coversUnchanged compare against it.
         */
        private Snapshot before;
        private CraftResult status;
        /**
         * Set on the first tick a crafter that should receive an ingredient is seen outside IDLE.
         */
        private boolean sawStart;
        private boolean busyChecked;
        private CraftResult busyStatus;
        /**
         * Starts true but is read only together with busyChecked, so a probe that never ran still
         * fails.
         */
        private boolean busyStorageUnchanged = true;

        private SuccessCase(String name, BlockPos base, boolean asymmetric, boolean bothRecipes, String suffix) {
            super(name, base);
            this.asymmetric = asymmetric;
            this.bothRecipes = bothRecipes;
            // The Avaritia helper yields DIAMOND and the kinetic helper yields EMERALD, so the
            // product shows which recipe actually ran.
            this.expectedProduct = bothRecipes ? Items.DIAMOND : Items.EMERALD;
            this.avaritiaId = id("selftest_terminal_" + suffix + "_avaritia");
            this.kineticId = id("selftest_terminal_" + suffix + "_kinetic");
            this.recipeId = bothRecipes ? avaritiaId : kineticId;
            Map<Item, Integer> full = Map.of(
                    Items.IRON_INGOT, 2,
                    Items.GOLD_INGOT, 2,
                    Items.COPPER_INGOT, 2,
                    Items.REDSTONE, 2);
            // The asymmetric case stores two gold, copper and redstone and no iron. After one
            // craft, subtractOne expects one of each of these three.
            this.initialStorage = asymmetric
                    ? Map.of(Items.GOLD_INGOT, 2, Items.COPPER_INGOT, 2, Items.REDSTONE, 2)
                    : full;
            this.expectedStorage = subtractOne(initialStorage);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            // Powered, with the north-east crafter and its connector, so a complete 2×2 network
            // exists.
            return build2x2(level, base, true, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            // Storage is filled only now, since the chest is placed by createFixture.
            fillStorage(level, fixture, initialStorage);
            ShapedRecipePattern pattern = asymmetric ? patternAsymmetric() : patternFull();
            List<RecipeHolder<?>> holders = new ArrayList<>();
            // The Avaritia holder is added first when both exist. Both use the same pattern, so
            // the terminal has to pick by the requested id.
            if (bothRecipes) {
                holders.add(avaritiaHolder(avaritiaId, pattern));
            }
            holders.add(kineticHolder(kineticId, pattern));
            replaceRecipes(level, holders);
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            if (!super.ready(level)) {
                return false;
            }
            // Besides power, the terminal must already see all four crafters, or act could run
            // against a partly formed network.
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            return grid != null && grid.crafters().size() == 4;
        }

        @Override
        void act(ServerLevel level) {
            // The snapshot is taken in the same tick as the start call, so nothing can change
            // between them.
            before = snapshot(level, fixture);
            status = terminal(level, fixture).tryStartCraft(recipeId);
        }

        @Override
        void onTick(ServerLevel level) {
            // A rejected start needs no observation, and done ends the case at once.
            if (status != CraftResult.STARTED) {
                return;
            }
            boolean any = false;
            // Only crafters that should receive an ingredient are watched. In the asymmetric
            // layout the north-east crafter gets nothing.
            for (BlockPos pos : nonEmptyCrafterPositions()) {
                ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
                if (be != null && be.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE) {
                    any = true;
                    break;
                }
            }
            if (any) {
                sawStart = true;
            }
            // The probe runs once, in the tick the craft is first seen running. Storage is counted
            // around the second call to show it pulled nothing.
            if (sawStart && !busyChecked) {
                busyChecked = true;
                Map<Item, Integer> beforeBusy = storageCounts(level, fixture);
                busyStatus = terminal(level, fixture).tryStartCraft(recipeId);
                Map<Item, Integer> afterBusy = storageCounts(level, fixture);
                busyStorageUnchanged = beforeBusy.equals(afterBusy);
            }
        }

        @Override
        boolean done(ServerLevel level) {
            // A rejected start ends the case at once so verify can report the status and the
            // rollback checks.
            if (status != CraftResult.STARTED) {
                return true;
            }
            if (!allIdle(level, fixture)) {
                return false;
            }
            // The output must be exactly one product of the expected item. Any other item or a
            // count of two keeps the case waiting until the timeout.
            Map<Item, Integer> output = outputCounts(level, fixture);
            return output != null && output.equals(Map.of(expectedProduct, 1));
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            boolean started = status == CraftResult.STARTED;
            r.check(name + " 返回 STARTED [" + status + "]", started);
            checkGrid(r, level, fixture, 4);
            // When the start was rejected, the case instead checks that storage, crafters and
            // drops match the snapshot and the output chest is empty.
            if (!started) {
                r.check(name + " 失败时仓库未变", before != null && before.sameAs(snapshot(level, fixture)));
                r.check(name + " 失败时输出箱为空", outputCounts(level, fixture).isEmpty());
                checkNoDrops(r, level, fixture);
                return;
            }
            r.check(name + " 非空格真实起工", sawStart);
            r.check(name + " 最终全部 IDLE", allIdle(level, fixture));
            Map<Item, Integer> output = outputCounts(level, fixture);
            r.check(name + " 输出箱仅有 " + expectedProduct.getDescriptionId(),
                    output != null && output.equals(Map.of(expectedProduct, 1)));
            r.check(name + " 仓库材料恰扣一份", storageCounts(level, fixture).equals(expectedStorage));
            r.check(name + " 盖板状态未被终端改动", coversUnchanged(level, fixture, before));
            checkNoDrops(r, level, fixture);
            r.check(name + " 起工后再次开始返回 BUSY [" + busyStatus + "]",
                    busyChecked && busyStatus == CraftResult.BUSY);
            r.check(name + " 忙时未二次抽料", busyChecked && busyStorageUnchanged);
        }

        /**
         * Lists the fixture crafters in build order, leaving out the north-east one in the
         * asymmetric case.
         */
        private List<BlockPos> nonEmptyCrafterPositions() {
            List<BlockPos> list = new ArrayList<>();
            for (BlockPos pos : fixture.crafters) {
                if (asymmetric && pos.equals(fixture.ne)) {
                    continue;
                }
                list.add(pos);
            }
            return list;
        }

        @Override
        int timeout() {
            return DEFAULT_TIMEOUT;
        }

        @Override
        int readyTimeout() {
            return READY_TIMEOUT;
        }
    }

    /**
     * Builds a complete 2×2 network with no motor and holds exactly one recipe's worth of
     * materials. Both the CraftResult call and the boolean call must reject without changing
     * anything.
     */
    private static final class NoPowerCase extends FixtureCase {
        private final ResourceLocation recipeId = id("selftest_terminal_nopower_avaritia");
        private Snapshot before;
        private CraftResult status;
        private boolean legacyStarted;

        private NoPowerCase(BlockPos base) {
            super("无动力·有效 2×2 网络必须 NO_POWER", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            // With power off, neither cog nor motor is placed, and readiness waits for every
            // crafter speed to read zero.
            return build2x2(level, base, false, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            // One of each of the four items patternFull needs, so the only thing missing is power.
            fillStorage(level, fixture, Map.of(
                    Items.IRON_INGOT, 1,
                    Items.GOLD_INGOT, 1,
                    Items.COPPER_INGOT, 1,
                    Items.REDSTONE, 1));
            replaceRecipes(level, List.of(avaritiaHolder(recipeId, patternFull())));
        }

        @Override
        boolean powered() {
            return false;
        }

        @Override
        boolean ready(ServerLevel level) {
            if (!super.ready(level)) {
                return false;
            }
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            return grid != null && grid.crafters().size() == 4;
        }

        @Override
        void act(ServerLevel level) {
            before = snapshot(level, fixture);
            status = terminal(level, fixture).tryStartCraft(recipeId);
            // The boolean start is tried after the status call in the same tick. The snapshot
            // check then covers both calls.
            legacyStarted = terminal(level, fixture).startCraft(recipeId);
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 返回 NO_POWER [" + status + "]", status == CraftResult.NO_POWER);
            r.check(name + " 兼容 boolean 返回 false", !legacyStarted);
            checkGrid(r, level, fixture, 4);
            r.check(name + " 全链速度仍为 0", allSpeedsZero(level, fixture));
            r.check(name + " 仓库/槽位/盖板/阶段全部未变",
                    before != null && before.sameAs(snapshot(level, fixture)));
            r.check(name + " 输出箱为空", outputCounts(level, fixture).isEmpty());
            checkNoDrops(r, level, fixture);
        }

        @Override
        int timeout() {
            return 30;
        }
    }

    /**
     * Powered 2×2 network whose storage lacks the redstone that patternFull's D cell needs. The
     * terminal must report MISSING_MATERIALS and leave storage and crafters as they were.
     */
    private static final class MissingMaterialCase extends FixtureCase {
        private final ResourceLocation recipeId = id("selftest_terminal_missing_avaritia");
        private final Map<Item, Integer> storage = Map.of(
                Items.IRON_INGOT, 2,
                Items.GOLD_INGOT, 2,
                Items.COPPER_INGOT, 2);
        private Snapshot before;
        private CraftResult status;

        private MissingMaterialCase(BlockPos base) {
            super("缺料·有动力时 MISSING_MATERIALS 且原样归还", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            fillStorage(level, fixture, storage);
            replaceRecipes(level, List.of(avaritiaHolder(recipeId, patternFull())));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            if (!super.ready(level)) {
                return false;
            }
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            return grid != null && grid.crafters().size() == 4;
        }

        @Override
        void act(ServerLevel level) {
            before = snapshot(level, fixture);
            status = terminal(level, fixture).tryStartCraft(recipeId);
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 返回 MISSING_MATERIALS [" + status + "]", status == CraftResult.MISSING_MATERIALS);
            r.check(name + " 仓库/槽位/盖板/阶段全部未变",
                    before != null && before.sameAs(snapshot(level, fixture)));
            r.check(name + " 输出箱为空", outputCounts(level, fixture).isEmpty());
            r.check(name + " 全链 IDLE", allIdle(level, fixture));
            checkNoDrops(r, level, fixture);
        }

        @Override
        int timeout() {
            return 30;
        }
    }

    /**
     * Preloads dirt into the east crafter's slot. With every crafter IDLE, the terminal must
     * answer BUSY and leave the dirt, storage and crafters as they were.
     */
    private static final class TransferFailureCase extends FixtureCase {
        private final ResourceLocation recipeId = id("selftest_terminal_transfer_avaritia");
        private final Map<Item, Integer> storage = Map.of(
                Items.IRON_INGOT, 2,
                Items.GOLD_INGOT, 2,
                Items.COPPER_INGOT, 2,
                Items.REDSTONE, 2);
        private Snapshot before;
        private CraftResult status;

        private TransferFailureCase(BlockPos base) {
            super("部分槽已满·IDLE 时 BUSY 且不弹出原物", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            fillStorage(level, fixture, storage);
            ExtremeMechanicalCrafterBlockEntity blocked = crafter(level, fixture.east);
            if (blocked == null) {
                throw new IllegalStateException("缺少 east 合成器");
            }
            // The dirt is put directly into the crafter inventory's slot 0, which CrafterSnapshot
            // records, so verify can tell whether it was moved or dropped.
            blocked.getInventory().setStackInSlot(0, new ItemStack(Items.DIRT));
            replaceRecipes(level, List.of(avaritiaHolder(recipeId, patternFull())));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            if (!super.ready(level)) {
                return false;
            }
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            // Also waits for all crafters to be IDLE, so BUSY can come only from the occupied
            // slot, not from a crafter still working.
            return grid != null && grid.crafters().size() == 4 && allIdle(level, fixture);
        }

        @Override
        void act(ServerLevel level) {
            before = snapshot(level, fixture);
            status = terminal(level, fixture).tryStartCraft(recipeId);
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 返回 BUSY [" + status + "]", status == CraftResult.BUSY);
            r.check(name + " 预置物品/仓库/盖板/阶段全部未变",
                    before != null && before.sameAs(snapshot(level, fixture)));
            r.check(name + " 输出箱为空", outputCounts(level, fixture).isEmpty());
            r.check(name + " 全链 IDLE", allIdle(level, fixture));
            checkNoDrops(r, level, fixture);
        }

        @Override
        int timeout() {
            return 30;
        }
    }

    /**
     * Puts a jigsaw at the storage position, so storage resolves to FAILING_HANDLER. Simulated
     * extraction passes for all four items, but real extraction stops after two. The terminal must
     * report TRANSFER_FAILED and put the two items back.
     */
    private static final class PostExtractFailureCase extends FixtureCase {
        private final ResourceLocation recipeId = id("selftest_terminal_post_extract_avaritia");
        private Snapshot before;
        private CraftResult status;

        private PostExtractFailureCase(BlockPos base) {
            super("提交抽取失败·TRANSFER_FAILED 且退款", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            Fixture fixture = build2x2(level, base, true, true, true);
            set(level, fixture.storage, Blocks.JIGSAW.defaultBlockState());
            // One item per slot, set after the jigsaw has replaced the chest. The snapshot in act
            // sees iron, gold, copper and redstone at one each, and buildFixture adds nothing.
            FAILING_HANDLER.reset(List.of(Items.IRON_INGOT, Items.GOLD_INGOT, Items.COPPER_INGOT, Items.REDSTONE));
            return fixture;
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            replaceRecipes(level, List.of(avaritiaHolder(recipeId, patternFull())));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            if (!super.ready(level)) {
                return false;
            }
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            return grid != null && grid.crafters().size() == 4;
        }

        @Override
        void act(ServerLevel level) {
            before = snapshot(level, fixture);
            status = terminal(level, fixture).tryStartCraft(recipeId);
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 返回 TRANSFER_FAILED [" + status + "]", status == CraftResult.TRANSFER_FAILED);
            // sameAs holds only if both items taken by the real extractions were inserted back
            // into their empty slots.
            r.check(name + " 已抽两笔后逆序退款、仓库原样", before != null && before.sameAs(snapshot(level, fixture)));
            r.check(name + " 未启动任何合成器", allIdle(level, fixture));
            r.check(name + " 输出箱为空", outputCounts(level, fixture).isEmpty());
            checkNoDrops(r, level, fixture);
        }

        @Override
        int timeout() {
            return 30;
        }
    }

    /**
     * Two managed crafters, leaf A above root B, plus an unmanaged crafter C beside A with no
     * connector. While A is exporting, A's POINTING is changed. The job must be cancelled with the
     * ingredients dropped, and C must be left exactly as it was.
     */
    private static final class ArrowChangeCase extends FixtureCase {
        private final ResourceLocation recipeId = id("selftest_terminal_arrow_avaritia");
        private final BlockPos leafA;
        private final BlockPos rootB;
        private final BlockPos unmanagedC;
        private CrafterSnapshot cBefore;
        private CraftResult status;
        private boolean sawExporting;
        private boolean retargeted;

        private ArrowChangeCase(BlockPos base) {
            super("在途改箭头·任务取消且 C 不变", base);
            this.rootB = base;
            this.leafA = base.above();
            // C sits one block east of A at the same height. No connector is placed south of it,
            // so the terminal network holds only A and B.
            this.unmanagedC = base.east().above();
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            BlockPos terminal = rootB.south().south();
            BlockPos storage = terminal.east();
            BlockPos output = rootB.below();
            List<BlockPos> crafters = List.of(rootB, leafA);
            // All three crafters start pointing down, so A feeds B and C points at the block east
            // of B, where no crafter is placed.
            placeCrafter(level, rootB, Pointing.DOWN);
            placeCrafter(level, leafA, Pointing.DOWN);
            placeCrafter(level, unmanagedC, Pointing.DOWN);
            placeConnector(level, rootB.south());
            placeConnector(level, leafA.south());
            placeTerminal(level, terminal);
            placeChest(level, output);
            placeChest(level, storage);
            placePower(level, base);
            // Only A and B are listed as crafters, so snapshot, allIdle and the diagnostics ignore
            // C. The fixture's east position holds no crafter, and ne is null.
            return new Fixture(base, rootB, leafA, base.east(), null, terminal, storage, output, crafters, Map.of(),
                    new Region(base));
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            // One gold and one iron match patternArrow, so a successful start empties storage,
            // which verify checks at the end.
            fillStorage(level, fixture, Map.of(Items.GOLD_INGOT, 1, Items.IRON_INGOT, 1));
            replaceRecipes(level, List.of(avaritiaHolder(recipeId, patternArrow())));
            ExtremeMechanicalCrafterBlockEntity c = crafter(level, unmanagedC);
            if (c == null) {
                throw new IllegalStateException("缺少未纳管 C");
            }
            // C's grouped grid gets a dirt stack at (0,0) while its slot stays empty. ready waits
            // for that exact state, and verify requires it unchanged. statsReady is cleared after
            // the direct edit, as seedGrid also does.
            c.getGroupedItems().grid.put(Pair.of(0, 0), new ItemStack(Items.DIRT));
            c.getGroupedItems().statsReady = false;
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            if (!super.ready(level)) {
                return false;
            }
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            // Exactly two crafters in the network confirms C was not joined through A.
            if (grid == null || grid.crafters().size() != 2) {
                return false;
            }
            ExtremeMechanicalCrafterBlockEntity c = crafter(level, unmanagedC);
            return c != null && c.getPhase() == ExtremeMechanicalCrafterBlockEntity.Phase.IDLE
                    && !c.hasTerminalJob()
                    && c.getInventory().getItem(0).isEmpty()
                    && c.getGroupedItems().grid.size() == 1;
        }

        @Override
        void act(ServerLevel level) {
            cBefore = snapshotCrafter(level, unmanagedC);
            status = terminal(level, fixture).tryStartCraft(recipeId);
        }

        @Override
        void onTick(ServerLevel level) {
            // The retarget happens once. Later ticks only let done watch the cancellation finish.
            if (status != CraftResult.STARTED || retargeted) {
                return;
            }
            ExtremeMechanicalCrafterBlockEntity a = crafter(level, leafA);
            // Waits for A to reach EXPORTING, so the change happens while A is handing its item
            // on, not before the job starts.
            if (a == null || a.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.EXPORTING) {
                return;
            }
            sawExporting = true;
            BlockState state = level.getBlockState(leafA);
            // UPDATE_ALL notifies neighbours, so the network and the crafters see the new
            // direction just as if the block had been changed in play.
            level.setBlock(leafA, state.setValue(ExtremeMechanicalCrafterBlock.POINTING, Pointing.LEFT), Block.UPDATE_ALL);
            retargeted = true;
        }

        /**
         * The case ends when both crafters are IDLE with no terminal job and at least two item
         * entities lie in the region, which is one per ingredient of the pattern.
         */
        @Override
        boolean done(ServerLevel level) {
            if (status != CraftResult.STARTED) {
                return true;
            }
            if (!retargeted) {
                return false;
            }
            ExtremeMechanicalCrafterBlockEntity a = crafter(level, leafA);
            ExtremeMechanicalCrafterBlockEntity b = crafter(level, rootB);
            return a != null
                    && b != null
                    && a.getPhase() == ExtremeMechanicalCrafterBlockEntity.Phase.IDLE
                    && b.getPhase() == ExtremeMechanicalCrafterBlockEntity.Phase.IDLE
                    && !a.hasTerminalJob()
                    && !b.hasTerminalJob()
                    && dropsIn(level, fixture.region).size() >= 2;
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 起工成功 [" + status + "]", status == CraftResult.STARTED);
            r.check(name + " A 确实经过 EXPORTING", sawExporting);
            r.check(name + " 箭头已改向 C", retargeted);
            CrafterSnapshot cAfter = snapshotCrafter(level, unmanagedC);
            r.check(name + " C 原槽/聚合/阶段不变", cBefore != null && cBefore.sameAs(cAfter));
            r.check(name + " C 仍 IDLE 且无任务", cAfter != null
                    && cAfter.phase == ExtremeMechanicalCrafterBlockEntity.Phase.IDLE
                    && !crafter(level, unmanagedC).hasTerminalJob());
            ExtremeMechanicalCrafterBlockEntity a = crafter(level, leafA);
            ExtremeMechanicalCrafterBlockEntity b = crafter(level, rootB);
            r.check(name + " A/B 回 IDLE 且无残留任务", a != null
                    && b != null
                    && a.getPhase() == ExtremeMechanicalCrafterBlockEntity.Phase.IDLE
                    && b.getPhase() == ExtremeMechanicalCrafterBlockEntity.Phase.IDLE
                    && !a.hasTerminalJob()
                    && !b.hasTerminalJob());
            // By now storage is empty, so this check asks only that the old root no longer answers
            // BUSY. Any other status passes.
            r.check(name + " B 原根未卡忙",
                    terminal(level, fixture).tryStartCraft(recipeId) != CraftResult.BUSY);
            r.check(name + " 输出箱没有其它成品", outputCounts(level, fixture).isEmpty());
            Map<Item, Integer> drops = dropCounts(level, fixture.region);
            // The dropped items must be exactly the one gold and one iron taken for this order,
            // with nothing from C.
            r.check(name + " 掉落仅本单原料各一份", drops.equals(Map.of(
                    Items.GOLD_INGOT, 1,
                    Items.IRON_INGOT, 1)));
            r.check(name + " A/B 槽位与聚合已清空", a != null
                    && b != null
                    && a.getInventory().getItem(0).isEmpty()
                    && b.getInventory().getItem(0).isEmpty()
                    && a.getGroupedItems().grid.isEmpty()
                    && b.getGroupedItems().grid.isEmpty());
            r.check(name + " 仓库已被本单抽空", storageCounts(level, fixture).isEmpty());
        }

        @Override
        int timeout() {
            return 300;
        }

        @Override
        int readyTimeout() {
            return READY_TIMEOUT;
        }
    }

    /**
     * Shared body for malformed networks. Subclasses give only the layout and the power rule.
     * Storage and recipes are always enough for one craft, so a rejection cannot come from
     * materials. The start must never return STARTED, must return one of the two allowed statuses,
     * and must change nothing.
     */
    private abstract static class InvalidCase extends FixtureCase {
        /**
         * When true, findCraftingGrid must return null. When false, it must return a grid with
         * expectedCrafters members.
         */
        private final boolean expectGridNull;
        private final int expectedCrafters;
        /**
         * Each subclass allows two statuses, since which check rejects first depends on the
         * terminal.
         */
        private final Set<CraftResult> allowedStatuses;
        private Snapshot before;
        private CraftResult status;

        InvalidCase(String name, BlockPos base, boolean expectGridNull, int expectedCrafters,
                Set<CraftResult> allowedStatuses) {
            super(name, base);
            this.expectGridNull = expectGridNull;
            this.expectedCrafters = expectedCrafters;
            this.allowedStatuses = allowedStatuses;
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            // Two of each patternFull ingredient.
            fillStorage(level, fixture, Map.of(
                    Items.IRON_INGOT, 2,
                    Items.GOLD_INGOT, 2,
                    Items.COPPER_INGOT, 2,
                    Items.REDSTONE, 2));
            replaceRecipes(level, List.of(avaritiaHolder(id("selftest_terminal_invalid_avaritia"), patternFull())));
        }

        @Override
        void act(ServerLevel level) {
            before = snapshot(level, fixture);
            status = terminal(level, fixture).tryStartCraft(id("selftest_terminal_invalid_avaritia"));
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 安全拒绝，不返回 STARTED [" + status + "]", status != CraftResult.STARTED);
            r.check(name + " 拒绝状态在预期集合 " + allowedStatuses, allowedStatuses.contains(status));
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            if (expectGridNull) {
                r.check(name + " findCraftingGrid 为 null", grid == null);
            } else {
                r.check(name + " findCraftingGrid 有 " + expectedCrafters + " 台",
                        grid != null && grid.crafters().size() == expectedCrafters);
            }
            r.check(name + " 仓库/槽位/盖板/阶段全部未变", before != null && before.sameAs(snapshot(level, fixture)));
            r.check(name + " 输出箱为空", outputCounts(level, fixture).isEmpty());
            checkNoDrops(r, level, fixture);
        }

        @Override
        int timeout() {
            return 30;
        }
    }

    /**
     * Two crafters pointing down, two blocks apart, whose connectors are joined by a bridge
     * connector with the terminal south of it. The terminal therefore reaches two separate roots.
     * There is no power, so NO_POWER is also accepted.
     */
    private static final class MultiRootCase extends InvalidCase {

        MultiRootCase(BlockPos base) {
            super("多根网络·安全拒绝", base, true, 0,
                    Set.of(CraftResult.INVALID_NETWORK, CraftResult.NO_POWER));
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return buildMultiRoot(level, base);
        }

        @Override
        boolean powered() {
            return false;
        }
    }

    /**
     * The root points up into the crafter above and that crafter points down into the root, so the
     * pointing chain loops. There is no power, so NO_POWER is also accepted.
     */
    private static final class CycleCase extends InvalidCase {

        CycleCase(BlockPos base) {
            super("环·安全拒绝", base, true, 0,
                    Set.of(CraftResult.INVALID_NETWORK, CraftResult.NO_POWER));
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return buildCycle(level, base);
        }

        @Override
        boolean powered() {
            return false;
        }
    }

    /**
     * A powered 2×2 grid where the north-east crafter has no connector, so the terminal cannot
     * reach one crafter of the chain.
     */
    private static final class MissingConnectorCase extends InvalidCase {

        MissingConnectorCase(BlockPos base) {
            super("真实链缺连接器·安全拒绝", base, true, 0,
                    Set.of(CraftResult.INVALID_NETWORK, CraftResult.GRID_MISMATCH));
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, true, false);
        }

        @Override
        boolean powered() {
            return true;
        }
    }

    /**
     * The connector is placed east of the crafter instead of south of it, with the terminal east
     * of the connector. There is no power.
     */
    private static final class WrongSideCase extends InvalidCase {

        WrongSideCase(BlockPos base) {
            super("错误侧贴连接器·安全拒绝", base, true, 0,
                    Set.of(CraftResult.INVALID_NETWORK, CraftResult.NO_POWER));
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return buildWrongSide(level, base);
        }

        @Override
        boolean powered() {
            return false;
        }
    }

    /**
     * A powered L of three crafters without the north-east one. The grid itself is valid and found
     * with three members, but patternFull needs all four cells.
     */
    private static final class LMissingCellCase extends InvalidCase {

        LMissingCellCase(BlockPos base) {
            super("有效 L 网格缺必须格·GRID_MISMATCH", base, false, 3,
                    Set.of(CraftResult.GRID_MISMATCH, CraftResult.INVALID_NETWORK));
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, false, true);
        }

        @Override
        boolean powered() {
            return true;
        }
    }

    /**
     * Uses blaze cube crafters for all four positions. Starts a table recipe built with 2, expects
     * a table recipe built with 3 to be rejected, and checks both admission paths for a blaze cube
     * recipe and the tier-3 recipe.
     */
    private static final class BlazeTerminalCase extends FixtureCase {
        private final ResourceLocation tier2Id = id("selftest_blaze_net_tier2");
        private final ResourceLocation tier3Id = id("selftest_blaze_net_tier3");
        private final ResourceLocation blazeId = id("selftest_blaze_net_b31");
        private CraftResult status;
        private boolean sawStart;

        private BlazeTerminalCase(BlockPos base) {
            super("炽骨网络·tier2 起工·tier3 拒绝·B31 放行", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            // The six-argument build2x2 places the given block at every crafter position. This
            // block must carry the same facing and POINTING properties.
            return build2x2(level, base, true, true, true, ModBlocks.BLAZE_CUBE_CRAFTER.get());
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            // Four iron fill the 2×2 iron pattern once, so a successful craft empties storage.
            fillStorage(level, fixture, Map.of(Items.IRON_INGOT, 4));
            ShapedRecipePattern iron = patternIron2x2();
            // The two table recipes differ only in the integer constructor argument and the
            // product. The blaze recipe yields a gold ingot and is never started.
            replaceRecipes(level, List.of(
                    new RecipeHolder<>(tier2Id, new ShapedTableCraftingRecipe(iron, new ItemStack(Items.DIAMOND), 2, false)),
                    new RecipeHolder<>(tier3Id, new ShapedTableCraftingRecipe(iron, new ItemStack(Items.EMERALD), 3, false)),
                    new RecipeHolder<>(blazeId, new BlazeCubeCraftingRecipe("", CraftingBookCategory.MISC, iron,
                            new ItemStack(Items.GOLD_INGOT), true, true))));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            // Readiness also waits for the terminal's own crafter count to reach four.
            return super.ready(level) && terminal(level, fixture).getCrafterCount() == 4;
        }

        @Override
        void act(ServerLevel level) {
            status = terminal(level, fixture).tryStartCraft(tier2Id);
        }

        @Override
        void onTick(ServerLevel level) {
            if (status != CraftResult.STARTED) {
                return;
            }
            for (BlockPos pos : fixture.crafters) {
                ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
                if (be != null && be.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE) {
                    sawStart = true;
                    break;
                }
            }
        }

        @Override
        boolean done(ServerLevel level) {
            return status != CraftResult.STARTED
                    || (allIdle(level, fixture) && outputCounts(level, fixture).equals(Map.of(Items.DIAMOND, 1)));
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " tier2 返回 STARTED [" + status + "]", status == CraftResult.STARTED);
            r.check(name + " 真实起工", sawStart);
            r.check(name + " 输出钻石×1", outputCounts(level, fixture).equals(Map.of(Items.DIAMOND, 1)));
            // Storage held four iron and the pattern uses four, so an empty map proves exactly one
            // craft's worth was taken.
            r.check(name + " 仓库铁恰扣 4", storageCounts(level, fixture).equals(Map.of()));
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            // The grid root's block must be a BlazeCubeCrafterBlock.
            r.check(name + " 根品类为炽骨", grid != null && grid.root().getBlockState().getBlock() instanceof BlazeCubeCrafterBlock);
            // Tried after the first craft finished, with storage already empty. INVALID_RECIPE is
            // still the expected answer.
            r.check(name + " tier3 起工拒绝 INVALID_RECIPE",
                    terminal(level, fixture).tryStartCraft(tier3Id) == CraftResult.INVALID_RECIPE);
            // The blaze cube recipe is checked through both the grid handler and the terminal menu
            // admission. The tier3 recipe must fail the menu admission.
            RecipeHolder<?> blazeHolder = level.getRecipeManager().byKey(blazeId).orElse(null);
            // The tier-3 holder is looked up by id. A missing holder fails its check instead of
            // throwing.
            RecipeHolder<?> tier3Holder = level.getRecipeManager().byKey(tier3Id).orElse(null);
            r.check(name + " B31 品类准入放行", blazeHolder != null
                    && ExtremeRecipeGridHandler.supportsAutoCraftFor(blazeHolder.value(), true));
            r.check(name + " B31 列表准入放行", blazeHolder != null
                    && ExtremeCraftingTerminalMenu.isSupportedRecipeFor(blazeHolder.value(), level.registryAccess(),
                    terminal(level, fixture)));
            r.check(name + " tier3 列表准入拒绝", tier3Holder != null
                    && !ExtremeCraftingTerminalMenu.isSupportedRecipeFor(tier3Holder.value(), level.registryAccess(),
                    terminal(level, fixture)));
        }

        @Override
        int timeout() {
            return DEFAULT_TIMEOUT;
        }
    }

    /**
     * Registers a 3×3 kinetic recipe of nine iron and the 2×2 iron recipe on a 2×2 network, then
     * checks that the planner, the menu filter and the start call all reject the 3×3 recipe and
     * accept the 2×2 one.
     */
    private static final class ShapeFilterCase extends FixtureCase {
        private final ResourceLocation bigId = id("selftest_shape_3x3");
        private final ResourceLocation smallId = id("selftest_shape_2x2");

        private ShapeFilterCase(BlockPos base) {
            super("形状过滤·2×2 网络屏蔽 3×3 配方", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            ShapedRecipePattern big = ShapedRecipePattern.of(Map.of('A', Ingredient.of(Items.IRON_INGOT)),
                    "AAA", "AAA", "AAA");
            // Storage is never filled, so the GRID_MISMATCH expected at the end comes with no
            // materials present.
            replaceRecipes(level, List.of(kineticHolder(bigId, big), kineticHolder(smallId, patternIron2x2())));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            return super.ready(level) && terminal(level, fixture).getCrafterCount() == 4;
        }

        /**
         * Nothing to trigger. With the default done, verify runs on the next tick.
         */
        @Override
        void act(ServerLevel level) {
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
            r.check(name + " 网格非空", grid != null);
            // The remaining checks need the grid's cells, so they are skipped when no grid is
            // found. The non-null check has already recorded a failure.
            if (grid == null) {
                return;
            }
            // Cell map of the grid keyed by its coordinate pairs. Both fitsShape checks use it.
            Map<Pair<Integer, Integer>, Boolean> cells = TerminalCraftPlanner.cellsOf(grid);
            RecipeHolder<?> big = level.getRecipeManager().byKey(bigId).orElse(null);
            RecipeHolder<?> small = level.getRecipeManager().byKey(smallId).orElse(null);
            r.check(name + " fitsShape 3×3=false",
                    big != null && !TerminalCraftPlanner.fitsShape(cells, big.value()));
            r.check(name + " fitsShape 2×2=true",
                    small != null && TerminalCraftPlanner.fitsShape(cells, small.value()));
            r.check(name + " 列表准入 3×3=false",
                    big != null && !ExtremeCraftingTerminalMenu.isSupportedRecipeFor(big.value(),
                    level.registryAccess(), terminal(level, fixture)));
            r.check(name + " 列表准入 2×2=true",
                    small != null && ExtremeCraftingTerminalMenu.isSupportedRecipeFor(small.value(),
                    level.registryAccess(), terminal(level, fixture)));
            r.check(name + " 起工 3×3=GRID_MISMATCH",
                    terminal(level, fixture).tryStartCraft(bigId) == CraftResult.GRID_MISMATCH);
        }
    }

    /**
     * Pins the 2×2 iron recipe and powers the terminal with a redstone block. The craft must start
     * with no tryStartCraft call and produce one emerald from four iron.
     */
    private static final class RedstonePinCase extends FixtureCase {
        private final ResourceLocation recipeId = id("selftest_redstone_pin");
        private boolean sawStart;

        private RedstonePinCase(BlockPos base) {
            super("红石书签·钉住后信号自动起工", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            // Exactly four iron, so one craft empties storage.
            fillStorage(level, fixture, Map.of(Items.IRON_INGOT, 4));
            replaceRecipes(level, List.of(kineticHolder(recipeId, patternIron2x2())));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            return super.ready(level) && terminal(level, fixture).getCrafterCount() == 4;
        }

        @Override
        void act(ServerLevel level) {
            // The recipe is pinned before the redstone block goes on top of the terminal, so the
            // signal arrives with a pin already set.
            terminal(level, fixture).pinRecipe(recipeId);
            set(level, fixture.terminal.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        }

        @Override
        void onTick(ServerLevel level) {
            // No status is returned in this case, so a crafter leaving IDLE is the only sign the
            // craft started.
            for (BlockPos pos : fixture.crafters) {
                ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
                if (be != null && be.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE) {
                    sawStart = true;
                    break;
                }
            }
        }

        @Override
        boolean done(ServerLevel level) {
            // sawStart is required as well, so the output alone cannot end the case.
            return allIdle(level, fixture)
                    && sawStart
                    && outputCounts(level, fixture).equals(Map.of(Items.EMERALD, 1));
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            // getPinnedRecipeId is compared as a string with the recipe id.
            r.check(name + " 钉住持久化", recipeId.toString().equals(terminal(level, fixture).getPinnedRecipeId()));
            r.check(name + " 无手动点击真实起工", sawStart);
            r.check(name + " 输出绿宝石×1", outputCounts(level, fixture).equals(Map.of(Items.EMERALD, 1)));
            r.check(name + " 仓库铁恰扣 4", storageCounts(level, fixture).equals(Map.of()));
        }

        @Override
        int timeout() {
            return DEFAULT_TIMEOUT;
        }
    }

    /**
     * Puts an unfiltered creative crate west of the terminal and leaves storage empty. The start
     * must still succeed, produce one emerald, and leave storage empty.
     */
    private static final class CreativeCrateCase extends FixtureCase {
        private final ResourceLocation recipeId = id("selftest_creative_crate");
        private CraftResult status;

        private CreativeCrateCase(BlockPos base) {
            super("创造板条箱·未过滤免材料起工", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            set(level, fixture.terminal.west(), AllBlocks.CREATIVE_CRATE.get().defaultBlockState());
            replaceRecipes(level, List.of(kineticHolder(recipeId, patternIron2x2())));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            return super.ready(level) && terminal(level, fixture).getCrafterCount() == 4;
        }

        @Override
        void act(ServerLevel level) {
            status = terminal(level, fixture).tryStartCraft(recipeId);
        }

        @Override
        boolean done(ServerLevel level) {
            return status != CraftResult.STARTED
                    || (allIdle(level, fixture) && outputCounts(level, fixture).equals(Map.of(Items.EMERALD, 1)));
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 空仓库返回 STARTED [" + status + "]", status == CraftResult.STARTED);
            r.check(name + " 输出绿宝石×1", outputCounts(level, fixture).equals(Map.of(Items.EMERALD, 1)));
            r.check(name + " 仓库仍为空", storageCounts(level, fixture).equals(Map.of()));
            checkNoDrops(r, level, fixture);
        }

        @Override
        int timeout() {
            return DEFAULT_TIMEOUT;
        }
    }

    /**
     * Four iron in a 2×2 square. Blaze, redstone-pin, crate, wireless and shape cases share it.
     */
    private static ShapedRecipePattern patternIron2x2() {
        return ShapedRecipePattern.of(
                Map.of('A', Ingredient.of(Items.IRON_INGOT)),
                "AA", "AA");
    }

    /**
     * A remote chest with four iron feeds through an extracting wireless funnel. A second wireless
     * funnel beside the terminal is the anchor. The start must fail while the anchor has no
     * frequency, fail while the two funnels are private to different owners, and succeed once both
     * share frequency and owner.
     */
    private static final class WirelessFunnelCase extends FixtureCase {
        /**
         * Two fixed, different owner ids. The remote funnel starts with OWNER_B and is moved to
         * OWNER_A during act.
         */
        private static final UUID OWNER_A = UUID.fromString("00000000-0000-0000-0000-00000000000a");
        private static final UUID OWNER_B = UUID.fromString("00000000-0000-0000-0000-00000000000b");
        /**
         * The single frequency given to both funnels.
         */
        private static final int FREQ = 4321;

        private final ResourceLocation recipeId = id("selftest_wireless_funnel");
        private BlockPos remoteChest;
        private BlockPos funnelPos;
        private BlockPos anchorPos;
        private CraftResult statusNoFreq;
        private CraftResult statusPrivate;
        private CraftResult status;

        private WirelessFunnelCase(BlockPos base) {
            super("无线漏斗·邻面锚点·同频道远程供料·私有鉴权", base);
        }

        @Override
        Fixture createFixture(ServerLevel level) {
            return build2x2(level, base, true, true, true);
        }

        @Override
        void buildFixture(ServerLevel level, Fixture fixture) {
            // The remote chest is five blocks south of base and the extracting funnel is one block
            // north of it. Both lie inside the region, which reaches seven blocks south.
            remoteChest = base.south(5);
            funnelPos = base.south(4);
            // The anchor sits west of the terminal, where CreativeCrateCase puts its crate.
            anchorPos = fixture.terminal.west();
            set(level, remoteChest, Blocks.CHEST.defaultBlockState());
            set(level, funnelPos, ModBlocks.WIRELESS_ITEM_FUNNEL.get().defaultBlockState()
                    .setValue(FunnelBlock.FACING, Direction.NORTH)
                    .setValue(FunnelBlock.EXTRACTING, true)
                    .setValue(FunnelBlock.POWERED, true));
            set(level, anchorPos, ModBlocks.WIRELESS_ITEM_FUNNEL.get().defaultBlockState()
                    .setValue(FunnelBlock.FACING, Direction.NORTH)
                    .setValue(FunnelBlock.POWERED, true));

            // Four single iron inserts. A chest takes them without remainder, so no check is made.
            IItemHandler chest = itemHandler(level, remoteChest);
            for (int i = 0; i < 4; i++) {
                ItemHandlerHelper.insertItem(chest, new ItemStack(Items.IRON_INGOT), false);
            }
            // Only the remote funnel is configured here. The anchor stays without a frequency
            // until act.
            if (level.getBlockEntity(funnelPos) instanceof WirelessItemFunnelBlockEntity funnel) {
                funnel.setFrequency(FREQ);
                funnel.setVisibility(IFrequencyBindable.ChannelVisibility.PRIVATE);
                funnel.setOwner(OWNER_B);
            }
            replaceRecipes(level, List.of(kineticHolder(recipeId, patternIron2x2())));
        }

        @Override
        boolean powered() {
            return true;
        }

        @Override
        boolean ready(ServerLevel level) {
            // Also waits until the remote funnel reads back FREQ, so act does not run before the
            // funnel state is in place.
            return super.ready(level)
                    && terminal(level, fixture).getCrafterCount() == 4
                    && level.getBlockEntity(funnelPos) instanceof WirelessItemFunnelBlockEntity funnel
                    && funnel.getFrequency() == FREQ;
        }

        /**
         * All three attempts run in one tick. The adjacent storage stays empty throughout, so iron
         * can only come from the remote chest.
         */
        @Override
        void act(ServerLevel level) {
            ExtremeCraftingTerminalBlockEntity terminal = terminal(level, fixture);
            // First attempt: the anchor has no frequency, so MISSING_MATERIALS is expected.
            statusNoFreq = terminal.tryStartCraft(recipeId);
            if (level.getBlockEntity(anchorPos) instanceof WirelessItemFunnelBlockEntity anchor) {
                anchor.setFrequency(FREQ);
                anchor.setVisibility(IFrequencyBindable.ChannelVisibility.PRIVATE);
                anchor.setOwner(OWNER_A);
            }
            // Second attempt: the anchor is on FREQ as private to OWNER_A while the remote funnel
            // is private to OWNER_B, so MISSING_MATERIALS is expected again.
            statusPrivate = terminal.tryStartCraft(recipeId);
            if (level.getBlockEntity(funnelPos) instanceof WirelessItemFunnelBlockEntity funnel) {
                funnel.setOwner(OWNER_A);
            }
            // Third attempt: both funnels are private to OWNER_A on the same frequency, so STARTED
            // is expected.
            status = terminal.tryStartCraft(recipeId);
        }

        @Override
        boolean done(ServerLevel level) {
            return status != CraftResult.STARTED
                    || (allIdle(level, fixture) && outputCounts(level, fixture).equals(Map.of(Items.EMERALD, 1)));
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 频率关闭拒绝 [" + statusNoFreq + "]",
                    statusNoFreq == CraftResult.MISSING_MATERIALS);
            r.check(name + " 私有他人拒绝 [" + statusPrivate + "]",
                    statusPrivate == CraftResult.MISSING_MATERIALS);
            r.check(name + " 同频同所有者 STARTED [" + status + "]", status == CraftResult.STARTED);
            r.check(name + " 输出绿宝石×1", outputCounts(level, fixture).equals(Map.of(Items.EMERALD, 1)));
            // The remote chest held four iron and the pattern needs four, so empty counts show one
            // craft drew from it.
            r.check(name + " 远程箱铁恰扣 4", counts(itemHandler(level, remoteChest)).equals(Map.of()));
            r.check(name + " 相邻仓库仍为空", storageCounts(level, fixture).equals(Map.of()));
            checkNoDrops(r, level, fixture);
        }

        @Override
        int timeout() {
            return DEFAULT_TIMEOUT;
        }
    }

    /**
     * Checks, on one crafter, that when an Avaritia recipe and a kinetic recipe share a pattern
     * the kinetic one wins, that the Avaritia one is used alone, and that two real Avaritia
     * recipes have their expected layouts. It overrides neither ready nor done, so act runs right
     * after setup and verify the tick after.
     */
    private static final class ManualPriorityCase extends Case {
        private ItemStack bothResult = ItemStack.EMPTY;
        private ItemStack avaritiaOnlyResult = ItemStack.EMPTY;
        private RecipeLayout crystalLayout;
        private RecipeLayout ancientLayout;

        private ManualPriorityCase(BlockPos base) {
            super("手动配方优先级 / 真实 Avaritia 布局", base);
        }

        @Override
        void build(ServerLevel level) {
            placeCrafter(level, base, Pointing.DOWN);
        }

        @Override
        void act(ServerLevel level) {
            // The real layouts are read before the first replaceRecipes call in the run, because
            // that call leaves only the test recipes in the manager.
            crystalLayout = realLayout(level, "avaritia", "crystal_matrix_ingot");
            ancientLayout = realLayout(level, "avaritia", "ancient_debris_eight");
            ExtremeMechanicalCrafterBlockEntity crafter = crafter(level, base);
            if (crafter == null) {
                throw new IllegalStateException("缺少手动优先级 fixture 合成器");
            }
            ShapedRecipePattern pattern = patternFull();
            replaceRecipes(level, List.of(
                    avaritiaHolder(id("selftest_terminal_manual_avaritia"), pattern),
                    kineticHolder(id("selftest_terminal_manual_kinetic"), pattern)));
            // tryToApplyRecipe returns the result stack for the seeded grid. EMERALD here means
            // the kinetic recipe was chosen.
            seedGrid(crafter);
            bothResult = ExtremeRecipeGridHandler.tryToApplyRecipe(level, crafter);
            // Only the Avaritia recipe remains. The grid is seeded again so the second call sees
            // the same four items as the first.
            replaceRecipes(level, List.of(avaritiaHolder(id("selftest_terminal_manual_avaritia_only"), pattern)));
            seedGrid(crafter);
            avaritiaOnlyResult = ExtremeRecipeGridHandler.tryToApplyRecipe(level, crafter);
        }

        @Override
        void verify(ServerLevel level, Runner r) {
            r.check(name + " 同料 kinetic 优先于 Avaritia", produces(bothResult, Items.EMERALD));
            r.check(name + " 无 kinetic 时回落 Avaritia", produces(avaritiaOnlyResult, Items.DIAMOND));
            // A missing real recipe becomes one failing check instead of an exception.
            if (crystalLayout == null) {
                r.check(name + " 真实 avaritia:crystal_matrix_ingot 布局存在", false);
            } else {
                r.check(name + " 真实 crystal_matrix_ingot 为 3×2",
                        crystalLayout.width() == 3 && crystalLayout.height() == 2);
                r.check(name + " 真实 crystal_matrix_ingot 产物正确",
                        produces(crystalLayout.result(), item("avaritia", "crystal_matrix_ingot")));
            }
            if (ancientLayout == null) {
                r.check(name + " 真实 avaritia:ancient_debris_eight 布局存在", false);
            } else {
                r.check(name + " 真实 ancient_debris_eight 为 3×3",
                        ancientLayout.width() == 3 && ancientLayout.height() == 3);
                // The result must be ancient debris with a count of exactly 8.
                r.check(name + " 真实 ancient_debris_eight 产物数量 8",
                        produces(ancientLayout.result(), item("minecraft", "ancient_debris"))
                                && ancientLayout.result().getCount() == 8);
            }
        }

        @Override
        int timeout() {
            return 30;
        }
    }

    /**
     * Uses the extreme mechanical crafter for every position.
     */
    private static Fixture build2x2(ServerLevel level, BlockPos base, boolean powered, boolean withNe,
            boolean withNeConnector) {
        return build2x2(level, base, powered, withNe, withNeConnector, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
    }

    /**
     * Layout, for example with base (20,100,0): root (20,100,0), east (21,100,0), above
     * (20,101,0), north-east (21,101,0), connectors one block south of each at z=1, terminal
     * (20,100,2), storage (21,100,2), output chest (20,99,0), cog (19,100,0) and motor
     * (19,100,-1). East and north-east point RIGHT; root and above point DOWN.
     */
    private static Fixture build2x2(ServerLevel level, BlockPos base, boolean powered, boolean withNe,
            boolean withNeConnector, Block crafterBlock) {
        BlockPos root = base;
        BlockPos east = base.east();
        BlockPos above = base.above();
        BlockPos ne = base.east().above();
        BlockPos terminal = base.south().south();
        BlockPos storage = terminal.east();
        BlockPos output = base.below();
        List<BlockPos> crafters = new ArrayList<>();
        Map<BlockPos, Pointing> pointings = new LinkedHashMap<>();
        addCrafter(level, crafters, pointings, root, Pointing.DOWN, crafterBlock);
        addCrafter(level, crafters, pointings, east, Pointing.RIGHT, crafterBlock);
        addCrafter(level, crafters, pointings, above, Pointing.DOWN, crafterBlock);
        // Leaving the north-east crafter out gives the three-crafter L used by LMissingCellCase.
        if (withNe) {
            addCrafter(level, crafters, pointings, ne, Pointing.RIGHT, crafterBlock);
        }
        // Each crafter gets a NORTH-facing connector to its south. The statement right after the
        // loop then replaces the root's connector with one facing EAST, so that order must be
        // kept.
        for (BlockPos pos : crafters) {
            if (!withNeConnector && pos.equals(ne)) {
                continue;
            }
            placeConnector(level, pos.south());
        }
        set(level, root.south(), ModBlocks.EXTREME_CONNECTOR.get().defaultBlockState()
                .setValue(ExtremeConnectorBlock.FACING, Direction.EAST));
        placeTerminal(level, terminal);
        placeChest(level, output);
        placeChest(level, storage);
        // Unpowered fixtures get no cog and no motor at all.
        if (powered) {
            placePower(level, base);
        }
        // ne is null when no north-east crafter was placed. checkGrid then skips its coordinate
        // check.
        return new Fixture(base, root, above, east, withNe ? ne : null, terminal, storage, output, crafters, pointings,
                new Region(base));
    }

    /**
     * Example with base (0,100,20): crafters at (0,100,20) and (2,100,20), their connectors at
     * (0,100,21) and (2,100,21), a bridge connector at (1,100,21) between them, and the terminal
     * at (1,100,22) with storage at (2,100,22). The fixture's above and east positions hold no
     * crafter. InvalidCase never reads them.
     */
    private static Fixture buildMultiRoot(ServerLevel level, BlockPos base) {
        BlockPos root1 = base;
        BlockPos root2 = base.east(2);
        BlockPos bridge = base.east().south();
        BlockPos terminal = bridge.south();
        BlockPos storage = terminal.east();
        BlockPos output = root1.below();
        List<BlockPos> crafters = new ArrayList<>();
        Map<BlockPos, Pointing> pointings = new LinkedHashMap<>();
        addCrafter(level, crafters, pointings, root1, Pointing.DOWN);
        addCrafter(level, crafters, pointings, root2, Pointing.DOWN);
        placeConnector(level, root1.south());
        placeConnector(level, root2.south());
        placeConnector(level, bridge);
        placeTerminal(level, terminal);
        placeChest(level, output);
        placeChest(level, storage);
        return new Fixture(base, root1, base.above(), base.east(), null, terminal, storage, output, crafters, pointings,
                new Region(base));
    }

    /**
     * The root points UP at the crafter above, which points DOWN back at the root. Each gets a
     * connector to its south.
     */
    private static Fixture buildCycle(ServerLevel level, BlockPos base) {
        BlockPos root = base;
        BlockPos above = base.above();
        BlockPos terminal = base.south().south();
        BlockPos storage = terminal.east();
        BlockPos output = base.below();
        List<BlockPos> crafters = new ArrayList<>();
        Map<BlockPos, Pointing> pointings = new LinkedHashMap<>();
        addCrafter(level, crafters, pointings, root, Pointing.UP);
        addCrafter(level, crafters, pointings, above, Pointing.DOWN);
        placeConnector(level, root.south());
        placeConnector(level, above.south());
        placeTerminal(level, terminal);
        placeChest(level, output);
        placeChest(level, storage);
        return new Fixture(base, root, above, base.east(), null, terminal, storage, output, crafters, pointings,
                new Region(base));
    }

    /**
     * The connector is east of the only crafter and the terminal east of that, with storage south
     * of the terminal instead of east.
     */
    private static Fixture buildWrongSide(ServerLevel level, BlockPos base) {
        BlockPos root = base;
        BlockPos connector = base.east();
        BlockPos terminal = connector.east();
        BlockPos storage = terminal.south();
        BlockPos output = base.below();
        List<BlockPos> crafters = new ArrayList<>();
        Map<BlockPos, Pointing> pointings = new LinkedHashMap<>();
        addCrafter(level, crafters, pointings, root, Pointing.DOWN);
        placeConnector(level, connector);
        placeTerminal(level, terminal);
        placeChest(level, output);
        placeChest(level, storage);
        return new Fixture(base, root, base.above(), base.east(), null, terminal, storage, output, crafters, pointings,
                new Region(base));
    }

    private static void addCrafter(ServerLevel level, List<BlockPos> crafters, Map<BlockPos, Pointing> pointings,
            BlockPos pos, Pointing pointing) {
        addCrafter(level, crafters, pointings, pos, pointing, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
    }

    /**
     * Places the block and records its position and pointing in call order. Fixture.crafters keeps
     * this order for snapshots and diagnostics.
     */
    private static void addCrafter(ServerLevel level, List<BlockPos> crafters, Map<BlockPos, Pointing> pointings,
            BlockPos pos, Pointing pointing, Block crafterBlock) {
        placeCrafter(level, pos, pointing, crafterBlock);
        crafters.add(pos);
        pointings.put(pos, pointing);
    }

    /**
     * The cog sits west of base on the Z axis, and the creative motor sits north of the cog facing
     * south into it. motorPositions must name the same motor position.
     */
    private static void placePower(ServerLevel level, BlockPos base) {
        BlockState cog = AllBlocks.COGWHEEL.get().defaultBlockState()
                .setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
        set(level, base.west(), cog);
        BlockState motor = AllBlocks.CREATIVE_MOTOR.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.SOUTH);
        set(level, base.west().north(), motor);
    }

    private static void placeCrafter(ServerLevel level, BlockPos pos, Pointing pointing) {
        placeCrafter(level, pos, pointing, ModBlocks.EXTREME_MECHANICAL_CRAFTER.get());
    }

    /**
     * Every crafter faces NORTH horizontally, and only POINTING varies. crafterBlock must carry
     * both properties, since setValue throws for a property the state lacks.
     */
    private static void placeCrafter(ServerLevel level, BlockPos pos, Pointing pointing, Block crafterBlock) {
        BlockState state = crafterBlock.defaultBlockState()
                .setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(ExtremeMechanicalCrafterBlock.POINTING, pointing);
        set(level, pos, state);
    }

    /**
     * Connectors face NORTH unless a builder overwrites one afterwards, as build2x2 does for the
     * root.
     */
    private static void placeConnector(ServerLevel level, BlockPos pos) {
        BlockState state = ModBlocks.EXTREME_CONNECTOR.get().defaultBlockState()
                .setValue(ExtremeConnectorBlock.FACING, Direction.NORTH);
        set(level, pos, state);
    }

    private static void placeTerminal(ServerLevel level, BlockPos pos) {
        set(level, pos, ModBlocks.EXTREME_CRAFTING_TERMINAL.get().defaultBlockState());
    }

    private static void placeChest(ServerLevel level, BlockPos pos) {
        set(level, pos, Blocks.CHEST.defaultBlockState());
    }

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        // The target chunk is loaded first. UPDATE_ALL notifies neighbours and clients, so kinetic and
        // network blocks react to the placement.
        level.getChunk(pos);
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Records phase, cover flag, a copy of slot 0 and a copy of the grouped grid for each fixture
     * crafter, plus storage counts and the number of item entities in the region. A missing
     * crafter throws, which the Runner turns into a fatal failure.
     */
    private static Snapshot snapshot(ServerLevel level, Fixture fixture) {
        Map<BlockPos, CrafterSnapshot> crafters = new HashMap<>();
        for (BlockPos pos : fixture.crafters) {
            ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
            if (be == null) {
                throw new IllegalStateException("快照时缺少合成器: " + pos);
            }
            // Stacks are copied, so later changes to the live block entity do not reach the
            // snapshot.
            crafters.put(pos, new CrafterSnapshot(be.getPhase(), be.isCovered(), be.getInventory().getItem(0).copy(),
                    copyGrid(be.getGroupedItems())));
        }
        IItemHandler storage = itemHandler(level, fixture.storage);
        // A storage position with no item handler is recorded as empty instead of failing.
        Map<Item, Integer> stored = storage == null ? Map.of() : counts(storage);
        // Only the number of drop entities is kept, so sameAs notices new drops but not a swap of
        // one drop for another.
        return new Snapshot(crafters, stored, dropsIn(level, fixture.region).size());
    }

    /**
     * Same capture as snapshot for one crafter, used for the unmanaged crafter in ArrowChangeCase.
     */
    private static CrafterSnapshot snapshotCrafter(ServerLevel level, BlockPos pos) {
        ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
        if (be == null) {
            throw new IllegalStateException("快照时缺少合成器: " + pos);
        }
        return new CrafterSnapshot(be.getPhase(), be.isCovered(), be.getInventory().getItem(0).copy(),
                copyGrid(be.getGroupedItems()));
    }

    /**
     * Keys are shared and stacks are copied. A null grouped-items object gives an empty map.
     */
    private static Map<Pair<Integer, Integer>, ItemStack> copyGrid(
            ExtremeRecipeGridHandler.GroupedItems items) {
        Map<Pair<Integer, Integer>, ItemStack> copy = new HashMap<>();
        if (items != null) {
            items.grid.forEach((key, stack) -> copy.put(key, stack.copy()));
        }
        return copy;
    }

    /**
     * Both helpers return an empty map when no item handler is found, so the checks for an empty
     * output also pass in that case.
     */
    private static Map<Item, Integer> storageCounts(ServerLevel level, Fixture fixture) {
        IItemHandler handler = itemHandler(level, fixture.storage);
        return handler == null ? Map.of() : counts(handler);
    }

    private static Map<Item, Integer> outputCounts(ServerLevel level, Fixture fixture) {
        IItemHandler handler = itemHandler(level, fixture.output);
        return handler == null ? Map.of() : counts(handler);
    }

    /**
     * Sums by item across slots and ignores data components. For example, slots holding 1 iron, 1
     * iron and 1 gold give {iron=2, gold=1}. An all-empty handler gives an empty map, which equals
     * Map.of().
     */
    private static Map<Item, Integer> counts(IItemHandler handler) {
        Map<Item, Integer> counts = new LinkedHashMap<>();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        return counts;
    }

    /**
     * Inserts one item per call, so {iron=2} means two single inserts. Any remainder throws,
     * because a case that starts with the wrong stock could not be judged.
     */
    private static void fillStorage(ServerLevel level, Fixture fixture, Map<Item, Integer> items) {
        IItemHandler handler = itemHandler(level, fixture.storage);
        if (handler == null) {
            throw new IllegalStateException("仓库箱子没有 ItemHandler 能力");
        }
        for (Map.Entry<Item, Integer> entry : items.entrySet()) {
            for (int i = 0; i < entry.getValue(); i++) {
                ItemStack remainder = ItemHandlerHelper.insertItem(handler, new ItemStack(entry.getKey()), false);
                if (!remainder.isEmpty()) {
                    throw new IllegalStateException("仓库装不下测试材料: " + entry.getKey());
                }
            }
        }
    }

    /**
     * Records each grid fact as its own check line, without the case name. Expected coordinates
     * put the root at (0,0), east at x=-1 and above at y=1. With a null grid only the non-null
     * check is recorded.
     */
    private static void checkGrid(Runner r, ServerLevel level, Fixture fixture, int expectedCrafters) {
        CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
        r.check("findCraftingGrid 非空", grid != null);
        if (grid == null) {
            return;
        }
        r.check("findCraftingGrid 根为输出根", grid.root().getBlockPos().equals(fixture.root));
        r.check("findCraftingGrid 台数 " + expectedCrafters, grid.crafters().size() == expectedCrafters);
        r.check("根坐标(0,0)", gridCoord(grid, fixture.root, 0, 0));
        r.check("东侧坐标(-1,0)", gridCoord(grid, fixture.east, -1, 0));
        r.check("上方坐标(0,1)", gridCoord(grid, fixture.above, 0, 1));
        if (fixture.ne != null) {
            r.check("东北坐标(-1,1)", gridCoord(grid, fixture.ne, -1, 1));
        }
    }

    /**
     * Each drop is logged with item, count and position before the single check line is recorded.
     */
    private static void checkNoDrops(Runner r, ServerLevel level, Fixture fixture) {
        List<ItemEntity> drops = dropsIn(level, fixture.region);
        if (!drops.isEmpty()) {
            for (ItemEntity drop : drops) {
                AvaritiaSingularityStressMod.LOGGER.info("[crafting-terminal-selftest] 意外掉落 {} x{} @ {}",
                        drop.getItem().getDescriptionId(), drop.getItem().getCount(), drop.blockPosition());
            }
        }
        r.check("无意外掉落", drops.isEmpty());
    }

    /**
     * All item entities inside the region box.
     */
    private static List<ItemEntity> dropsIn(ServerLevel level, Region region) {
        return level.getEntitiesOfClass(ItemEntity.class, region.aabb());
    }

    /**
     * Sums stack counts per item across all item entities in the region. For example, two entities
     * of one iron each give {iron=2}.
     */
    private static Map<Item, Integer> dropCounts(ServerLevel level, Region region) {
        Map<Item, Integer> counts = new LinkedHashMap<>();
        for (ItemEntity entity : dropsIn(level, region)) {
            counts.merge(entity.getItem().getItem(), entity.getItem().getCount(), Integer::sum);
        }
        return counts;
    }

    /**
     * A missing crafter counts as not idle, so a broken fixture never looks finished.
     */
    private static boolean allIdle(ServerLevel level, Fixture fixture) {
        for (BlockPos pos : fixture.crafters) {
            ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
            if (be == null || be.getPhase() != ExtremeMechanicalCrafterBlockEntity.Phase.IDLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Speeds within 0.0001 of zero count as stopped. A missing crafter fails the rule.
     */
    private static boolean allSpeedsZero(ServerLevel level, Fixture fixture) {
        for (BlockPos pos : fixture.crafters) {
            ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
            if (be == null || Math.abs(be.getSpeed()) > 0.0001f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every crafter must spin faster than 0.0001 in either direction, and each listed motor must
     * be a creative motor whose generated speed is set and non-zero.
     */
    private static boolean poweredReady(ServerLevel level, Fixture fixture) {
        for (BlockPos pos : fixture.crafters) {
            ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
            if (be == null || Math.abs(be.getSpeed()) <= 0.0001f) {
                return false;
            }
        }
        for (BlockPos pos : motorPositions(fixture.base)) {
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof CreativeMotorBlockEntity motor)) {
                return false;
            }
            // generatedSpeed is checked for null before getGeneratedSpeed is read.
            if (motor.generatedSpeed == null || Math.abs(motor.getGeneratedSpeed()) <= 0.0001f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs, on a fatal failure, the grid size and coordinates, the connector count, each crafter's
     * kinetic and job state with whether its chunk is ticking and has entities loaded, and the
     * motor and cog block states.
     */
    private static void logFixtureDiagnostics(ServerLevel level, Fixture fixture) {
        CraftingGrid grid = CraftingTerminalNetwork.findCraftingGrid(level, fixture.terminal);
        AvaritiaSingularityStressMod.LOGGER.info(
                "[crafting-terminal-selftest] DIAG base={} grid={} connectors={} crafters={}",
                fixture.base,
                grid == null ? "null" : grid.crafters().size() + "/" + grid.coords(),
                CraftingTerminalNetwork.findConnectors(level, fixture.terminal).size(),
                fixture.crafters.size());
        for (BlockPos pos : fixture.crafters) {
            ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
            if (be == null) {
                AvaritiaSingularityStressMod.LOGGER.info(
                        "[crafting-terminal-selftest] DIAG crafter {} BE=null state={}", pos, level.getBlockState(pos));
            } else {
                long chunk = ChunkPos.asLong(pos);
                AvaritiaSingularityStressMod.LOGGER.info(
                        "[crafting-terminal-selftest] DIAG crafter {} phase={} speed={} theoretical={} "
                                + "overstressed={} stressApplied={} covered={} job={} tick={} entities={} state={}",
                        pos,
                        be.getPhase(),
                        be.getSpeed(),
                        be.getTheoreticalSpeed(),
                        be.isOverStressed(),
                        be.calculateStressApplied(),
                        be.isCovered(),
                        be.hasTerminalJob(),
                        level.getChunkSource().isPositionTicking(chunk),
                        level.areEntitiesLoaded(chunk),
                        be.getBlockState());
            }
        }
        for (BlockPos pos : motorPositions(fixture.base)) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof CreativeMotorBlockEntity motor) {
                AvaritiaSingularityStressMod.LOGGER.info(
                        "[crafting-terminal-selftest] DIAG motor {} generated={} speed={} theoretical={} "
                        + "overstressed={} state={}",
                        pos,
                        motor.getGeneratedSpeed(),
                        motor.getSpeed(),
                        motor.getTheoreticalSpeed(),
                        motor.isOverStressed(),
                        motor.getBlockState());
            } else {
                AvaritiaSingularityStressMod.LOGGER.info(
                        "[crafting-terminal-selftest] DIAG motor {} BE={} state={}",
                        pos,
                        be == null ? "null" : be.getClass().getName(),
                        level.getBlockState(pos));
            }
        }
        AvaritiaSingularityStressMod.LOGGER.info(
                "[crafting-terminal-selftest] DIAG cog {} state={}",
                fixture.base.west(),
                level.getBlockState(fixture.base.west()));
    }

    /**
     * Matches placePower: the one motor sits north of the cog, which is west of base.
     */
    private static List<BlockPos> motorPositions(BlockPos base) {
        return List.of(base.west().north());
    }

    /**
     * Compares only the cover flag of each crafter with the snapshot. A missing crafter or a
     * missing snapshot entry fails the check.
     */
    private static boolean coversUnchanged(ServerLevel level, Fixture fixture, Snapshot before) {
        for (BlockPos pos : fixture.crafters) {
            ExtremeMechanicalCrafterBlockEntity be = crafter(level, pos);
            CrafterSnapshot old = before == null ? null : before.crafters.get(pos);
            if (be == null || old == null || be.isCovered() != old.covered) {
                return false;
            }
        }
        return true;
    }

    private static ExtremeMechanicalCrafterBlockEntity crafter(ServerLevel level, BlockPos pos) {
        return ExtremeCrafterHelper.getCrafter(level, pos);
    }

    /**
     * Throws when the terminal block entity is missing, so callers never handle null.
     */
    private static ExtremeCraftingTerminalBlockEntity terminal(ServerLevel level, Fixture fixture) {
        BlockEntity be = level.getBlockEntity(fixture.terminal);
        if (be instanceof ExtremeCraftingTerminalBlockEntity terminal) {
            return terminal;
        }
        throw new IllegalStateException("终端方块实体缺失: " + fixture.terminal);
    }

    /**
     * Asks with a null side first, then each Direction in enum order, and returns the first
     * handler found. Returns null when none exists.
     */
    private static IItemHandler itemHandler(ServerLevel level, BlockPos pos) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler != null) {
            return handler;
        }
        for (Direction direction : Direction.values()) {
            handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, direction);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Unboxes the stored pair for comparison. A position not in the grid gives false.
     */
    private static boolean gridCoord(CraftingGrid grid, BlockPos pos, int x, int y) {
        Pair<Integer, Integer> coord = grid.coords().get(pos);
        return coord != null && coord.getKey() == x && coord.getValue() == y;
    }

    /**
     * Shifting by 4 turns block coordinates into chunk coordinates, rounding down for negatives.
     * Base (0,100,0) spans x and z from -5 to 7, so chunks -1 to 0 on each axis, four chunks in
     * all.
     */
    private static void forceChunks(ServerLevel level, Region region, boolean forced) {
        int minChunkX = region.min.getX() >> 4;
        int maxChunkX = region.max.getX() >> 4;
        int minChunkZ = region.min.getZ() >> 4;
        int maxChunkZ = region.max.getZ() >> 4;
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                level.setChunkForced(chunkX, chunkZ, forced);
            }
        }
    }

    /**
     * Loads the corner chunks, removes drops, sets every block in the box to air with full
     * updates, then removes drops again. The second pass removes item entities spawned while the
     * blocks were replaced, so the drop checks of the next case start from zero.
     */
    private static void clearRegion(ServerLevel level, Region region) {
        level.getChunk(region.min);
        level.getChunk(region.max);
        for (ItemEntity entity : dropsIn(level, region)) {
            entity.discard();
        }
        for (BlockPos pos : BlockPos.betweenClosed(region.min, region.max)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        for (ItemEntity entity : dropsIn(level, region)) {
            entity.discard();
        }
    }

    /**
     * False for a null or empty stack or a null item, so a missing result always fails the check.
     */
    private static boolean produces(ItemStack stack, Item item) {
        return stack != null && !stack.isEmpty() && item != null && stack.is(item);
    }

    private static Item item(String namespace, String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Every synthetic recipe id lives under the mod's own namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", path);
    }

    /**
     * Table recipe with the given pattern that yields one DIAMOND, built with the integer argument
     * 1.
     */
    private static RecipeHolder<ShapedTableCraftingRecipe> avaritiaHolder(ResourceLocation id, ShapedRecipePattern pattern) {
        return new RecipeHolder<>(id, new ShapedTableCraftingRecipe(pattern, new ItemStack(Items.DIAMOND), 1, false));
    }

    /**
     * Kinetic recipe with an empty group and the MISC category that yields one EMERALD. The
     * different product tells which recipe type ran.
     */
    private static RecipeHolder<ExtremeKineticCraftingRecipe> kineticHolder(ResourceLocation id,
            ShapedRecipePattern pattern) {
        return new RecipeHolder<>(id, new ExtremeKineticCraftingRecipe("", CraftingBookCategory.MISC, pattern,
                new ItemStack(Items.EMERALD), true, true));
    }

    /**
     * The list is copied into a new ArrayList to fit the manager's parameter type. Recipes not in
     * the list are no longer available afterwards.
     */
    private static void replaceRecipes(ServerLevel level, List<? extends RecipeHolder<?>> holders) {
        level.getRecipeManager().replaceRecipes(new ArrayList<>(holders));
    }

    /**
     * Returns null when the recipe is absent, and verify then records a failing check.
     */
    private static RecipeLayout realLayout(ServerLevel level, String namespace, String path) {
        RecipeHolder<?> holder = level.getRecipeManager()
                .byKey(ResourceLocation.fromNamespaceAndPath(namespace, path))
                .orElse(null);
        return holder == null ? null : ExtremeCraftingTerminalBlockEntity.layoutOf(holder.value());
    }

    /**
     * Puts the four patternFull items into the grouped grid: iron at (-1,1), gold at (0,1), copper
     * at (-1,0) and redstone at (0,0). So x=-1 is the left column and y=1 the top row of
     * "AB"/"CD". statsReady is cleared after the direct edit.
     */
    private static void seedGrid(ExtremeMechanicalCrafterBlockEntity crafter) {
        ExtremeRecipeGridHandler.GroupedItems items = crafter.getGroupedItems();
        items.grid.clear();
        items.grid.put(Pair.of(-1, 1), new ItemStack(Items.IRON_INGOT));
        items.grid.put(Pair.of(0, 1), new ItemStack(Items.GOLD_INGOT));
        items.grid.put(Pair.of(-1, 0), new ItemStack(Items.COPPER_INGOT));
        items.grid.put(Pair.of(0, 0), new ItemStack(Items.REDSTONE));
        items.statsReady = false;
    }

    /**
     * A iron top-left, B gold top-right, C copper bottom-left, D redstone bottom-right.
     */
    private static ShapedRecipePattern patternFull() {
        return ShapedRecipePattern.of(Map.of(
                'A', Ingredient.of(Items.IRON_INGOT),
                'B', Ingredient.of(Items.GOLD_INGOT),
                'C', Ingredient.of(Items.COPPER_INGOT),
                'D', Ingredient.of(Items.REDSTONE)),
                "AB", "CD");
    }

    /**
     * Same as patternFull with the top-left iron cell left blank, which in grid terms is the
     * north-east crafter.
     */
    private static ShapedRecipePattern patternAsymmetric() {
        return ShapedRecipePattern.of(Map.of(
                'B', Ingredient.of(Items.GOLD_INGOT),
                'C', Ingredient.of(Items.COPPER_INGOT),
                'D', Ingredient.of(Items.REDSTONE)),
                " B", "CD");
    }

    /**
     * Gold above iron in one column, matching leaf A above root B in ArrowChangeCase.
     */
    private static ShapedRecipePattern patternArrow() {
        return ShapedRecipePattern.of(Map.of(
                'A', Ingredient.of(Items.GOLD_INGOT),
                'B', Ingredient.of(Items.IRON_INGOT)),
                "A", "B");
    }

    /**
     * Subtracts one from each count and keeps every key. {gold=2, copper=2, redstone=2} gives one
     * of each. A count of 1 would leave a 0 entry, which never equals counts() output, since
     * counts skips empty slots.
     */
    private static Map<Item, Integer> subtractOne(Map<Item, Integer> source) {
        Map<Item, Integer> result = new LinkedHashMap<>();
        source.forEach((item, count) -> result.put(item, count - 1));
        return result;
    }

    /**
     * Item handler whose simulated extractions always succeed but whose real extractions stop
     * after two. It stands in for storage in PostExtractFailureCase so the terminal's refund path
     * can be observed.
     */
    private static final class ExtractFailingHandler implements IItemHandler {
        /**
         * One stack per slot, at most one item each because of the slot limit.
         */
        private final List<ItemStack> stacks = new ArrayList<>();
        /**
         * Real extractions since the last reset. Only two are honoured.
         */
        private int actualExtracts;

        /**
         * Clears the slots, adds one single-item stack per listed item and zeroes the extraction
         * counter.
         */
        private void reset(List<Item> items) {
            stacks.clear();
            for (Item item : items) {
                stacks.add(new ItemStack(item));
            }
            actualExtracts = 0;
        }

        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            // Returns a copy, so callers cannot change the stored stack. Out-of-range slots give
            // an empty stack.
            return slot >= 0 && slot < stacks.size() ? stacks.get(slot).copy() : ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // An empty stack or a bad slot is returned unchanged, and so is a stack that differs
            // in item or components from the slot's stack.
            if (stack.isEmpty() || slot < 0 || slot >= stacks.size()) {
                return stack;
            }
            ItemStack current = stacks.get(slot);
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                return stack;
            }
            // With a limit of 1, a filled slot has no room, so refunds can only go into slots
            // emptied by the two real extractions.
            int space = getSlotLimit(slot) - current.getCount();
            if (space <= 0) {
                return stack;
            }
            int moved = Math.min(space, stack.getCount());
            if (!simulate) {
                if (current.isEmpty()) {
                    stacks.set(slot, stack.copyWithCount(moved));
                } else {
                    current.grow(moved);
                }
            }
            // The caller gets back what did not fit. For example, inserting 1 into an empty slot
            // moves 1 and returns an empty remainder.
            ItemStack remainder = stack.copy();
            remainder.shrink(moved);
            return remainder;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Bad slots and non-positive amounts extract nothing, in simulation as well.
            if (slot < 0 || slot >= stacks.size() || amount <= 0) {
                return ItemStack.EMPTY;
            }
            ItemStack current = stacks.get(slot);
            if (current.isEmpty()) {
                return ItemStack.EMPTY;
            }
            // Simulation reports up to the requested amount. Since a slot holds one item, that is
            // at most one.
            int count = Math.min(amount, current.getCount());
            if (simulate) {
                return current.copyWithCount(count);
            }
            // 模拟抽取总能成功；真实抽取前两笔成功，之后返回空物品，模拟提交中途失败。
            if (actualExtracts >= 2) {
                return ItemStack.EMPTY;
            }
            actualExtracts++;
            // A real extraction removes one item from the live stack, which empties the slot.
            ItemStack extracted = current.copyWithCount(1);
            current.shrink(1);
            return extracted;
        }

        @Override
        public int getSlotLimit(int slot) {
            // A limit of 1 keeps each slot at one item, which fixes the refund arithmetic above.
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Any item is accepted for an existing slot.
            return slot >= 0 && slot < stacks.size();
        }
    }

    /**
     * Positions of one built fixture. root is the crafter expected at grid (0,0), above and east
     * are its neighbours, and terminal, storage and output are the terminal block and its two
     * chests.
     */
    private static final class Fixture {
        final BlockPos base;
        final BlockPos root;
        final BlockPos above;
        final BlockPos east;
        /**
         * Null unless a north-east crafter was placed. checkGrid skips that coordinate when it is
         * null.
         */
        final BlockPos ne;
        final BlockPos terminal;
        final BlockPos storage;
        final BlockPos output;
        /**
         * The crafters the terminal should manage, in build order. Snapshots, idle and speed
         * checks and diagnostics iterate it.
         */
        final List<BlockPos> crafters;
        final Map<BlockPos, Pointing> pointings;
        /**
         * Built from the same base as the case's region, so it spans the same box.
         */
        final Region region;

        Fixture(BlockPos base, BlockPos root, BlockPos above, BlockPos east, BlockPos ne, BlockPos terminal,
                BlockPos storage, BlockPos output, List<BlockPos> crafters,
                Map<BlockPos, Pointing> pointings, Region region) {
            this.base = base;
            this.root = root;
            this.above = above;
            this.east = east;
            this.ne = ne;
            this.terminal = terminal;
            this.storage = storage;
            this.output = output;
            this.crafters = crafters;
            this.pointings = pointings;
            this.region = region;
        }
    }

    /**
     * Box of -5 to +7 blocks on x and z and -4 to +5 on y around base. Base (0,100,0) gives min
     * (-5,96,-5) and max (7,105,7), 13×10×13 blocks.
     */
    private static final class Region {
        final BlockPos min;
        final BlockPos max;

        Region(BlockPos base) {
            this.min = base.offset(-5, -4, -5);
            this.max = base.offset(7, 5, 7);
        }

        /**
         * Adds 1 to each max coordinate because an AABB is exclusive at the top, so the max block
         * is inside. For the example above the box ends at (8,106,8).
         */
        AABB aabb() {
            return new AABB(min.getX(), min.getY(), min.getZ(), max.getX() + 1, max.getY() + 1, max.getZ() + 1);
        }
    }

    /**
     * State before a terminal action: per-crafter snapshots keyed by position, storage counts, and
     * the number of drop entities in the region.
     */
    private static final class Snapshot {
        final Map<BlockPos, CrafterSnapshot> crafters;
        final Map<Item, Integer> storage;
        final int drops;

        Snapshot(Map<BlockPos, CrafterSnapshot> crafters, Map<Item, Integer> storage, int drops) {
            this.crafters = crafters;
            this.storage = storage;
            this.drops = drops;
        }

        /**
         * Drop count and storage counts are compared first, then the crafter position sets, then
         * each crafter. A null other gives false.
         */
        boolean sameAs(Snapshot other) {
            if (other == null || drops != other.drops || !storage.equals(other.storage)) {
                return false;
            }
            if (!crafters.keySet().equals(other.crafters.keySet())) {
                return false;
            }
            for (Map.Entry<BlockPos, CrafterSnapshot> entry : crafters.entrySet()) {
                if (!entry.getValue().sameAs(other.crafters.get(entry.getKey()))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * One crafter's phase, cover flag, slot 0 copy and grouped-grid copy.
     */
    private static final class CrafterSnapshot {
        final ExtremeMechanicalCrafterBlockEntity.Phase phase;
        final boolean covered;
        final ItemStack slot;
        final Map<Pair<Integer, Integer>, ItemStack> grid;

        CrafterSnapshot(ExtremeMechanicalCrafterBlockEntity.Phase phase, boolean covered, ItemStack slot,
                Map<Pair<Integer, Integer>, ItemStack> grid) {
            this.phase = phase;
            this.covered = covered;
            this.slot = slot;
            this.grid = grid;
        }

        /**
         * Compares phase and cover flag, then slot 0, then the grid key sets and each grid stack
         * by count, item and components. A null other gives false.
         */
        boolean sameAs(CrafterSnapshot other) {
            if (other == null || phase != other.phase || covered != other.covered) {
                return false;
            }
            if (!sameStack(slot, other.slot) || !grid.keySet().equals(other.grid.keySet())) {
                return false;
            }
            for (Map.Entry<Pair<Integer, Integer>, ItemStack> entry : grid.entrySet()) {
                if (!sameStack(entry.getValue(), other.grid.get(entry.getKey()))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Two nulls are equal, a null and a stack are not, and any two empty stacks are equal whatever
     * their item. Otherwise the count, the item and the components must all match.
     */
    private static boolean sameStack(ItemStack first, ItemStack second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (first.isEmpty() || second.isEmpty()) {
            return first.isEmpty() && second.isEmpty();
        }
        return first.getCount() == second.getCount()
                && ItemStack.isSameItemSameComponents(first, second);
    }
}

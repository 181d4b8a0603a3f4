/*
 * Runs a one-time, in-world check of the extreme drill and the extreme water wheel on a live
 * server, then stops the server. The tick handler waits until the server has counted 20 ticks,
 * sets the finished latch, and hands the server to runAll. runAll clears a fixed area of the
 * overworld and places blocks through placeDrill and placeWheel. Each assertion goes through
 * check, which records a PASS or FAIL line and adds 1 to the pass count. Create's stress switch
 * and the fortune multiplier are global config values, so the run changes them and sets them again
 * in the finally block before halting.
 */
package committee.nova.avaritia_singularity_stress.content.extreme_drill;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.infrastructure.config.AllConfigs;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.content.extreme_water_wheel.ExtremeWaterWheelBlockEntity;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Extreme 动力机械自证测试——在服务器跑真实代码。
 * 由系统属性 {@code avaritia.extreme_kinetics.selftest=true} 触发，运行断言后
 * {@link MinecraftServer#halt} 关闭。自驱动服务器世界（不依赖玩家），结果打印到日志。
 */
@EventBusSubscriber(modid = "avaritia_singularity_stress")
public final class ExtremeKineticsSelfTest {

    private static final String ENABLE_PROPERTY = "avaritia.extreme_kinetics.selftest";
    /**
     * Static, so it lasts for the life of the JVM; it is written only in onServerTick.
     */
    private static boolean finished;

    private ExtremeKineticsSelfTest() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Boolean.getBoolean reads a JVM system property, so the test stays off unless the server
        // was started with that property set to true.
        if (!Boolean.getBoolean(ENABLE_PROPERTY) || finished) {
            return;
        }
        // 服务器运行满 20 tick 后再执行
        if (event.getServer().getTickCount() < 20) {
            return;
        }
        // Set before running, so an exception inside runAll cannot start the tests again on the
        // next tick.
        finished = true;
        runAll(event.getServer());
    }

    private static void runAll(MinecraftServer server) {
        ServerLevel level = server.overworld();
        List<String> result = new ArrayList<>();
        int pass = 0;
        // Must equal the number of check calls below, which is 19; the DONE line reports ALL PASS
        // only when pass reaches it.
        int total = 19;
        try {
            // 清空测试区域内的方块和掉落物
            for (BlockPos p : BlockPos.betweenClosed(-2, 98, -3, 2, 102, 18)) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // The AABB's upper corners sit one past the block range because AABB bounds are
            // continuous, so items resting in the last block row are removed too.
            level.getEntitiesOfClass(ItemEntity.class, new AABB(-2, 98, -3, 3, 103, 19)).forEach(Entity::discard);
            // 关闭 Create 应力检查（结束后在 finally 中恢复）
            AllConfigs.server().kinetics.disableStress.set(true);
            // ---- 钻头：放置/应力/转速→效率 ----
            BlockPos dp = new BlockPos(0, 100, 0);
            // If placement yields no block entity, drill is null: the first check records FAIL and
            // the next fortuneAt call throws, which lands in the catch and skips the result log.
            ExtremeDrillBlockEntity drill = placeDrill(level, dp);
            pass += check(result, "钻头·放置得到终焉钻头实体", drill != null);
            pass += check(result, "钻头·耗能基准 256SU/RPM", BlockStressValues.getImpact(ModBlocks.EXTREME_DRILL.get()) == 256D);
            // The expected values encode fortune = (RPM / 16, capped at 16) × multiplier: 16 gives
            // 1×5 = 5, 256 gives 16×5 = 80, 512 is capped at 16×5 = 80, and 8 gives 0.
            pass += check(result, "钻头·16RPM→时运5(默认5倍)", fortuneAt(drill, 16F) == 5);
            pass += check(result, "钻头·32RPM→时运10", fortuneAt(drill, 32F) == 10);
            pass += check(result, "钻头·256RPM→时运80", fortuneAt(drill, 256F) == 80);
            pass += check(result, "钻头·8RPM→时运0", fortuneAt(drill, 8F) == 0);
            pass += check(result, "钻头·512RPM→基础16截断×5=80", fortuneAt(drill, 512F) == 80);

            // 配置化：动态改倍率→时运随配置变
            ExtremeDrillConfig.FORTUNE_MULTIPLIER.set(2);
            pass += check(result, "钻头·配置2倍→256RPM时运32", fortuneAt(drill, 256F) == 32);
            ExtremeDrillConfig.FORTUNE_MULTIPLIER.set(5);
            pass += check(result, "钻头·恢复默认5倍→80", fortuneAt(drill, 256F) == 80);

            // 钻头实速=256RPM时破坏速度大幅放大（近瞬挖），速度随转速提升
            drill.setSpeed(256F);
            // Expects break speed to equal RPM × 100, which is 25600 at 256 RPM.
            pass += check(result, "钻头·256RPM 破坏速度放大(近瞬挖)", drill.getBreakSpeed() == 256F * 100F);

            // ---- 终焉钻头端到端：水车供源 → 钻头实速256 → 实际破坏石头 + 掉落物 ----
            BlockPos wheelSrc = dp.south();
            ExtremeWaterWheelBlockEntity src = placeWheel(level, wheelSrc);
            // The wheel one block south is the drill's source; the drill faces north (see
            // placeDrill), so the stone goes on its north side.
            src.initialize();
            drill.setSource(wheelSrc);
            BlockPos target = dp.relative(Direction.NORTH);
            level.setBlock(target, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            drill.destroyNextTick();
            // 想定实速=256 RPM；逐 tick 强制设速以驱动近瞬破坏
            for (int i = 0; i < 10 && !level.getBlockState(target).isAir(); i++) {
                drill.setSpeed(256F);
                drill.tick();
            }
            boolean broken = level.getBlockState(target).isAir();
            // Drops are searched in the target cell grown by 2 blocks on every side, not only in
            // the exact cell.
            boolean dropped = !level.getEntitiesOfClass(ItemEntity.class, new AABB(target).inflate(2)).isEmpty();
            pass += check(result, "钻头·端到端近瞬破坏石头并掉落", broken && dropped);

            // ---- 水车：恒速 + 无流体/有流体 ----
            BlockPos wp = new BlockPos(0, 100, 16);
            ExtremeWaterWheelBlockEntity wheel = placeWheel(level, wp);
            pass += check(result, "水车·放置得到终焉水车实体", wheel != null);
            pass += check(result, "水车·恒 256RPM", wheel.getGeneratedSpeed() == 256F);

            // The base comes from Create's registered capacity for its own water wheel; the next
            // check expects 32, so the no-fluid capacity is 32 × BASE_CAPACITY_FACTOR.
            float base = (float) BlockStressValues.getCapacity(AllBlocks.WATER_WHEEL.get());
            float expected = base * ExtremeWaterWheelBlockEntity.BASE_CAPACITY_FACTOR;
            pass += check(result, "水车·Create 水车基础容量默认32", base == 32F);
            pass += check(result, "水车·无流体容量=基础×5",
                    wheel.calculateAddedStressCapacity() == expected);
            pass += check(result, "水车·无流体总应力=基础×5×256",
                    wheel.calculateAddedStressCapacity() * wheel.getGeneratedSpeed() == expected * 256F);

            // 在水车六个相邻位置放水，再重新计算水流评分
            for (Direction d : Direction.values()) {
                level.setBlock(wp.relative(d), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            }
            wheel.determineAndApplyFlowScore();
            pass += check(result, "水车·有流体容量翻倍", wheel.calculateAddedStressCapacity() == expected * 2F);
            pass += check(result, "水车·有流体总应力=基础×5×2×256",
                    wheel.calculateAddedStressCapacity() * wheel.getGeneratedSpeed() == expected * 2F * 256F);
            pass += check(result, "水车·有流体转速仍 256", wheel.getGeneratedSpeed() == 256F);

            AvaritiaSingularityStressMod.LOGGER.info("[extreme-kinetics-selftest] RESULT {}/{}", pass, total);
            for (String line : result) {
                AvaritiaSingularityStressMod.LOGGER.info("[extreme-kinetics-selftest] {}", line);
            }
            AvaritiaSingularityStressMod.LOGGER.info("[extreme-kinetics-selftest] DONE {}", (pass == total) ? "ALL PASS" : "HAS FAILURE");
        } catch (Exception e) {
            AvaritiaSingularityStressMod.LOGGER.error("[extreme-kinetics-selftest] 异常", e);
        } finally {
            // Runs whether the checks passed, failed or threw. It re-enables stress checking and
            // sets the multiplier to 5 no matter what they were before, then stops the server.
            AllConfigs.server().kinetics.disableStress.set(false);
            ExtremeDrillConfig.FORTUNE_MULTIPLIER.set(5); // 还原默认
            server.halt(false);
        }
    }

    /**
     * Leaves the drill at the given speed, so the next step starts from it.
     */
    private static int fortuneAt(ExtremeDrillBlockEntity drill, float speed) {
        drill.setSpeed(speed);
        return drill.getFortuneLevel();
    }

    /**
     * getChunk loads the chunk first, so setBlock and getBlockEntity act on a loaded chunk. The
     * cast throws ClassCastException if another block entity type is found; null comes back if
     * there is none.
     */
    private static ExtremeDrillBlockEntity placeDrill(ServerLevel level, BlockPos pos) {
        level.getChunk(pos);
        BlockState state = ModBlocks.EXTREME_DRILL.get().defaultBlockState()
                .setValue(DirectionalKineticBlock.FACING, Direction.NORTH);
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return (ExtremeDrillBlockEntity) level.getBlockEntity(pos);
    }

    private static ExtremeWaterWheelBlockEntity placeWheel(ServerLevel level, BlockPos pos) {
        level.getChunk(pos);
        BlockState state = ModBlocks.EXTREME_WATER_WHEEL.get().defaultBlockState()
                .setValue(DirectionalKineticBlock.FACING, Direction.NORTH);
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return (ExtremeWaterWheelBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Returns 1 or 0 so callers can add up passes directly.
     */
    private static int check(List<String> out, String name, boolean ok) {
        out.add(name + " -> " + (ok ? "PASS" : "FAIL"));
        return ok ? 1 : 0;
    }
}

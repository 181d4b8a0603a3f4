/*
 * Runs a one-time, server-side self-test of warp tunnel routing, then stops the server. It runs
 * only when the JVM property is set. onServerTick waits 20 ticks and then starts runAll. runAll
 * places three tunnels (a, b, c) on belts in the overworld. It scores 24 cases: some ask
 * shouldWarp directly through check, and others push an item through a's queue with runEndToEnd or
 * runEndToEndSplit and read the destination's pending output. Frequencies, filters and the
 * export-filter flag on a, b and c carry over from one case to the next. Each block re-sets
 * whatever it depends on, so reordering or removing cases can change the results of later ones.
 */
package committee.nova.avaritia_singularity_stress.content.kinetics.belt.warp_tunnel;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltPart;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import committee.nova.avaritia_singularity_stress.AvaritiaSingularityStressMod;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 扭曲通道组件自测。开关：JVM 属性
 * -Davaritia.warp.selftest=true。每次进程只测一次，测完关闭服务器。
 */
@EventBusSubscriber(modid = "avaritia_singularity_stress")
public final class WarpSelfTest {

    /** 全部用例放在 Y=100。 */
    private static final BlockPos BASE_A = new BlockPos(0, 100, 0);
    /**
     * B and C sit side by side at z=4 and z=5, four blocks from A along z. All three share y=100.
     */
    private static final BlockPos BASE_B = new BlockPos(0, 100, 4);
    /** 分流用例的第三台。 */
    private static final BlockPos BASE_C = new BlockPos(0, 100, 5);

    /**
     * These shared stacks are passed directly to shouldWarp. Setters and end-to-end runs get
     * copies instead, so what a tunnel does with a stack cannot alter these constants.
     */
    private static final ItemStack IRON = new ItemStack(Items.IRON_INGOT);
    private static final ItemStack GOLD = new ItemStack(Items.GOLD_INGOT);
    private static final ItemStack DIRT = new ItemStack(Items.DIRT);
    private static final ItemStack NETHERITE = new ItemStack(Items.NETHERITE_INGOT);

    /**
     * Boolean.getBoolean reads the system property and is true only when its value equals "true",
     * ignoring case.
     */
    private static final String ENABLE_PROPERTY = "avaritia.warp.selftest";
    /**
     * This static flag makes the test start at most once per JVM, even though the event fires
     * every tick.
     */
    private static boolean finished = false;

    private WarpSelfTest() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!Boolean.getBoolean(ENABLE_PROPERTY) || finished) return;
        // The test waits until the server has run 20 ticks before placing blocks.
        if (event.getServer().getTickCount() < 20) return; // 服务器运行满 20 tick 后再开始
        // The flag is set before running, so a throw inside runAll cannot cause another attempt on
        // the next tick.
        finished = true;
        runAll(event.getServer());
    }

    private static void runAll(MinecraftServer server) {
        ServerLevel level = server.overworld();
        List<String> result = new ArrayList<>();
        int pass = 0;

        try {
            WarpTunnelBlockEntity a = placeTunnel(level, BASE_A);
            WarpTunnelBlockEntity b = placeTunnel(level, BASE_B);
            WarpTunnelBlockEntity c = placeTunnel(level, BASE_C);
            // If any placement did not yield a warp tunnel block entity, the failure is logged and
            // the server stopped without running cases.
            if (a == null || b == null || c == null) {
                AvaritiaSingularityStressMod.LOGGER.error("[selftest] 摆方块失败：a={} b={} c={}", a, b, c);
                server.halt(false);
                return;
            }

            // ---- 用例2：通道未绑定，不折跃 ----
            a.setFaceFrequency(Direction.WEST, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            // With a's west face cleared of its frequency and both west filters empty, an unbound
            // face must stay local.
            a.setFilter(Direction.WEST, ItemStack.EMPTY);
            b.setFilter(Direction.WEST, ItemStack.EMPTY);
            pass += check(result, "case2 未绑定", a, Direction.WEST, IRON, false);

            // ---- 绑定 a.WEST <-> b.WEST ----
            WarpTunnelBlockEntity.bind(a, Direction.WEST, b, Direction.WEST);

            // ---- 用例3：同频双面，终点面(b)过滤铁锭 ----
            a.setFilter(Direction.WEST, ItemStack.EMPTY);
            // With a's filter empty, b's filter alone decides: iron should warp and dirt should
            // stay local.
            b.setFilter(Direction.WEST, IRON.copy());
            pass += check(result, "case3 终点过滤·铁锭", a, Direction.WEST, IRON, true);
            pass += check(result, "case3 终点过滤·泥土", a, Direction.WEST, DIRT, false);

            // ---- 用例4：同频双面，出向面(a)过滤铁锭，终点面无过滤 ----
            b.setFilter(Direction.WEST, ItemStack.EMPTY);
            // Here the roles swap: only the outgoing face filters, and b accepts anything.
            a.setFilter(Direction.WEST, IRON.copy());
            pass += check(result, "case4 出向过滤·铁锭", a, Direction.WEST, IRON, true);
            pass += check(result, "case4 出向过滤·泥土", a, Direction.WEST, DIRT, false);

            // ---- 用例5：本面过滤铁锭 + 终点过滤金锭 ----
            b.setFilter(Direction.WEST, GOLD.copy());
            // a still filters iron and b filters gold, yet gold is expected to warp while iron is
            // not. The destination's filter is expected to win when both are set.
            pass += check(result, "case5 双面·金锭", a, Direction.WEST, GOLD, true);
            pass += check(result, "case5 双面·铁锭", a, Direction.WEST, IRON, false);
            pass += check(result, "case5 双面·泥土", a, Direction.WEST, DIRT, false);

            // ---- 用例5b：反过来，本面过滤金锭 + 终点过滤铁锭 ----
            a.setFilter(Direction.WEST, GOLD.copy());
            // This mirrors case 5 with the filters swapped, checking the same expectation from the
            // other side.
            b.setFilter(Direction.WEST, IRON.copy());
            pass += check(result, "case5b 反向·铁锭", a, Direction.WEST, IRON, true);
            pass += check(result, "case5b 反向·金锭", a, Direction.WEST, GOLD, false);

            // ====================================================================
            //  端到端：向 a 投放物品、执行队首处理，检查终点 b 是否收到。
            // ====================================================================
            AvaritiaSingularityStressMod.LOGGER.info("[selftest] ---- 端到端 ----");

            // e2e-1：本面过滤金锭，终点 b 过滤铁锭；投铁锭 → 折跃 → 终点收到
            a.setFilter(Direction.WEST, GOLD.copy());
            b.setFilter(Direction.WEST, IRON.copy());
            // Iron is expected to leave a's queue and appear in b's pending output. Gold on the
            // next line should never be queued, because a's own filter matches it while export
            // filtering is on.
            pass += runEndToEnd(level, result, "e2e 终面过滤·铁锭折跃", a, b, IRON, true);

            // e2e-2：投金锭 → 应 LOCAL，从未入队
            pass += runEndToEnd(level, result, "e2e 本面过滤·金锭本地", a, b, GOLD, false);

            // e2e-3：关闭出口过滤后，金锭应折跃到终点
            a.setExportFilter(false);
            // Turning export filtering off should let gold through to b. It is switched back on
            // right after, so later cases start with it enabled.
            pass += runEndToEnd(level, result, "e2e 关闭出口过滤·金锭折跃", a, b, GOLD, true);
            // 恢复出口过滤
            a.setExportFilter(true);

            // ====================================================================
            //  分流：一个出口接多个同频终点。
            //  c 与 a.WEST 同频；终点面过滤各不同，物品只能进匹配的那台。
            // ====================================================================
            c.setFaceFrequency(Direction.WEST, a.getFaceFrequency(Direction.WEST));
            // a 本面不过滤，b 过滤铁锭(2号)，c 过滤下界合金(3号)
            a.setFilter(Direction.WEST, ItemStack.EMPTY);
            // c shares a's west frequency, so a has two destinations. b takes iron and c takes
            // netherite, leaving gold with no receiver.
            b.setFilter(Direction.WEST, IRON.copy());
            c.setFilter(Direction.WEST, NETHERITE.copy());

            // 用例6：分流规则
            pass += check(result, "case6 分流·铁锭→2号", a, Direction.WEST, IRON, true);
            pass += check(result, "case6 分流·下界合金→3号", a, Direction.WEST, NETHERITE, true);
            pass += check(result, "case6 分流·金锭无人收", a, Direction.WEST, GOLD, false);

            // e2e：铁锭只进 b、下界合金只进 c（互不串台）。
            pass += runEndToEndSplit(level, result, "e2e 分流·下界合金必须进3号", a, c, b, NETHERITE);
            // The same split run is called with the expected receiver and the excluded one
            // swapped, to catch items leaking to the wrong tunnel.
            pass += runEndToEndSplit(level, result, "e2e 分流·铁锭必须进2号", a, b, c, IRON);

            // ====================================================================
            //  用例7：只绑定 SOUTH 面，不影响沿带子方向的 WEST 面
            // ====================================================================
            a.setFaceFrequency(Direction.WEST, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            // Every face involved is cleared before rebinding, so leftover links from the split
            // cases cannot influence the result.
            a.setFaceFrequency(Direction.SOUTH, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            c.setFaceFrequency(Direction.SOUTH, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            WarpTunnelBlockEntity.bind(a, Direction.SOUTH, c, Direction.SOUTH);
            // A link on the south face must not make the west face, which runs along the belt,
            // start warping.
            pass += check(result, "case7 垂直绑定不劫持·沿带子方向", a, Direction.WEST, IRON, false);

            // 用例8：绑定 a.EAST <-> c.EAST，终点面无过滤，只看本面过滤
            a.setFaceFrequency(Direction.WEST, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            // a's west, south and east faces and c's east and south faces are all reset, and c's
            // east filter cleared, so only the new east link and a's netherite filter matter.
            a.setFaceFrequency(Direction.SOUTH, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            a.setFaceFrequency(Direction.EAST, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            c.setFaceFrequency(Direction.EAST, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            c.setFaceFrequency(Direction.SOUTH, WarpTunnelBlockEntity.NO_FACE_FREQUENCY);
            c.setFilter(Direction.EAST, ItemStack.EMPTY);
            WarpTunnelBlockEntity.bind(a, Direction.EAST, c, Direction.EAST);
            a.setFilter(Direction.EAST, NETHERITE.copy());
            pass += check(result, "case8 本面过滤不匹配→不折跃", a, Direction.EAST, IRON, false);
            pass += check(result, "case8 本面过滤匹配→折跃", a, Direction.EAST, NETHERITE, true);
            // 用例9：终点面 c 过滤钻石；已折跃过的物品不再折跃
            ItemStack diamond = new ItemStack(Items.DIAMOND);
            c.setFilter(Direction.EAST, diamond.copy());
            a.setFilter(Direction.EAST, NETHERITE.copy());
            // Diamond is expected to warp even though a's own filter holds netherite, because c's
            // destination filter matches it.
            pass += check(result, "case9 终面过滤命中·首送", a, Direction.EAST, diamond, true);
            ItemStack alreadyWarped = diamond.copy();
            // Tagging the copy with this face's frequency imitates an item that already came
            // through this link. The shared diamond stack stays untagged for case 10.
            WarpTunnelBlockEntity.markWarped(alreadyWarped, a.getFaceFrequency(Direction.EAST));
            // The copy tagged with this link's frequency must stay local, while the same item
            // without a tag warped just above.
            pass += check(result, "case9 已折跃过·回流不再折跃", a, Direction.EAST, alreadyWarped, false);
            // 用例10：WEST 面未绑定 → 不折跃
            pass += check(result, "case10 入口面未绑→不折跃", a, Direction.WEST, diamond, false);

            // 24 equals the number of scoring calls above, each worth 0 or 1. It must be updated
            // whenever a case is added or removed.
            int total = 24;
            AvaritiaSingularityStressMod.LOGGER.info("[selftest] RESULT {}/{}", pass, total);
            for (String line : result) {
                AvaritiaSingularityStressMod.LOGGER.info("[selftest] {}", line);
            }
            AvaritiaSingularityStressMod.LOGGER.info("[selftest] DONE {}", pass == total ? "ALL PASS" : "HAS FAILURE");
        } catch (Exception e) {
            // Any exception ends the run with only a log entry. No tally is printed, and the
            // finally block still stops the server.
            AvaritiaSingularityStressMod.LOGGER.error("[selftest] 异常", e);
        } finally {
            server.halt(false);
        }
    }

    /**
     * 端到端：from 装载物品 → 执行队列首部处理 → 看终点 to 是否收到。
     * 直接检查 to 的待输出数量。
     *
     * @param expectWarp 期望折跃(true)还是本地(false)
     */
    private static int runEndToEnd(ServerLevel level, List<String> out, String name, WarpTunnelBlockEntity from,
                                   WarpTunnelBlockEntity to, ItemStack item, boolean expectWarp) {
        // Queues are emptied first, so the counts read below reflect only this run.
        from.clearQueueForTest();
        to.clearQueueForTest();
        // 清掉捞物范围内残留的掉落实体，避免上一用例的物品被误捞
        level.getEntitiesOfClass(ItemEntity.class, new AABB(from.getBlockPos()).inflate(24))
                .forEach(Entity::discard);
        // The item is loaded as if it were leaving through the west face, the face the end-to-end
        // cases bind on a.
        from.setStackToDistribute(item.copy(), Direction.WEST); // 伪装成从 out 面出来的物品
        from.absorbIncoming();                   // 捞物入队
        int queued = from.getQueuedCount();
        from.processHead();                      // 执行服务
        int queuedAfter = from.getQueuedCount();
        String status = from.getStatus();

        int peerPending = to.getPendingOutputCount();
        // A warp needs three things: the item was queued, the queue drained after one processHead,
        // and the destination has pending output. A local result only needs the item never to have
        // been queued.
        boolean routedCorrectly = expectWarp
                ? (queued > 0 && queuedAfter == 0 && peerPending > 0)   // 折跃：出队且终点收件
                : (queued == 0);                                        // 本地：从未入队
        out.add(String.format("%s | queued=%d afterSend=%d peerPending=%d status=%s | 路由=%s",
                name, queued, queuedAfter, peerPending, status, routedCorrectly ? "OK" : "WRONG"));
        return routedCorrectly ? 1 : 0;
    }

    /**
     * 分流端到端：物品应由 mustGet 收到、绝不进 mustNotGet。分别检查两台的待输出数量。
     */
    private static int runEndToEndSplit(ServerLevel level, List<String> out, String name, WarpTunnelBlockEntity from,
                                        WarpTunnelBlockEntity mustGet, WarpTunnelBlockEntity mustNotGet, ItemStack item) {
        from.clearQueueForTest();
        mustGet.clearQueueForTest();
        mustNotGet.clearQueueForTest();
        level.getEntitiesOfClass(ItemEntity.class, new AABB(from.getBlockPos()).inflate(24))
                .forEach(Entity::discard);
        from.setStackToDistribute(item.copy(), Direction.WEST);
        from.absorbIncoming();
        int queued = from.getQueuedCount();
        from.processHead();
        int queuedAfter = from.getQueuedCount();

        int got = mustGet.getPendingOutputCount();
        int wrong = mustNotGet.getPendingOutputCount();
        // This passes only if the item went through a's queue, reached mustGet, and left
        // mustNotGet's pending output at zero.
        boolean ok = queued > 0 && queuedAfter == 0 && got > 0 && wrong == 0;
        out.add(String.format("%s | queued=%d afterSend=%d 目标收=%d 另一台收=%d status=%s | 分流=%s",
                name, queued, queuedAfter, got, wrong, from.getStatus(), ok ? "OK" : "WRONG"));
        return ok ? 1 : 0;
    }

    /** 在 pos 摆一台扭曲通道方块，脚下放一格水平带壳传送带。 */
    private static WarpTunnelBlockEntity placeTunnel(ServerLevel level, BlockPos pos) {
        // 脚下传送带
        BlockState belt = AllBlocks.BELT.getDefaultState()
                .setValue(BeltBlock.SLOPE, BeltSlope.HORIZONTAL)
                .setValue(BeltBlock.PART, BeltPart.MIDDLE)
                .setValue(BeltBlock.CASING, true);
        // A horizontal, cased middle belt segment goes under the tunnel position. UPDATE_CLIENTS
        // sends the change to clients without notifying neighbours.
        level.setBlock(pos.below(), belt, Block.UPDATE_CLIENTS);

        BlockState tunnel = ModBlocks.WARP_TUNNEL.get().defaultBlockState();
        level.setBlock(pos, tunnel, Block.UPDATE_CLIENTS);
        // initialize is called by hand so the block entity is ready before the cases read or set
        // its faces. A different block entity at the position yields null, which runAll treats as
        // a setup failure.
        if (level.getBlockEntity(pos) instanceof WarpTunnelBlockEntity be) {
            be.initialize();
            return be;
        }
        return null;
    }

    /**
     * 校验 be.outFace 对 stack 的 shouldWarp 是否等于 expectWarp，并记录报告。
     */
    private static int check(List<String> out, String name, WarpTunnelBlockEntity be, Direction outFace, ItemStack stack, boolean expectWarp) {
        boolean actual = be.shouldWarp(stack, outFace);
        boolean ok = actual == expectWarp;
        // peerOf may return null for an unlinked face. The report then shows NO_PEER instead of
        // reading a destination filter.
        WarpTunnelBlockEntity.FaceRef peer = be.peerOf(outFace);
        String detail = String.format("%s | freq=%s outFilter=%s peerFilter=%s | actual=%s expect=%s -> %s",
                name,
                be.getFaceFrequency(outFace),
                be.getFilter(outFace),
                peer == null ? "NO_PEER" : String.valueOf(be.peerFilterOf(peer)),
                actual ? "WARP" : "LOCAL",
                expectWarp ? "WARP" : "LOCAL",
                ok ? "PASS" : "FAIL");
        out.add(detail);
        return ok ? 1 : 0;
    }
}

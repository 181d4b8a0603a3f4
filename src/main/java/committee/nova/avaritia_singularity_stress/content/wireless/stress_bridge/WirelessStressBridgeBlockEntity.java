/*
 * Bridges stress between two Create kinetic networks without a shaft: one class serves as either
 * the sending or the receiving end, chosen by the block's OUTPUT state. On each server wireless
 * tick a sender measures the free capacity of its own network, takes a percentage of it up to a
 * limit, splits that among receivers in range through receiveFromPeer, and charges the amount it
 * delivered to its own network as stress. A receiver sums what each source pushed into
 * bridgeStress, drops sources that have gone quiet, and offers the sum as capacity at its chosen
 * gear speed. Bridges join the wireless registry on initialize, are re-registered whenever
 * frequency, visibility or owner change, and leave it on invalidate. Debug status and network
 * figures are computed on the server and synced to the client only when they change, for the
 * config screen and the goggle tooltip.
 */
package committee.nova.avaritia_singularity_stress.content.wireless.stress_bridge;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.content.wireless.IWirelessConfigHolder;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfig;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigMenu;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessDevice;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessGuiKind;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessKey;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessNetwork;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessService;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessStatusView;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.createmod.catnip.lang.LangBuilder;
import net.createmod.catnip.lang.LangNumberFormat;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The sender and the receiver share this class and differ only in the BlockEntityType and the
 * OUTPUT property; every behaviour branches on isOutputSide().
 */
public class WirelessStressBridgeBlockEntity extends GeneratingKineticBlockEntity
        implements IFrequencyBindable, WirelessDevice, IWirelessConfigHolder {

    // ------------------------------------------------------------------ 常量

    private static final float MIN_SPEED = 1.0e-4F;
    /**
     * Tolerance used while splitting the flow: a receiver whose given amount is within this of its
     * room counts as full, and the loop stops once less than this is left.
     */
    private static final float FLOAT_EPS = 1.0e-4F;
    /**
     * Receiver gear speed used until the player changes it; the selectable range is from minus
     * MAX_GEAR_SPEED to plus MAX_GEAR_SPEED, so the sign sets the direction.
     */
    private static final int DEFAULT_GEAR_SPEED = 16;
    private static final int MAX_GEAR_SPEED = 256;

    /*
     * 接收端靠记每个推送来源的「最后到达时刻」发现发送端停推：
     * 一个来源超过 RECEIVER_TIMEOUT_TICKS 没刷新就从求和里剔除；tickWireless 里扫一下即可。
     */
    private static final long RECEIVER_TIMEOUT_TICKS = 20L;

    // 持久化/同步用 key
    private static final String KEY_PRIMARY = "SplitSu";
    private static final String KEY_SECONDARY = "Priority";
    private static final String KEY_BRIDGE_STRESS = "BridgeSu";   // 桥实际在跑的 X
    private static final String KEY_SOURCE_SPEED = "SourceSpeed";  // 对端输出端的转速，显示用
    /**
     * Saved as a compound whose keys are BlockPos.asLong() written as decimal strings, one entry
     * per pushing sender.
     */
    private static final String KEY_INFLOW = "Inflow";       // 接收端：逐来源推送（"pos.asLong" -> X），求和喂本地网

    // 调试状态——只 client 面板用，由 sendData 同步
    public enum BridgeStatus { UNBOUND, NO_NETWORK, NO_HEADROOM, NO_PEER, SENDING, RECEIVING, RECEIVE_IDLE }
    /**
     * Status is saved by its ordinal, and only in client packets, so reordering the enum changes
     * how those packets are read.
     */
    private static final String KEY_STATUS = "BridgeStatus";
    private static final String KEY_NET_CAPACITY = "NetCapacity";
    private static final String KEY_NET_STRESS = "NetStress";
    private static final String KEY_NET_IDLE = "NetIdle";
    private static final String KEY_CANDIDATES = "PeerCandidates";  // 对端数，-1=未算

    // ------------------------------------------------------------------ 字段

    private int frequency = NO_FREQUENCY;
    /**
     * Frequency, owner and visibility together build the WirelessKey that decides which devices
     * can pair.
     */
    private ChannelVisibility visibility = ChannelVisibility.PRIVATE;
    @Nullable
    private UUID owner;

    private int primaryAmount;   // Sender: 每次最多分给对端；Receiver: 自身最多接收；0=不限
    private int secondaryAmount;    // 优先级；未使用

    /**
     * On a sender this is the amount actually delivered to receivers in the last tick; on a
     * receiver it is the sum of inflow, rebuilt by recomputeInflow.
     */
    private float bridgeStress;      // 桥当前真正在跑的 X
    private float sourceSpeed;       // 对端输出端的转速，仅显示用
    /**
     * inflow and inflowTime hold the same source positions; only inflow is saved, so after loading
     * the timestamps are filled in by the watchdog.
     */
    private final Map<BlockPos, Float> inflow = new HashMap<>(); // 接收端：各推送来源 -> 推送的 X
    private final Map<BlockPos, Long> inflowTime = new HashMap<>();  // 各来源最后刷新时刻(getGameTime)，超时即视为断流

    // 仅 server 端权威算；只在变化时 sendData 同步给 client 面板
    private BridgeStatus debugStatus = BridgeStatus.UNBOUND;
    /**
     * Snapshot of this bridge's kinetic network capacity, stress and free capacity from the last
     * tick that had a live network; the values are kept when the network is lost.
     */
    private float debugCapacity;
    private float debugStress;
    private float debugIdle;
    private int debugCandidates = -1;  // 最近一次统计的对端数；-1=还没算过

    // Sender: 发送速率比率 0-100；Receiver: 齿轮选速
    public WirelessStressBridgeGearBehaviour gearSpeed;
    /**
     * Only one of these two behaviours is created, depending on the side, so the other stays null
     * and every use checks for that.
     */
    public WirelessStressBridgeSendRatioBehaviour sendRatio;

    public WirelessStressBridgeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Picks the sender or receiver BlockEntityType from the OUTPUT property, so a single block
     * class can back both registered types.
     */
    public static WirelessStressBridgeBlockEntity create(BlockPos pos, BlockState state) {
        BlockEntityType<? extends WirelessStressBridgeBlockEntity> type =
                state.getValue(WirelessStressBridgeBlock.OUTPUT)
                        ? ModBlockEntities.WIRELESS_STRESS_BRIDGE_SENDER.get()
                        : ModBlockEntities.WIRELESS_STRESS_BRIDGE_RECEIVER.get();
        return new WirelessStressBridgeBlockEntity(type, pos, state);
    }

    // ------------------------------------------------------------------ 行为 / 初始化

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        if (isOutputSide()) {
            // Sender：把本网空闲容量的 N% 发给对端
            sendRatio = new WirelessStressBridgeSendRatioBehaviour(
                    Component.translatable("gui.avaritia_singularity_stress.wireless.send_ratio"),
                    this, new WirelessStressBridgeValueBox());
            // The value is read as a percent: 100 sends all free capacity and 0 sends nothing.
            sendRatio.between(0, 100);
            sendRatio.value = 100;
            behaviours.add(sendRatio);
        } else {
            // Receiver：齿轮选速，有输入时按该速度输出
            gearSpeed = new WirelessStressBridgeGearBehaviour(
                    Component.translatable("gui.avaritia_singularity_stress.wireless.gear_speed"),
                    this, new WirelessStressBridgeValueBox());
            gearSpeed.between(-MAX_GEAR_SPEED, MAX_GEAR_SPEED);
            gearSpeed.value = DEFAULT_GEAR_SPEED;
            // Changing the gear speed re-applies the generated rotation at once, because both the
            // speed and the capacity per RPM depend on it.
            gearSpeed.withCallback(i -> updateGeneratedRotation());
            behaviours.add(gearSpeed);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registering makes this bridge visible to WirelessService.candidates for pairing in both
        // directions.
        WirelessNetwork.add(this);
        // 接收端无源或自身生成转速更高时刷新生成转速
        if (!isOutputSide() && (!hasSource() || getGeneratedSpeed() > getTheoreticalSpeed()))
            updateGeneratedRotation();
    }

    @Override
    public void invalidate() {
        // Removed from the registry before the kinetic teardown so that no sender can push into a
        // removed receiver.
        WirelessNetwork.remove(this);
        super.invalidate();
    }

    /**
     * True means sender; the value always comes from the current block state, never from a cached
     * field.
     */
    public boolean isOutputSide() {
        return getBlockState().getValue(WirelessStressBridgeBlock.OUTPUT);
    }

    public void openConfigMenu(Player player) {
        // The menu opens only on the server; the block position written to the buffer lets the
        // client-side menu find this block entity.
        if (level == null || level.isClientSide) return;
        player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new WirelessConfigMenu(ModMenus.WIRELESS_CONFIG.get(), id, inv, this),
                        Component.translatable(getBlockState().getBlock().getDescriptionId())),
                buf -> buf.writeBlockPos(getBlockPos()));
    }

    // ------------------------------------------------------------------ 通用 GUI（IWirelessConfigHolder）

    @Override
    public WirelessGuiKind guiKind() {
        return WirelessGuiKind.STRESS_BRIDGE;
    }

    @Override
    public boolean guiOutputSide() {
        return isOutputSide();
    }

    @Override
    @Nullable
    public WirelessStatusView statusView() {
        // A bound frequency whose last synced status is still UNBOUND shows as pending, which
        // covers the gap before the next server tick has recomputed the status.
        String statusKey = (hasFrequency() && debugStatus == BridgeStatus.UNBOUND)
                ? WirelessStatusView.PENDING : debugStatus.name().toLowerCase(Locale.ROOT);
        return new WirelessStatusView(statusKey, bridgeStress, debugCapacity, debugStress, debugIdle,
                debugCandidates, WirelessConfig.stressBridgeRange());
    }

    // ------------------------------------------------------------------ 应力

    /** Receiver 有输入时按齿轮选速输出；其余为 0 */
    public float getGeneratedSpeed() {
        // A receiver turns only while it has inflow; with bridgeStress 0 it returns 0 and stops
        // acting as a rotation source. A sender never generates rotation.
        if (!isOutputSide()) {
            if (bridgeStress <= 0) return 0.0F;
            return gearSpeed == null ? 0.0F : gearSpeed.getValue();
        }
        return 0;
    }

    /** Sender：按理论转速归一，消耗桥注入量 X；Receiver 不消耗 */
    @Override
    public float calculateStressApplied() {
        if (!isOutputSide()) return 0.0F;
        // Create scales stress impact by speed, so the stored value is X per RPM. For example, X =
        // 512 at a theoretical speed of 32 gives 16, and the network charges 16 × 32 = 512 back.
        float impact = normalize(bridgeStress, getTheoreticalSpeed());
        lastStressApplied = impact;
        return impact;
    }

    /** Receiver：按生成转速归一，贡献 X 点容量；Sender 不贡献 */
    @Override
    public float calculateAddedStressCapacity() {
        if (isOutputSide()) return 0.0F;
        // Capacity is X per RPM at the gear speed. For example, 512 received at gear speed 16
        // gives 32, so the network sees 32 × 16 = 512 capacity.
        float providable = normalize(bridgeStress, getGeneratedSpeed());
        lastCapacityProvided = providable;
        return providable;
    }

    private static float normalize(float su, float speed) {
        // A stopped or nearly stopped shaft gives 0 rather than dividing by a tiny speed.
        if (Math.abs(speed) < MIN_SPEED) return 0.0F;
        return su / Math.abs(speed);
    }

    /** 配置值 ≤0 视为不限，映射到 Float.MAX_VALUE */
    private static float limitOf(int configured) {
        // Zero or negative means no limit; Float.MAX_VALUE also marks the unlimited case for the
        // caller in distributeToReceivers.
        return configured <= 0 ? Float.MAX_VALUE : configured;
    }

    // ------------------------------------------------------------------ 无线注册键

    @Override
    public WirelessKey getKey() {
        // An unbound bridge has no key and so takes part in no pairing.
        return hasFrequency() ? WirelessKey.of(frequency, owner, visibility) : null;
    }

    @Override
    public boolean isAlive() {
        // Client copies and removed bridges report dead, so wireless lookups pass over them.
        return !isRemoved() && level != null && !level.isClientSide;
    }

    // ------------------------------------------------------------------ tick

    @Override
    public boolean wantsWirelessTick() {
        return true;
    }

    @Override
    public void tickWireless() {
        // All flow and status logic runs on the server only; the client just receives sendData
        // updates.
        if (level == null || level.isClientSide) return;
        if (isOutputSide()) {
            tickSender();
        } else {
            // The watchdog runs first so that the status below reflects sources dropped in this
            // same tick.
            tickReceiverWatchdog();  // 清超时断流来源
            // A receiver's debug count includes only senders in range, matching the sender side,
            // which counts only receivers.
            updateDebug(receiverStatus(), liveNetwork(), peerSenderCount());
        }
    }

    /** 仅调试：范围内能配对上的输出端桥数量 */
    private int peerSenderCount() {
        int n = 0;
        for (WirelessDevice device : WirelessService.candidates(this, WirelessConfig.stressBridgeRange())) {
            if (device instanceof WirelessStressBridgeBlockEntity sender && sender.isOutputSide()) n++;
        }
        return n;
    }

    /** 仅调试：范围内所有可配对候选数（不区分对端类型） */
    private int peerCount() {
        return WirelessService.candidates(this, WirelessConfig.stressBridgeRange()).size();
    }

    /** Receiver 调试状态：未绑定 UNBOUND / 无输入 RECEIVE_IDLE / 有输入 RECEIVING */
    private BridgeStatus receiverStatus() {
        if (!hasFrequency()) return BridgeStatus.UNBOUND;
        return bridgeStress > 0 ? BridgeStatus.RECEIVING : BridgeStatus.RECEIVE_IDLE;
    }

    /** 有网且网中还有活成员时返回该网，否则 null */
    @Nullable
    private KineticNetwork liveNetwork() {
        // A network whose members are all unloaded or replaced counts as no network, so a sender
        // never draws on capacity that is not really present in the world.
        if (!hasNetwork()) return null;
        KineticNetwork net = getOrCreateNetwork();
        return net != null && hasLiveMembers(net) ? net : null;
    }

    /** 缓存本 tick 调试信息；与上次不同才 sendData */
    private void updateDebug(BridgeStatus status, @Nullable KineticNetwork net, int candidates) {
        // The previous values are captured so that a packet is sent only when something shown has
        // changed.
        BridgeStatus prevStatus = debugStatus;
        float prevCapacity = debugCapacity;
        float prevStress = debugStress;
        float prevIdle = debugIdle;
        int prevCandidates = debugCandidates;

        debugStatus = status;
        // Without a network the capacity, stress and idle values keep their last numbers; only the
        // status changes.
        if (net != null) {
            debugCapacity = net.calculateCapacity();
            debugStress = net.calculateStress();
            debugIdle = Math.max(0, debugCapacity - debugStress);
        }
        // candidates>=0 才写入
        if (candidates >= 0) debugCandidates = candidates;

        // Mth.equal compares with a small tolerance, so float noise in network sums does not
        // resend data every tick.
        if (prevStatus != debugStatus
                || !Mth.equal(prevCapacity, debugCapacity)
                || !Mth.equal(prevStress, debugStress)
                || !Mth.equal(prevIdle, debugIdle)
                || prevCandidates != debugCandidates) {
            sendData();
        }
    }

    /** 清掉超过 RECEIVER_TIMEOUT_TICKS 没刷新的推送来源；删了才重算 */
    private void tickReceiverWatchdog() {
        // An empty map has nothing to expire, which also skips the timestamp back-fill.
        if (inflow.isEmpty()) return;
        long now = level.getGameTime();
        // 读档恢复的来源还没有刷新时刻，从现在起计时
        for (BlockPos pos : inflow.keySet()) inflowTime.putIfAbsent(pos, now);
        // The check is strictly greater than the timeout. For example, with a last push at tick
        // 100, the source is kept at tick 120 and removed at tick 121.
        boolean removed = inflowTime.values().removeIf(t -> now - t > RECEIVER_TIMEOUT_TICKS);
        if (!removed) return;
        // The flow entries for the expired positions are dropped so that both maps again hold the
        // same keys.
        inflow.keySet().removeIf(p -> !inflowTime.containsKey(p));
        recomputeInflow();
    }

    /** bridgeStress = Σ各来源推送的 X；变化才更新生成转速并 sendData */
    private void recomputeInflow() {
        float sum = sumInflow();
        // An exact comparison is used: an unchanged sum avoids re-applying rotation and sending a
        // packet.
        if (sum == bridgeStress) return;
        bridgeStress = sum;
        // The generated speed switches between 0 and the gear speed on whether bridgeStress is
        // positive, and capacity scales with it, so both must be refreshed.
        updateGeneratedRotation();
        setChanged();
        sendData();
    }

    private float sumInflow() {
        float sum = 0.0F;
        for (float v : inflow.values()) sum += v;
        return sum;
    }

    /** 本接收端除来源 {@code source} 外当前已收的总流量 */
    public float inflowTotalExcept(BlockPos source) {
        // A sender passes its own position, so its own earlier share does not count against it
        // when its room on this receiver is computed.
        float sum = 0.0F;
        for (Map.Entry<BlockPos, Float> e : inflow.entrySet()) {
            if (!e.getKey().equals(source)) sum += e.getValue();
        }
        return sum;
    }

    // ---------- Sender：把本网空闲容量 min(idle×比率%, splitSu限) 分给范围内的接收端 ----------
    private void tickSender() {
        // An unbound sender releases its stress and reports zero peers without scanning for
        // candidates.
        if (!hasFrequency()) {
            setBridgeStress(0.0F);
            updateDebug(BridgeStatus.UNBOUND, null, 0);
            return;
        }
        List<WirelessStressBridgeBlockEntity> peers = new ArrayList<>();
        // Only receivers in range are targets; other senders found on the same key are skipped.
        for (WirelessDevice cand : WirelessService.candidates(this, WirelessConfig.stressBridgeRange())) {
            if (cand instanceof WirelessStressBridgeBlockEntity receiver && !receiver.isOutputSide()) peers.add(receiver);
        }
        int candidates = peers.size();

        KineticNetwork net = liveNetwork();
        if (net == null) {
            setBridgeStress(0.0F);
            updateDebug(BridgeStatus.NO_NETWORK, null, candidates);
            return;
        }
        // 空闲容量不扣本桥自身已占的应力
        float ownStress = Math.abs(calculateStressApplied()) * Math.abs(getTheoreticalSpeed());
        float idle = net.calculateCapacity() - (net.calculateStress() - ownStress);
        if (idle <= 0) {
            setBridgeStress(0.0F);
            updateDebug(BridgeStatus.NO_HEADROOM, net, candidates);
            return;
        }
        // Ratio 50 gives 0.5; when no ratio behaviour exists the full idle is used.
        float ratio = sendRatio == null ? 1.0F : Mth.clamp(sendRatio.getValue(), 0, 100) / 100.0F;
        float topUpLimit = limitOf(primaryAmount);
        // For example, idle 500 with ratio 0.5 and a limit of 200 gives x = min(250, 200) = 200.
        float x = Math.min(idle * ratio, topUpLimit);
        if (x <= 0) {
            setBridgeStress(0.0F);
            updateDebug(BridgeStatus.NO_HEADROOM, net, candidates);
            return;
        }
        // Peers are checked after headroom, so NO_PEER appears only when there is something to
        // send.
        if (peers.isEmpty()) {
            setBridgeStress(0.0F);
            updateDebug(BridgeStatus.NO_PEER, net, 0);
            return;
        }
        // Receivers with limits may take less than x; the sender charges itself only what was
        // actually handed out, and delivering 0 reports NO_PEER.
        float delivered = distributeToReceivers(peers, x);
        setBridgeStress(delivered);
        updateDebug(delivered > 0.0F ? BridgeStatus.SENDING : BridgeStatus.NO_PEER, net, candidates);
    }

    /**
     * 把本次桥流量 {@code x} 按各接收端剩余腾位 {@code max(0, 上限 − 除本端外已收)} 分发：
     * 至多两轮，每轮把剩余量均分给还没吃满的接收端；返回实际分出去的量。
     */
    private float distributeToReceivers(List<WirelessStressBridgeBlockEntity> peers, float x) {
        // Room per receiver is its receive limit minus what it already takes from other senders,
        // floored at 0; an unlimited receiver keeps Float.MAX_VALUE.
        int n = peers.size();
        float[] cap = new float[n];     // 每端剩余腾位
        float[] target = new float[n];  // 本次给该端的量
        for (int i = 0; i < n; i++) {
            WirelessStressBridgeBlockEntity peer = peers.get(i);
            float lim = limitOf(peer.getPrimaryAmount());
            cap[i] = (lim == Float.MAX_VALUE) ? Float.MAX_VALUE : Math.max(0.0F, lim - peer.inflowTotalExcept(getBlockPos()));
        }
        float remaining = x;
        // Each round splits what is left evenly among receivers that are not yet full. For
        // example, x = 300 with rooms 50, ∞ and ∞: round one gives 50, 100 and 100 with 50 left
        // over, and round two gives 25 each to the two open receivers, ending at 50, 125 and 125.
        for (int round = 0; round < 2 && remaining > FLOAT_EPS; round++) {
            int hungry = 0;
            for (int i = 0; i < n; i++) if (target[i] < cap[i] - FLOAT_EPS) hungry++;
            if (hungry == 0) break; // 全部吃满
            // hungry is at least 1 here, because a value of 0 broke out of the loop above.
            float share = remaining / hungry;
            for (int i = 0; i < n; i++) {
                if (target[i] >= cap[i] - FLOAT_EPS) continue;
                float add = Math.min(share, cap[i] - target[i]);
                target[i] += add;
                remaining -= add;
            }
        }
        for (int i = 0; i < n; i++) {
            // Every peer is pushed to, including those given 0, so each receiver refreshes this
            // sender's timestamp and drops any share it held from earlier.
            peers.get(i).receiveFromPeer(getBlockPos(), target[i], getTheoreticalSpeed());
        }
        // Clamped at 0 in case float subtraction drives remaining slightly above x.
        return Math.max(0, x - remaining);
    }

    /** 网中至少有一个成员仍在世界中（未移除且所在位置上仍是它本身） */
    private static boolean hasLiveMembers(KineticNetwork network) {
        // A member counts as live only when it is not removed and its level still holds this same
        // object at its position, so stale entries left after a chunk reload do not count.
        for (KineticBlockEntity member : network.members.keySet()) {
            Level memberLevel = member.getLevel();
            if (memberLevel != null && !member.isRemoved()
                    && memberLevel.getBlockEntity(member.getBlockPos()) == member) {
                return true;
            }
        }
        return false;
    }

    /** 接收端：记录来源 {@code peerPos} 本次推送的量并刷新其保活时刻，变化才重算 bridgeStress */
    public void receiveFromPeer(BlockPos peerPos, float amount, float theoreticalSpeed) {
        // Pushes into a sender or into a client copy are ignored.
        if (level == null || level.isClientSide || isOutputSide()) return;
        // The timestamp is refreshed before the value check, so a steady or zero push still keeps
        // the source from expiring.
        inflowTime.put(peerPos, level.getGameTime());  // 刷新保活；amount=0 也要刷
        float clamped = Math.max(0.0F, amount);
        Float old = inflow.put(peerPos, clamped);
        // With several senders pushing, this shows the speed of whichever sender pushed last.
        sourceSpeed = theoreticalSpeed;
        // Recomputing is skipped only when this source already existed with the same value and the
        // total is consistent; a new source pushing 0 reaches recomputeInflow, which then returns
        // early because the sum has not changed.
        boolean unchanged = old != null && old == clamped && bridgeStress == sumInflow();
        if (unchanged) return;
        recomputeInflow();
    }

    /** 改 bridgeStress 并立刻更新本网中自身的应力 */
    private void setBridgeStress(float value) {
        // The new impact is applied to the network immediately, so the network's stress sums match
        // this tick's X without waiting for a network refresh.
        if (bridgeStress == value) return;
        bridgeStress = value;
        if (hasNetwork()) {
            KineticNetwork net = getOrCreateNetwork();
            if (net != null) net.updateStressFor(this, calculateStressApplied());
        }
        setChanged();
        sendData();
    }

    // ------------------------------------------------------------------ IFrequencyBindable

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        // Re-registration under the new key happens only after a real change, and after the value
        // is saved and synced.
        int clamped = IFrequencyBindable.clampFrequency(frequency);
        if (this.frequency == clamped) return;
        this.frequency = clamped;
        setChanged();
        sendData();
        WirelessNetwork.move(this);
    }

    @Override
    public ChannelVisibility getVisibility() {
        return visibility;
    }

    @Override
    public void setVisibility(ChannelVisibility visibility) {
        if (this.visibility == visibility) return;
        this.visibility = visibility;
        setChanged();
        sendData();
        WirelessNetwork.move(this);
    }

    @Override
    public UUID getOwner() {
        return owner;
    }

    @Override
    public void setOwner(UUID owner) {
        // Unlike the other setters there is no equality check, so the bridge is re-registered and
        // synced even when the owner is unchanged.
        this.owner = owner;
        setChanged();
        sendData();
        WirelessNetwork.move(this);
    }

    @Override
    public int getPrimaryAmount() {
        return primaryAmount;
    }

    @Override
    public void setPrimaryAmount(int value) {
        // Negative input is stored as 0, which means no limit.
        int clamped = Math.max(0, value);
        if (primaryAmount == clamped) return;
        primaryAmount = clamped;
        setChanged();
        sendData();
    }

    @Override
    public int getSecondaryAmount() {
        return secondaryAmount;
    }

    @Override
    public void setSecondaryAmount(int value) {
        int clamped = Math.max(0, value);
        if (secondaryAmount == clamped) return;
        secondaryAmount = clamped;
        setChanged();
        sendData();
    }

    // ------------------------------------------------------------------ NBT

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        writeFrequency(tag, registries, clientPacket);
        tag.putInt(KEY_PRIMARY, primaryAmount);
        tag.putInt(KEY_SECONDARY, secondaryAmount);
        tag.putFloat(KEY_BRIDGE_STRESS, bridgeStress);
        tag.putFloat(KEY_SOURCE_SPEED, sourceSpeed);
        CompoundTag inflowTag = new CompoundTag();
        // Only the amounts are saved, not their timestamps.
        for (Map.Entry<BlockPos, Float> e : inflow.entrySet()) inflowTag.putFloat(Long.toString(e.getKey().asLong()), e.getValue());
        tag.put(KEY_INFLOW, inflowTag);
        // Debug fields exist only for the client panels and are never saved to disk.
        if (clientPacket) {
            tag.putInt(KEY_STATUS, debugStatus.ordinal());
            tag.putFloat(KEY_NET_CAPACITY, debugCapacity);
            tag.putFloat(KEY_NET_STRESS, debugStress);
            tag.putFloat(KEY_NET_IDLE, debugIdle);
            tag.putInt(KEY_CANDIDATES, debugCandidates);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        readFrequency(tag, registries, clientPacket);
        primaryAmount = Math.max(0, tag.getInt(KEY_PRIMARY));
        secondaryAmount = Math.max(0, tag.getInt(KEY_SECONDARY));
        bridgeStress = tag.getFloat(KEY_BRIDGE_STRESS);
        sourceSpeed = tag.getFloat(KEY_SOURCE_SPEED);
        inflow.clear();
        inflowTime.clear();
        CompoundTag inflowTag = tag.getCompound(KEY_INFLOW);
        for (String k : inflowTag.getAllKeys()) {
            // Keys that do not parse as a long are skipped instead of failing the whole read.
            try { inflow.put(BlockPos.of(Long.parseLong(k)), inflowTag.getFloat(k)); } catch (NumberFormatException ignored) {}
        }
        // A receiver rebuilds X from its sources so the total always matches inflow; a sender has
        // empty inflow and keeps its saved bridgeStress.
        if (!inflow.isEmpty()) bridgeStress = sumInflow();  // 接收端由各推送来源的和重建
        if (clientPacket) {
            debugStatus = statusByIndex(tag.getInt(KEY_STATUS));
            debugCapacity = tag.getFloat(KEY_NET_CAPACITY);
            debugStress = tag.getFloat(KEY_NET_STRESS);
            debugIdle = tag.getFloat(KEY_NET_IDLE);
            // Packets without a count read as -1, the not-yet-counted state.
            debugCandidates = tag.contains(KEY_CANDIDATES) ? tag.getInt(KEY_CANDIDATES) : -1;
        }
    }

    private static BridgeStatus statusByIndex(int ordinal) {
        BridgeStatus[] all = BridgeStatus.values();
        // An ordinal outside the enum falls back to UNBOUND instead of throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : BridgeStatus.UNBOUND;
    }

    // ------------------------------------------------------------------ goggle

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Tooltip lines come from the synced debug fields, so on the client they reflect the last
        // server packet.
        boolean out = isOutputSide();

        lang().add(getBlockState().getBlock().getName())
                .style(ChatFormatting.GOLD)
                .forGoggles(tooltip);

        // Speed is shown as an absolute value, hiding the direction.
        lang().translate("wireless.goggles.speed", LangNumberFormat.format(Math.abs(getSpeed())))
                .style(ChatFormatting.GRAY)
                .forGoggles(tooltip, 1);

        if (!hasFrequency()) {
            lang().translate("wireless.goggles.unbound")
                    .style(ChatFormatting.RED)
                    .forGoggles(tooltip, 1);
        } else {
            lang().translate("wireless.goggles.frequency",
                            String.valueOf(getFrequency()), Component.translatable(visibilityLangKey()))
                    .style(ChatFormatting.GRAY)
                    .forGoggles(tooltip, 1);
        }

        lang().translate("wireless.goggles.status", lang().translate(statusLangKey()))
                .style(statusColor())
                .forGoggles(tooltip, 1);

        lang().translate("wireless.goggles.io_face",
                        getBlockState().getValue(WirelessStressBridgeBlock.FACING).getName())
                .style(ChatFormatting.DARK_GRAY)
                .forGoggles(tooltip, 1);
        lang().translate(out ? "wireless.goggles.transfer_out" : "wireless.goggles.transfer_in",
                        LangNumberFormat.format(bridgeStress))
                .style(ChatFormatting.AQUA)
                .forGoggles(tooltip, 1);
        // The network line appears only when a synced capacity or stress figure is positive.
        if (debugCapacity > 0 || debugStress > 0) {
            lang().translate("wireless.goggles.net",
                            LangNumberFormat.format(debugCapacity), LangNumberFormat.format(debugStress),
                            LangNumberFormat.format(debugIdle))
                    .style(ChatFormatting.GRAY)
                    .forGoggles(tooltip, 1);
        }
        // The sender shows its send limit; the receiver shows source speed, gear speed and receive
        // limit, where 0 or less appears as ∞.
        if (out) {
            lang().translate("wireless.goggles.limit_send", limitText(primaryAmount))
                    .style(ChatFormatting.DARK_GRAY)
                    .forGoggles(tooltip, 1);
        } else {
            lang().translate("wireless.goggles.source_speed",
                            LangNumberFormat.format(Math.abs(sourceSpeed)))
                    .style(ChatFormatting.DARK_GRAY)
                    .forGoggles(tooltip, 1);
            lang().translate("wireless.goggles.gear_speed",
                            String.valueOf(gearSpeed == null ? 0 : Math.abs(gearSpeed.getValue())))
                    .style(ChatFormatting.GRAY)
                    .forGoggles(tooltip, 1);
            lang().translate("wireless.goggles.limit_receive", limitText(primaryAmount))
                    .style(ChatFormatting.DARK_GRAY)
                    .forGoggles(tooltip, 1);
        }
        // Always returns true, so this tooltip is always added.
        return true;
    }

    private static String limitText(int configured) {
        return configured <= 0 ? "∞" : String.valueOf(configured);
    }

    private String statusLangKey() {
        return "wireless.status." + debugStatus.name().toLowerCase(Locale.ROOT);
    }

    private String visibilityLangKey() {
        return "gui.avaritia_singularity_stress.visibility." + visibility.name().toLowerCase(Locale.ROOT);
    }

    private ChatFormatting statusColor() {
        // The switch covers every enum constant, so adding a status without a case stops
        // compilation.
        return switch (debugStatus) {
            case UNBOUND -> ChatFormatting.RED;
            case SENDING, RECEIVING -> ChatFormatting.GREEN;
            case NO_NETWORK, NO_HEADROOM, NO_PEER, RECEIVE_IDLE -> ChatFormatting.GOLD;
        };
    }

    /**
     * 调试探针：把本桥当前状态（频率、配置、桥注入量 X、各推送来源、动能网络、邻居方块、配对候选）逐项拼成文本行。
     */
    public List<String> debugDump() {
        // Builds plain text lines that combine live values, such as network sums and neighbours,
        // with the synced debug cache.
        List<String> out = new ArrayList<>();

        out.add("类型=B10 无线应力传输器 " + (isOutputSide() ? "输出端 SENDER(output=true，扣源网)" : "接收端 RECEIVER(output=false，给本网加容量)")
                + " state=" + getBlockState());

        out.add("接入面(唯一的输入输出面)=" + getBlockState().getValue(WirelessStressBridgeBlock.FACING) + "  ← 只有这一面能接轴/齿轮；其余五面不连网");
        out.add("频率=" + (hasFrequency() ? getFrequency() : "未绑定(-1)") + " 可见性=" + visibility
                + " owner=" + (owner == null ? "null" : owner) + " key=" + getKey());

        out.add("配置: primary(" + (isOutputSide() ? "splitSuLimit=每次最多分给对端" : "drainSuLimit=自身最多接收") + ")=" + limitText(primaryAmount) + " secondary(优先级，本方案未用)=" + secondaryAmount + "   [0 或负数 = 不限]");

        out.add("跨桥量 bridgeStress(X)=" + bridgeStress + " sourceSpeed=" + sourceSpeed
                + " 并流来源=" + inflow.size() + " 路"
                + (inflow.isEmpty() ? "" : " " + inflow.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()
                        + "@" + (level == null ? "?" : (level.getGameTime() - inflowTime.getOrDefault(e.getKey(), 0L)) + "t")).toList())
                + " (> " + RECEIVER_TIMEOUT_TICKS + " tick 无推送的那路会被摘掉)"
                + " debugStatus=" + debugStatus.name());

        out.add("动能: hasNetwork=" + hasNetwork() + " networkId=" + network
                + " speed=" + speed + " theoreticalSpeed=" + getTheoreticalSpeed() + " generatedSpeed=" + getGeneratedSpeed()
                + " isSource=" + isSource() + " hasSource=" + hasSource() + " overStressed=" + isOverStressed()
                + " lastStressApplied(每RPM)=" + lastStressApplied + " lastCapacityProvided(每RPM)=" + lastCapacityProvided);

        KineticNetwork net = hasNetwork() ? getOrCreateNetwork() : null;
        if (net == null) {
            out.add("网络: 未接入 (hasNetwork=" + hasNetwork() + ", getOrCreateNetwork()=null)"
                    + "  ← 必须把轴/齿轮接到接网面（上面报的那一个面）才会工作");
        } else {
            float netCapacity = net.calculateCapacity();
            float netStress = net.calculateStress();
            out.add("网络: id=" + net.id + " capacity=" + netCapacity + " stress=" + netStress + " idle=" + (netCapacity - netStress)
                    + " members=" + net.members.size() + " sources=" + net.sources.size()
                    + " | 同步缓存 cap=" + debugCapacity + " stress=" + debugStress + " idle=" + debugIdle);
            // 已加载源/成员的实际容量与应力之和，与网络总值的差即未加载部分
            float sourceSum = 0.0F;
            // The loaded sources' actual capacity and the members' actual stress are summed and
            // compared with the network totals; the difference is printed as the unloaded
            // remainder.
            for (Map.Entry<KineticBlockEntity, Float> se : net.sources.entrySet()) sourceSum += net.getActualCapacityOf(se.getKey());
            float memberSum = 0.0F;
            for (KineticBlockEntity m : net.members.keySet()) memberSum += net.getActualStressOf(m);
            out.add("网络明细: Σ在网源=" + sourceSum + " -> 未加载残留容量=" + (netCapacity - sourceSum)
                    + " | Σ在网消耗=" + memberSum + " -> 未加载残留应力=" + (netStress - memberSum)
                    + " | getSize()=" + net.getSize() + " 未加载成员数=" + (net.getSize() - net.members.size())
                    + "   (残留容量非 0 = 该网凭空多出容量)");
            if (isOutputSide()) {
                float idle = netCapacity - netStress;
                float lim = primaryAmount <= 0 ? Float.MAX_VALUE : primaryAmount;
                out.add("Sender 本 tick 可传: X = min(idle=" + idle + ", split=" + limitText(primaryAmount) + ") = " + Math.min(idle, lim) + "   (随后还要被对端 drainSuLimit 再夹一次)");
            }
        }

        // One line per side, naming the block registered at each neighbouring position.
        for (Direction dir : Direction.values()) {
            var nbPos = getBlockPos().relative(dir);
            out.add("   邻居 " + dir + " " + nbPos + " = " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(nbPos).getBlock())
                    + "   (输出端/接收端都要把轴/齿轮接到唯一接网面，见上面 hasNetwork)");
        }

        double range = WirelessConfig.stressBridgeRange();
        out.add("配对(range=" + range + "): " + candidatesText(range));
        return out;
    }

    /** 人读的配对候选列表及无对端/多对端时的提示 */
    private String candidatesText(double range) {
        // Uses the same candidate query as the tick logic, so the listed count matches what
        // pairing sees at this moment.
        List<WirelessDevice> list = WirelessService.candidates(this, range);
        StringBuilder sb = new StringBuilder("candidates=").append(list.size()).append(" -> [");
        for (int i = 0; i < list.size(); i++) {
            WirelessDevice device = list.get(i);
            if (i > 0) sb.append(", ");
            sb.append(device.getBlockPos());
            if (device instanceof WirelessStressBridgeBlockEntity bridge) sb.append(bridge.isOutputSide() ? "(输出端)" : "(接收端)");
            else sb.append('(').append(device.getClass().getSimpleName()).append(')');
        }
        sb.append(']');
        // A hint is added whenever the list does not hold exactly one device.
        if (list.size() != 1) {
            sb.append(list.isEmpty()
                    ? "  ← 无对端：查频率/可见性(私有要同 owner)/距离/是否被拆"
                    : "  ← 一对一要求恰好 1 个；≥2 会判为歧义而整体不工作");
        }
        return sb.toString();
    }

    private static LangBuilder lang() {
        // A new builder is created on each call, keyed to the mod's language namespace.
        return new LangBuilder("avaritia_singularity_stress");
    }
}

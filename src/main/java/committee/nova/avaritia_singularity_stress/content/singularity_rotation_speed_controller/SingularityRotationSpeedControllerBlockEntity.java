/*
 * Extends Create's rotation speed controller so that it claims its own stress on the kinetic
 * network and shows compression statistics in the goggle tooltip. On the server, tick samples a
 * network snapshot and compressor info from SingularityStress and caches four values. Whenever the
 * network's recorded entry differs from the value computed by computeOwnOccupancy, tick writes
 * that value into the network. Any change triggers sendData, and write and read carry the cached
 * values to the client, where addToGoggleTooltip reads them. calculateStressApplied returns the
 * same occupancy, so Create's own stress queries agree with what tick writes.
 */
package committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.speedController.SpeedControllerBlockEntity;

import committee.nova.avaritia_singularity_stress.content.singularity.SingularityConfig;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityStress;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;

import java.util.List;

import net.createmod.catnip.lang.LangNumberFormat;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 奇点旋转速度控制器 BE。模块 = Create 速度控制器 + 压缩统计。
 *
 * <ul>
 *   <li>占位 = {@code b6StressPerRpm + 已用 QC 损耗}；</li>
 *   <li>服务端每 tick 采样网络快照与压缩信息，并把占位同步到动力网络；有变化时下发客户端。</li>
 * </ul>
 */
public class SingularityRotationSpeedControllerBlockEntity extends SpeedControllerBlockEntity {

    /**
     * Tag keys under which write stores the cached samples and read restores them.
     */
    private static final String NBT_SSU_OWNS_STRESS = "SsuOwnStress";
    private static final String NBT_SSU_NETWORK = "SsuNetwork";
    private static final String NBT_SSU_CAPACITY = "SsuCapacity";
    private static final String NBT_SSU_IDLE = "SsuIdle";
    private static final String NBT_SSU_QC_LOSS = "SsuQcLoss";

    /** 上次采样的已用 QC 损耗。 */
    private float qcLoss;
    /**
     * Cached compressor production, network capacity and idle stress: on the server from the last
     * tick sample, on the client from the last synced packet.
     */
    private float networkSsu, networkCapacity, networkIdle;

    public SingularityRotationSpeedControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static SingularityRotationSpeedControllerBlockEntity create(BlockPos pos, BlockState state) {
        return new SingularityRotationSpeedControllerBlockEntity(
            ModBlockEntities.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(), pos, state);
    }

    /** 本模块的 stress 占位。 */
    public float computeOwnOccupancy() {
        // Example: a configured per-rpm value of 4 and a sampled qcLoss of 0.5 give an occupancy
        // of 4.5. The config is read on every call, so a changed config value applies without
        // resampling.
        return SingularityConfig.controllerStressPerRpm() + qcLoss;
    }

    /** 占位 = b6StressPerRpm + 已用 QC 损耗。 */
    @Override
    public float calculateStressApplied() {
        float occupancy = computeOwnOccupancy();
        // Storing the value in lastStressApplied keeps the base class's bookkeeping equal to the
        // returned occupancy.
        this.lastStressApplied = occupancy;
        return occupancy;
    }

    @Override
    public void tick() {
        super.tick();

        // Sampling and network writes run only on the server; the client gets the cached values
        // through read.
        if (level == null || level.isClientSide) return;

        SingularityStress.NetworkSnapshot snap = SingularityStress.snapshotOf(this);
        SingularityStress.CompressorInfo info = SingularityStress.compressorInfoOf(this);

        boolean dirty = false;
        // Mth.equal compares within a small tolerance, so float noise between ticks does not mark
        // the entity dirty and resend data every tick.
        if (!Mth.equal(info.qcLoss(), qcLoss)) { qcLoss = info.qcLoss(); dirty = true; }
        if (!Mth.equal(info.production(), networkSsu)) { networkSsu = info.production(); dirty = true; }
        if (!Mth.equal(snap.capacity(), networkCapacity)) { networkCapacity = snap.capacity(); dirty = true; }
        if (!Mth.equal(snap.idleStress(), networkIdle)) { networkIdle = snap.idleStress(); dirty = true; }

        // 网络中记录的占位与当前值不一致时更新
        KineticNetwork network = getOrCreateNetwork();
        if (network != null) {
            float desired = computeOwnOccupancy();
            // A null entry means the network holds no stress for this member yet, which also
            // forces an update.
            Float current = network.members.get(this);
            if (current == null || !Mth.equal(current, desired)) {
                network.updateStressFor(this, desired);
                dirty = true;
            }
        }

        // Data is sent at most once per tick, and not at all when nothing changed.
        if (dirty) sendData();
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.putFloat(NBT_SSU_NETWORK, networkSsu);
        compound.putFloat(NBT_SSU_CAPACITY, networkCapacity);
        compound.putFloat(NBT_SSU_IDLE, networkIdle);
        compound.putFloat(NBT_SSU_QC_LOSS, qcLoss);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        networkSsu = compound.getFloat(NBT_SSU_NETWORK);
        networkCapacity = compound.getFloat(NBT_SSU_CAPACITY);
        networkIdle = compound.getFloat(NBT_SSU_IDLE);
        // A tag without the QC key falls back to the configured minimum quality loss rather than
        // 0, which would otherwise show the suppressed hint.
        qcLoss = compound.contains(NBT_SSU_QC_LOSS) ? compound.getFloat(NBT_SSU_QC_LOSS) : SingularityConfig.qualityLossMin();
    }

    /** 工效镜：Create 速控行 + 压缩统计 + 门槛 / QC 提示。 */
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);

        // Below 1 rpm in either direction, only the idle line is added and the compression lines
        // are skipped.
        if (Math.abs(getTheoreticalSpeed()) < 1.0F) {
            SingularityStress.lang().translate("singularity.goggles.idle").style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
            return true;
        }

        SingularityStress.lang()
            .translate("singularity.goggles.compressing", LangNumberFormat.format(networkSsu), LangNumberFormat.format(networkIdle))
            .style(ChatFormatting.AQUA).forGoggles(tooltip, 1);

        // Zero or negative production is reported as below the configured capacity gate.
        if (networkSsu <= 0) {
            SingularityStress.lang()
                .translate("singularity.goggles.below_gate", LangNumberFormat.format(SingularityConfig.capacityGate()))
                .style(ChatFormatting.DARK_GRAY).forGoggles(tooltip, 1);
        }
        if (qcLoss <= 0) {
            SingularityStress.lang().translate("singularity.goggles.qc_suppressed").style(ChatFormatting.GREEN).forGoggles(tooltip, 1);
        }
        // Returning true tells Create the tooltip has lines to display.
        return true;
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
    }
}

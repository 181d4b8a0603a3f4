package committee.nova.avaritia_singularity_stress.content.wireless;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * 无线配对设备的运行时契约：寻址、配对键、存活状态、可选的每 tick 钩子与频道配对条件。
 */
public interface WirelessDevice {

    // ===== 寻址 =====

    /** The level the device lives in. */
    Level getLevel();

    /** Block-pos of the device. */
    BlockPos getBlockPos();

    /**
     * Pairing key of the device; may be null.
     */
    @Nullable
    WirelessKey getKey();

    /**
     * Whether the device is currently alive.
     */
    boolean isAlive();

    /**
     * Per-tick hook. Default is no-op.
     */
    default void tickWireless() {}

    /**
     * Whether the device wants {@link #tickWireless()} to be called. Default is {@code false}.
     */
    default boolean wantsWirelessTick() { return false; }

    // ===== 频道配对条件 =====

    /**
     * 频道所有者。{@code null} 表示匿名设备——这种设备只能与 PUBLIC 设备配对。
     */
    @Nullable
    UUID getOwner();

    /**
     * 频道配对可见性。决定跨 owner 时是否放行。
     *
     * @return {@link IFrequencyBindable.ChannelVisibility#PRIVATE} 仅同 owner 间配对；
     *         {@link IFrequencyBindable.ChannelVisibility#PUBLIC} 任意 owner（含匿名）间配对。
     */
    IFrequencyBindable.ChannelVisibility getVisibility();

    // ===== 配对条件 =====

    /**
     * 配对判定。默认实现按频道可见性规则（对称）：
     *
     * <ul>
     *   <li>双方均 PUBLIC → 允许（跨 owner 也 OK，含匿名）；</li>
     *   <li>一方 PUBLIC、一方 PRIVATE → 拒绝；</li>
     *   <li>双方均 PRIVATE → 仅当双方 owner 非 null 且相等时放行。</li>
     * </ul>
     */
    default boolean canPairWith(WirelessDevice other) {
        boolean selfPublic  = getVisibility()  == IFrequencyBindable.ChannelVisibility.PUBLIC;
        boolean otherPublic = other.getVisibility() == IFrequencyBindable.ChannelVisibility.PUBLIC;
        if (selfPublic != otherPublic) return false;     // PRIVATE × PUBLIC 混配 → 拒绝
        if (selfPublic) return true;                     // PUBLIC × PUBLIC → 放行（含匿名）
        UUID selfOwner  = getOwner();
        return selfOwner != null && selfOwner.equals(other.getOwner());
    }
}

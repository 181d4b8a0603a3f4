package committee.nova.avaritia_singularity_stress.content.wireless;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * 无线配对键：频率 + 可见性 + owner。PUBLIC 键不带 owner，任意 owner 的同频 PUBLIC 设备共用一个键；
 * PRIVATE 键保留 owner，只有同一 owner 的设备落在同一个键下。
 */
public record WirelessKey(int frequency, @Nullable UUID owner, IFrequencyBindable.ChannelVisibility visibility) {

    public static WirelessKey of(int frequency, @Nullable UUID owner, IFrequencyBindable.ChannelVisibility visibility) {
        return new WirelessKey(frequency,
                visibility == IFrequencyBindable.ChannelVisibility.PUBLIC ? null : owner, visibility);
    }
}

/*
 * Finds the wireless devices a device can pair with: the network's peers under the same key whose
 * block position lies within a given range of the device's own.
 */
package committee.nova.avaritia_singularity_stress.content.wireless;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * 无线配对查询：同键、可配对且在范围内的对端设备。
 */
public final class WirelessService {
    private WirelessService() {}

    public static List<WirelessDevice> candidates(WirelessDevice self, double range) {
        List<WirelessDevice> result = new ArrayList<>();
        WirelessKey key = self.getKey();
        // A device without a key has no peers, so it gets an empty list.
        if (key == null) return result;
        for (WirelessDevice device : WirelessNetwork.peers(self.getLevel(), key, self)) {
            if (withinRange(self.getBlockPos(), device.getBlockPos(), range)) result.add(device);
        }
        return result;
    }

    public static boolean withinRange(BlockPos a, BlockPos b, double range) {
        // Compares squared distances, so no square root is taken. With range 8 the limit is 64,
        // and a block exactly 8 away along one axis still counts.
        return a.distSqr(b) <= range * range;
    }
}

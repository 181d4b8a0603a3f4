/*
 * Keeps two static maps on the server: FILED holds each registered device with its current key or
 * null, and BY_KEY indexes devices by key for peer lookup. add registers a server-side device,
 * move re-files only devices already registered, and remove drops a device from both maps. unfile
 * always runs before file, so a device sits in at most one key set. After each server tick, every
 * registered device that wants ticking and is alive gets tickWireless, and both maps are emptied
 * when the server stops.
 */
package committee.nova.avaritia_singularity_stress.content.wireless;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 服务端无线设备登记表：按配对键归档设备，并在每个服务端 tick 驱动想要 tick 的设备。
 */
@EventBusSubscriber(modid = "avaritia_singularity_stress")
public final class WirelessNetwork {
    /**
     * LinkedHashSet keeps devices in filing order, so peers come back in that order. An emptied
     * set is removed, so a key with no devices has no entry.
     */
    private static final Map<WirelessKey, Set<WirelessDevice>> BY_KEY = new HashMap<>();
    /** Every registered device and the key it is filed under now (null: registered without a key). */
    private static final Map<WirelessDevice, WirelessKey> FILED = new HashMap<>();

    private WirelessNetwork() {}

    public static void add(WirelessDevice device) {
        // Devices with no level or on the client are ignored, so only server devices are ever
        // filed.
        if (device.getLevel() == null || device.getLevel().isClientSide) return;
        // Unfiling first means a repeated add moves the device instead of listing it under two
        // keys.
        unfile(device);
        file(device, device.getKey());
    }

    public static void remove(WirelessDevice device) {
        unfile(device);
        // unfile leaves the device in FILED with a null key; removing that entry here stops its
        // ticks as well.
        FILED.remove(device);
    }

    /**
     * Re-files a device after its frequency, visibility or owner changed. A device that was never
     * added stays out.
     */
    public static void move(WirelessDevice device) {
        // A device that was removed or never added is not filed again here.
        if (!FILED.containsKey(device)) return;
        unfile(device);
        file(device, device.getKey());
    }

    /**
     * Devices in the same level under the same key, other than self, alive and pairable with self.
     */
    public static Iterable<WirelessDevice> peers(Level level, @Nullable WirelessKey key, WirelessDevice self) {
        List<WirelessDevice> result = new ArrayList<>();
        // A null key yields an empty list, so a device filed without a key never sees peers.
        if (key == null) return result;
        for (WirelessDevice device : BY_KEY.getOrDefault(key, Set.of())) {
            // These checks run on every call: dead devices and devices in other levels stay filed
            // but are skipped.
            if (device != self && device.getLevel() == level && device.isAlive() && self.canPairWith(device)) {
                result.add(device);
            }
        }
        return result;
    }

    private static void file(WirelessDevice device, @Nullable WirelessKey key) {
        FILED.put(device, key);
        // With a null key the device is only in FILED, so it is still ticked but listed under no
        // key.
        if (key != null) BY_KEY.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(device);
    }

    private static void unfile(WirelessDevice device) {
        WirelessKey old = FILED.get(device);
        if (old == null) return;
        Set<WirelessDevice> set = BY_KEY.get(old);
        // For example, when the last device on a key leaves, the set empties and the key's entry
        // is dropped.
        if (set != null && set.remove(device) && set.isEmpty()) BY_KEY.remove(old);
        // The device stays registered with no key until file records a new one.
        FILED.put(device, null);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Iterating a copy of the keys lets tickWireless add, move or remove devices without
        // breaking the loop.
        for (WirelessDevice device : new ArrayList<>(FILED.keySet())) {
            if (device.wantsWirelessTick() && device.isAlive()) device.tickWireless();
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // These static maps outlive a server within the same process, so they are emptied here
        // before any later server starts.
        BY_KEY.clear();
        FILED.clear();
    }
}

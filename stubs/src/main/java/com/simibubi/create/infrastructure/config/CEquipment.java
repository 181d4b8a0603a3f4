// Stand-in for Create: equipment config values (Create's defaults)
package com.simibubi.create.infrastructure.config;

public class CEquipment {
    public final AllConfigs.Value<Integer> maxExtendoGripActions = new AllConfigs.Value<>(1000);
    public final AllConfigs.Value<Integer> airInBacktank = new AllConfigs.Value<>(900);
}

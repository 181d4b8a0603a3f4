// Stand-in for Create: kinetics config values
package com.simibubi.create.infrastructure.config;

public class CKinetics {
    public final AllConfigs.Value<Boolean> disableStress = new AllConfigs.Value<>(false);
}

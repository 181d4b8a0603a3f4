// Stand-in for FML: a registered config file and its spec
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final ModConfigSpec spec;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}

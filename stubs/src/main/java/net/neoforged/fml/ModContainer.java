// Stand-in for FML: one loaded mod; keeps the config specs it registers
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    /** Host: the registered configs, for the launcher to load ({@code config.getSpec().load()}). */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}

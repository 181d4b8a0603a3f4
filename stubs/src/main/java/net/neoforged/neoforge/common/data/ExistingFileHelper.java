// Stand-in for NeoForge: tells data generation whether a model exists: for the checked namespaces, as a
// resource on the class path or a model generated in this run; other namespaces are the host's, whose
// jars would hold them.
package net.neoforged.neoforge.common.data;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    private final Set<String> checkedNamespaces;
    private final Set<ResourceLocation> generated = new HashSet<>();

    public ExistingFileHelper(Set<String> checkedNamespaces) {
        this.checkedNamespaces = checkedNamespaces;
    }

    public void trackGenerated(ResourceLocation model) {
        generated.add(model);
    }

    public boolean exists(ResourceLocation model) {
        return !checkedNamespaces.contains(model.getNamespace()) || generated.contains(model)
                || ExistingFileHelper.class.getClassLoader()
                        .getResource("assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json") != null;
    }
}

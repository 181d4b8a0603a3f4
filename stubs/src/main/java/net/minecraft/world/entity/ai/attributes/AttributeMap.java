// Stand-in for Minecraft: an entity's attributes, made on first use with the attribute default.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    /**
     * Creates any missing instance, where Minecraft returns null for attributes the entity lacks.
     */
    public AttributeInstance getInstance(Holder<Attribute> attribute) { return attributes.computeIfAbsent(attribute, AttributeInstance::new); }
    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }

    public void addTransientAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> { AttributeInstance i = getInstance(attribute); i.removeModifier(modifier.id()); i.addTransientModifier(modifier); });
    }

    public void removeAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> getInstance(attribute).removeModifier(modifier.id()));
    }
}

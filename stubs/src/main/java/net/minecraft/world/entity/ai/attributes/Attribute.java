// Stand-in for Minecraft: an entity attribute with its default value and range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue, minValue, maxValue;

    protected Attribute(double defaultValue, double minValue, double maxValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.clamp(value, minValue, maxValue); }
}

// Stand-in for Minecraft: the level's game rules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = new Key<>("doTileDrops", true);

    private final Map<Key<?>, BooleanValue> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue)); }
    /**
     * This is always the key's default here, because unlike Minecraft this stub offers no way to
     * set a rule.
     */
    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T extends Value<T>> {
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) { this.defaultValue = defaultValue; }

    }

    public abstract static class Value<T extends Value<T>> {}

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }
    }
}

// Stand-in for Minecraft: a value, possibly registered under a key
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean isBound() { return true; }
        @Override public boolean is(TagKey<T> tag) { return false; }
    }

    /** A registry entry; its key and value are both bound once it is registered (an intrusive holder knows its value first). */
    class Reference<T> implements Holder<T> {
        private final MappedRegistry<T> owner;
        private ResourceKey<T> key;
        private T value;

        Reference(MappedRegistry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        /**
         * Key and value are both overwritten with no check, unlike Minecraft, which binds them
         * separately and throws when a holder's key would change to a different one.
         */
        void bind(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry " + owner);
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }

        @Override public boolean isBound() { return key != null && value != null; }
        @Override public boolean is(TagKey<T> tag) { return key != null && owner.tagContains(tag, key.location()); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}

// Stand-in for Minecraft: a translation key and its arguments
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

import java.util.Arrays;
import java.util.Objects;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    /** No translations are loaded on the stand-in host, so the text is the key, as the host shows a missing one. */
    @Override public String getText() { return key; }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override public int hashCode() { return Objects.hash(key, Arrays.hashCode(args)); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}

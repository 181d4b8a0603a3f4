// Stand-in for Minecraft: literal text
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new LiteralContents("");

    String text();

    @Override default String getText() { return text(); }

    record LiteralContents(String text) implements PlainTextContents {}
}

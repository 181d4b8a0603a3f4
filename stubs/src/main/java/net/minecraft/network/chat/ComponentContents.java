// Stand-in for Minecraft: what a text component holds of its own (its siblings aside)
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text of these contents. */
    String getText();
}

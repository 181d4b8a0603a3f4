// Stand-in for Minecraft: the entries written into one tag file
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.List;

public class TagBuilder {
    private final List<String> entries = new ArrayList<>();

    public static TagBuilder create() { return new TagBuilder(); }

    public TagBuilder addElement(ResourceLocation id) { entries.add(id.toString()); return this; }

    /** The entries as a tag file writes them: ids, and "#"-prefixed tag ids. */
    public List<String> build() { return List.copyOf(entries); }
}

// Stand-in for Minecraft: a baked block or item model
package net.minecraft.client.resources.model;

public interface BakedModel {
}

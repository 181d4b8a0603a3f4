// Stand-in for NeoForge: client-side item hooks (custom item renderer)
package net.neoforged.neoforge.client.extensions.common;
public interface IClientItemExtensions {
}

// Stand-in for NeoForge: the physical side
package net.neoforged.api.distmarker;
public enum Dist {
    CLIENT, DEDICATED_SERVER;
}

// Stand-in for Catnip: lighting used when a model is drawn in a screen
package net.createmod.catnip.gui;

public interface ILightingSettings {
    void applyLighting();
}

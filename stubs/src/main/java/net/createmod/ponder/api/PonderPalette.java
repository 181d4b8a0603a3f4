// Stand-in for Ponder: the colours of texts and outlines
package net.createmod.ponder.api;

public enum PonderPalette {
    WHITE, BLACK, RED, GREEN, BLUE, SLOW, MEDIUM, FAST, INPUT, OUTPUT
}

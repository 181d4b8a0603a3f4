// Stand-in for Mojang blaze3d: render state calls (drawing does nothing)
package com.mojang.blaze3d.systems;

import org.joml.Matrix4fStack;

/**
 * Every state call here is an empty body, whereas Mojang's RenderSystem changes OpenGL state.
 */
public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);

    private RenderSystem() {
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static void applyModelViewMatrix() {
    }

    public static void enableDepthTest() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}

// Stand-in for Create: an animated kinetic block drawn in JEI (drawing does nothing)
package com.simibubi.create.compat.jei.category.animations;

import mezz.jei.api.gui.drawable.IDrawable;
import net.createmod.catnip.gui.ILightingSettings;

public abstract class AnimatedKinetics implements IDrawable {
    public static final ILightingSettings DEFAULT_LIGHTING = () -> {
    };

    public static float getCurrentAngle() {
        return 0;
    }

}

// Stand-in for Create: partial models that the mod draws
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.resources.ResourceLocation;

public class AllPartialModels {
    public static final PartialModel SHAFT = block("shaft");
    public static final PartialModel SHAFT_HALF = block("shaft_half");
    public static final PartialModel BELT_TUNNEL_FLAP = block("belt_tunnel/flap");
    public static final PartialModel SPEED_CONTROLLER_BRACKET = block("rotation_speed_controller/bracket");

    private static PartialModel block(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/" + path));
    }
}

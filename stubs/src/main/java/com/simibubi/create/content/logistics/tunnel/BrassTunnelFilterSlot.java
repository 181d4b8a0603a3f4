// Stand-in for Create: where a brass tunnel's side filters sit (drawing only)
package com.simibubi.create.content.logistics.tunnel;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.world.phys.Vec3;

public class BrassTunnelFilterSlot extends ValueBoxTransform.Sided {
    @Override
    protected Vec3 getSouthLocation() {
        return new Vec3(0.5, 13 / 16f, 1);
    }
}

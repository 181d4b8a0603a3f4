// Stand-in for Create: where a funnel's filter sits (drawing only)
package com.simibubi.create.content.logistics.funnel;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.world.phys.Vec3;

public class FunnelFilterSlotPositioning extends ValueBoxTransform.Sided {
    @Override
    protected Vec3 getSouthLocation() {
        return new Vec3(0.5, 0.5, 14 / 16f);
    }
}

// Stand-in for Create: small and large cogwheels
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;

public class CogWheelBlock extends AbstractSimpleShaftBlock implements ICogWheel {
    protected final boolean isLarge;

    protected CogWheelBlock(boolean large, Properties properties) {
        super(properties);
        this.isLarge = large;
    }

    public static CogWheelBlock small(Properties properties) {
        return new CogWheelBlock(false, properties);
    }

    public static CogWheelBlock large(Properties properties) {
        return new CogWheelBlock(true, properties);
    }

    @Override
    public boolean isLargeCog() {
        return isLarge;
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.BRACKETED_KINETIC.get();
    }
}

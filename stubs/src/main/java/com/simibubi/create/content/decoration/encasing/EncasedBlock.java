// Stand-in for Create: a block made by encasing another in a casing
package com.simibubi.create.content.decoration.encasing;

import net.minecraft.world.level.block.Block;

public interface EncasedBlock {
    Block getCasing();
}

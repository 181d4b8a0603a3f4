// Stand-in for Create: key of a block entity behaviour
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
    public BehaviourType(String name) {
    }

    public BehaviourType() {
        this("");
    }
}

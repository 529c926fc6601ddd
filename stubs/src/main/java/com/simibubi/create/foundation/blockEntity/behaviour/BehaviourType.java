// Stand-in for Create's BehaviourType: the key a block entity finds a behaviour by.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
    public final String name;

    public BehaviourType(String name) { this.name = name; }
}

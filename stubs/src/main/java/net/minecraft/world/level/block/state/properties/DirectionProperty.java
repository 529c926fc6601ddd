// Stand-in for Minecraft's DirectionProperty: a block state property over directions.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name, Direction... values) { super(name, Arrays.asList(values)); }

    public static DirectionProperty create(String name, Predicate<Direction> filter) {
        return create(name, Arrays.stream(Direction.values()).filter(filter).toArray(Direction[]::new));
    }
    public static DirectionProperty create(String name, Direction... values) { return new DirectionProperty(name, values); }
}

// Stand-in for Flywheel's SimpleBlockEntityVisualizer: a visual factory registered per block entity type.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import java.util.*;
import net.minecraft.world.level.block.entity.*;

public final class SimpleBlockEntityVisualizer<T extends BlockEntity> {
    public static final Map<BlockEntityType<?>, Factory<?>> FACTORIES = new LinkedHashMap<>();

    public static <T extends BlockEntity> Builder<T> builder(BlockEntityType<T> type) { return new Builder<>(type); }

    public interface Factory<T extends BlockEntity> {
        BlockEntityVisual<? super T> create(VisualizationContext ctx, T blockEntity, float partialTick);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntityType<T> type;
        private Factory<T> visualFactory;

        public Builder(BlockEntityType<T> type) { this.type = type; }
        public Builder<T> factory(Factory<T> visualFactory) { this.visualFactory = visualFactory; return this; }

        public SimpleBlockEntityVisualizer<T> apply() {
            // This only stores the factory in a static map; Flywheel's apply registers the
            // visualizer for the type with its visualizer registry.
            FACTORIES.put(type, visualFactory);
            return new SimpleBlockEntityVisualizer<>();
        }
    }
}

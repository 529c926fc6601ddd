// Stand-in for Aeronautics' PropellerBearingVisual: the Flywheel visual of a propeller bearing; records what it was made for.
package dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import java.util.ArrayList;
import java.util.List;

public class PropellerBearingVisual implements BlockEntityVisual<PropellerBearingBlockEntity> {
    public static final List<PropellerBearingVisual> CREATED = new ArrayList<>();
    public final PropellerBearingBlockEntity blockEntity;

    public PropellerBearingVisual(VisualizationContext context, PropellerBearingBlockEntity blockEntity, float partialTick) {
        this.blockEntity = blockEntity;
        CREATED.add(this);
    }
}

// Stand-in for Aeronautics' PropellerBearingBlock: a Create bearing whose block entity turns sails into a propeller.
package dev.eriksonn.aeronautics.content.blocks.propeller.bearing.propeller_bearing;

import com.simibubi.create.content.contraptions.bearing.BearingBlock;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class PropellerBearingBlock extends BearingBlock implements IBE<PropellerBearingBlockEntity> {
    public PropellerBearingBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<PropellerBearingBlockEntity> getBlockEntityClass() {
        return PropellerBearingBlockEntity.class;
    }

    @Override
    public abstract BlockEntityType<? extends PropellerBearingBlockEntity> getBlockEntityType();
}

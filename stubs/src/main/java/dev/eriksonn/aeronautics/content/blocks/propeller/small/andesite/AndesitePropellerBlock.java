// Stand-in for Aeronautics' AndesitePropellerBlock: the andesite propeller; its block entity type comes from the subclass.
package dev.eriksonn.aeronautics.content.blocks.propeller.small.andesite;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlock;

public abstract class AndesitePropellerBlock extends BasePropellerBlock<AndesitePropellerBlockEntity> {
    public AndesitePropellerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<AndesitePropellerBlockEntity> getBlockEntityClass() {
        return AndesitePropellerBlockEntity.class;
    }
}

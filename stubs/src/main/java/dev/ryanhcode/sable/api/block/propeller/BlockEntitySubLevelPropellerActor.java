// Stand-in for Sable's BlockEntitySubLevelPropellerActor: a propeller that acts on its craft.
package dev.ryanhcode.sable.api.block.propeller;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

public interface BlockEntitySubLevelPropellerActor extends BlockEntitySubLevelActor {
}

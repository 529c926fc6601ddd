/*
 * Declares block entity types for five Droneworks blocks, each tied to its block through a
 * deferred holder. Every type is built inside a supplier, so it reads its block holder only when
 * the block entity registry fires, which comes after blocks are registered. Calling get() on any
 * of these holders before registration has run throws.
 */
package com.draroto.droneworks.registry;

import com.draroto.droneworks.content.DroneControlsBlockEntity;
import com.draroto.droneworks.content.DroneCoreBlockEntity;
import com.draroto.droneworks.content.DroneworksAndesitePropellerBlockEntity;
import com.draroto.droneworks.content.FlapBearingBlockEntity;
import com.draroto.droneworks.content.TiltingPropellerBearingBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the BlockEntities that pair with Droneworks blocks. */
public final class DroneworksBlockEntities {

    /**
     * Every entry below joins this register under the droneworks namespace, and none of them is
     * created until the register is attached to the mod event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "droneworks");

    /**
     * The valid-block set holds only the propeller block, so this type is valid only on that
     * block; build(null) attaches no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DroneworksAndesitePropellerBlockEntity>> DRONE_PROPELLER =
            BLOCK_ENTITIES.register("drone_propeller",
                    () -> BlockEntityType.Builder.of(DroneworksAndesitePropellerBlockEntity::new, DroneworksBlocks.DRONE_PROPELLER.get()).build(null));

    /**
     * Same pattern as the propeller: a constructor reference as the factory and one valid block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DroneCoreBlockEntity>> DRONE_CORE =
            BLOCK_ENTITIES.register("drone_core",
                    () -> BlockEntityType.Builder.of(DroneCoreBlockEntity::new, DroneworksBlocks.DRONE_CORE.get()).build(null));

    /**
     * The id string matches the block's id in this entry and in every other one, which keeps block
     * and block entity names paired.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DroneControlsBlockEntity>> DRONE_CONTROLS =
            BLOCK_ENTITIES.register("drone_controls",
                    () -> BlockEntityType.Builder.of(DroneControlsBlockEntity::new, DroneworksBlocks.DRONE_CONTROLS.get()).build(null));

    /**
     * The block holder is read inside the supplier, never at class load, so this field can be
     * initialised before the block exists.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TiltingPropellerBearingBlockEntity>> TILTING_PROPELLER_BEARING =
            BLOCK_ENTITIES.register("tilting_propeller_bearing",
                    () -> BlockEntityType.Builder.of(TiltingPropellerBearingBlockEntity::new, DroneworksBlocks.TILTING_PROPELLER_BEARING.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlapBearingBlockEntity>> FLAP_BEARING =
            BLOCK_ENTITIES.register("flap_bearing",
                    () -> BlockEntityType.Builder.of(FlapBearingBlockEntity::new, DroneworksBlocks.FLAP_BEARING.get()).build(null));

    /**
     * Private constructor, because the class only holds static registry fields.
     */
    private DroneworksBlockEntities() {}
}

/*
 * Declares nine blocks, a BlockItem for each and one plain item through two deferred registers in
 * the droneworks namespace. Each block is built from its own properties chain inside a supplier.
 * Each BlockItem supplier resolves its block holder with get(), so the block registry must run
 * before the item registry, which is the game's registry order. The block entity types and the
 * creative tab read these holders.
 */
package com.draroto.droneworks.registry;

import com.draroto.droneworks.content.CommanderSeatBlock;
import com.draroto.droneworks.content.DroneBladeBlock;
import com.draroto.droneworks.content.DroneCameraBlock;
import com.draroto.droneworks.content.DroneControlsBlock;
import com.draroto.droneworks.content.DroneCoreBlock;
import com.draroto.droneworks.content.DroneHubBlock;
import com.draroto.droneworks.content.DroneRemoteControlItem;
import com.draroto.droneworks.content.DroneworksAndesitePropellerBlock;
import com.draroto.droneworks.content.FlapBearingBlock;
import com.draroto.droneworks.content.TiltingPropellerBearingBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers Droneworks blocks, their BlockItems and the drone remote control item.
 */
public final class DroneworksBlocks {

    /**
     * Blocks and items use separate registers, and each must be attached to the mod event bus for
     * its entries to be created.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("droneworks");
    /**
     * Holds the nine BlockItems and the remote control item; each BlockItem uses the same id as
     * the block it wraps.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("droneworks");

    /**
     * Hardness 3 and blast resistance 6. requiresCorrectToolForDrops drops nothing when mined with
     * the wrong tool, and noOcclusion stops the block from culling its neighbours' faces, so
     * adjacent faces are still drawn.
     */
    public static final DeferredBlock<Block> DRONE_PROPELLER = BLOCKS.register("drone_propeller",
            () -> new DroneworksAndesitePropellerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    /**
     * Unlike the propeller, the core keeps occlusion, but isRedstoneConductor returns false for
     * every state and position, so redstone power is not conducted through it.
     */
    public static final DeferredBlock<Block> DRONE_CORE = BLOCKS.register("drone_core",
            () -> new DroneCoreBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .isRedstoneConductor((state, level, pos) -> false)));

    /**
     * Same properties as the core, including the non-conducting redstone rule.
     */
    public static final DeferredBlock<Block> DRONE_CONTROLS = BLOCKS.register("drone_controls",
            () -> new DroneControlsBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .isRedstoneConductor((state, level, pos) -> false)));

    /**
     * Same properties as the propeller: metal, hardness 3, resistance 6, correct tool needed, no
     * occlusion.
     */
    public static final DeferredBlock<Block> TILTING_PROPELLER_BEARING = BLOCKS.register("tilting_propeller_bearing",
            () -> new TiltingPropellerBearingBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    /**
     * Shares the tilting bearing's properties exactly.
     */
    public static final DeferredBlock<Block> FLAP_BEARING = BLOCKS.register("flap_bearing",
            () -> new FlapBearingBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    /**
     * strength(0.5F) sets both hardness and blast resistance to 0.5, and with no
     * requiresCorrectToolForDrops call no specific tool is needed for drops.
     */
    public static final DeferredBlock<Block> COMMANDER_SEAT = BLOCKS.register("commander_seat",
            () -> new CommanderSeatBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(0.5F)
                    .sound(SoundType.WOOL)
                    .noOcclusion()));

    /**
     * Each BlockItem wraps the block from its holder with default item properties; the get() here
     * runs only when the item registry fires.
     */
    public static final DeferredItem<BlockItem> DRONE_PROPELLER_ITEM = ITEMS.register("drone_propeller",
            () -> new BlockItem(DRONE_PROPELLER.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> DRONE_CORE_ITEM = ITEMS.register("drone_core",
            () -> new BlockItem(DRONE_CORE.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> DRONE_CONTROLS_ITEM = ITEMS.register("drone_controls",
            () -> new BlockItem(DRONE_CONTROLS.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> TILTING_PROPELLER_BEARING_ITEM = ITEMS.register("tilting_propeller_bearing",
            () -> new BlockItem(TILTING_PROPELLER_BEARING.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> FLAP_BEARING_ITEM = ITEMS.register("flap_bearing",
            () -> new BlockItem(FLAP_BEARING.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> COMMANDER_SEAT_ITEM = ITEMS.register("commander_seat",
            () -> new BlockItem(COMMANDER_SEAT.get(), new Item.Properties()));

    // --- Drone camera, blade and hub blocks.
    public static final DeferredBlock<Block> DRONE_CAMERA = BLOCKS.register("drone_camera",
            () -> new DroneCameraBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(1.5F, 3.0F).requiresCorrectToolForDrops()
                    .sound(SoundType.METAL).noOcclusion()));

    /**
     * Blade: strength 0.5 for both values, scaffolding sound, no tool requirement and no
     * occlusion.
     */
    public static final DeferredBlock<Block> DRONE_BLADE = BLOCKS.register("drone_blade",
            () -> new DroneBladeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK).strength(0.5F)
                    .sound(SoundType.SCAFFOLDING).noOcclusion()));

    /**
     * Hub: hardness 1.5 and resistance 3, like the camera, but without
     * requiresCorrectToolForDrops.
     */
    public static final DeferredBlock<Block> DRONE_HUB = BLOCKS.register("drone_hub",
            () -> new DroneHubBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK).strength(1.5F, 3.0F)
                    .sound(SoundType.METAL).noOcclusion()));

    /**
     * These three BlockItems follow the same one-to-one id pairing as the first six.
     */
    public static final DeferredItem<BlockItem> DRONE_CAMERA_ITEM = ITEMS.register("drone_camera",
            () -> new BlockItem(DRONE_CAMERA.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> DRONE_BLADE_ITEM = ITEMS.register("drone_blade",
            () -> new BlockItem(DRONE_BLADE.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> DRONE_HUB_ITEM = ITEMS.register("drone_hub",
            () -> new BlockItem(DRONE_HUB.get(), new Item.Properties()));

    // The drone remote control item; does not stack.
    public static final DeferredItem<Item> DRONE_REMOTE_CONTROL = ITEMS.register("drone_remote_control",
            () -> new DroneRemoteControlItem(new Item.Properties().stacksTo(1)));

    /**
     * Private constructor, because the class only holds static registry fields.
     */
    private DroneworksBlocks() {}
}

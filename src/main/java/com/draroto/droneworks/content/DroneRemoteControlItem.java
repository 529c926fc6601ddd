/*
 * Links the remote to a clicked Commander Seat or Drone Camera, then starts or stops a remote-view
 * session from that link. useOn writes the block position and dimension id into the stack's custom
 * data, on the server only; use reads them back and passes them, or nulls where a key is absent,
 * to DroneRemoteSessions.toggle. The stored tag is the only state the two methods share, so
 * linking again overwrites the old link.
 */
package com.draroto.droneworks.content;

import com.draroto.droneworks.remote.DroneRemoteSessions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The Drone Remote Control: Shift + right-click on a Commander Seat or Drone Camera links it;
 * right-click toggles the remote view of the linked drone.
 */
public class DroneRemoteControlItem extends Item {

    /**
     * useOn writes these two keys and use reads them back, so renaming only one breaks every
     * existing link.
     */
    private static final String LINKED_POS = "LinkedPos";
    private static final String LINKED_DIMENSION = "LinkedDimension";

    public DroneRemoteControlItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        Block block = level.getBlockState(context.getClickedPos()).getBlock();
        // With no player, no sneaking, or any other block, the click passes and normal block use
        // goes ahead; && binds tighter than ||, so the last condition means neither seat nor
        // camera.
        if (player == null || !player.isShiftKeyDown()
                || !(block instanceof CommanderSeatBlock) && !(block instanceof DroneCameraBlock)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // The link is kept on the stack, so it survives the player leaving and rejoining.
            CompoundTag link = new CompoundTag();
            // The position is packed into one long by asLong and restored in use with BlockPos.of.
            link.putLong(LINKED_POS, context.getClickedPos().asLong());
            // Stored as the dimension key's text form, for example "minecraft:overworld", and
            // parsed back with ResourceLocation.parse.
            link.putString(LINKED_DIMENSION, level.dimension().location().toString());
            // Sets the whole custom-data component, so anything stored there before, including an
            // older link, is dropped.
            context.getItemInHand().set(DataComponents.CUSTOM_DATA, CustomData.of(link));
        }
        // The client gets SUCCESS and swings the arm, while only the server has written the link.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The toggle needs a ServerPlayer for the session, so it runs on the server only.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            CompoundTag link = data != null ? data.copyTag() : new CompoundTag();
            // An unlinked remote hands on nulls, which the session reports as "not linked".
            BlockPos seatPos = link.contains(LINKED_POS) ? BlockPos.of(link.getLong(LINKED_POS)) : null;
            ResourceLocation dimension = link.contains(LINKED_DIMENSION)
                    ? ResourceLocation.parse(link.getString(LINKED_DIMENSION)) : null;
            DroneRemoteSessions.toggle(serverPlayer, seatPos, dimension);
        }
        // Success is reported even for an unlinked remote, because the session sends the "not
        // linked" answer.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}

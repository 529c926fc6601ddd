package com.draroto.droneworks.mixin;

import com.draroto.droneworks.remote.DroneRemoteSessions;
import com.draroto.droneworks.remote.RemoteTrackedEntity;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets a remote-view session re-run an entity's tracking for one operator, and measures that
 * operator's tracking distance from the remote-view centre while they view a drone. The chunks
 * there lie outside the operator's own tracked chunks, so that check passes during the view.
 */
@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public abstract class ChunkMapTrackedEntityMixin implements RemoteTrackedEntity {
    /**
     * Vanilla's updatePlayer, exposed so a session can call it for a single player.
     */
    @Shadow public abstract void updatePlayer(ServerPlayer player);

    /**
     * Re-checks at once whether this one player should see this entity.
     */
    @Override
    public void droneworks$forceUpdatePlayer(ServerPlayer player) {
        updatePlayer(player);
    }

    @Redirect(method = "updatePlayer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerPlayer;position()Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 droneworks$remoteViewPosition(ServerPlayer player) {
        Vec3 center = DroneRemoteSessions.remoteViewCenter(player);
        // With no session this is vanilla behaviour: distance is measured from the player
        // themself.
        return center != null ? center : player.position();
    }

    @Redirect(method = "updatePlayer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ChunkMap;isChunkTracked(Lnet/minecraft/server/level/ServerPlayer;II)Z"))
    private boolean droneworks$remoteViewChunkTracked(ChunkMap chunkMap, ServerPlayer player, int x, int z) {
        // During a view the chunk check always passes. Outside one, vanilla's check decides.
        return DroneRemoteSessions.remoteViewCenter(player) != null || chunkMap.isChunkTracked(player, x, z);
    }
}

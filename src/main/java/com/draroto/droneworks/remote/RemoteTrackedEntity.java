package com.draroto.droneworks.remote;

import net.minecraft.server.level.ServerPlayer;

/**
 * Implemented by the tracked-entity entries of {@code ChunkMap}. Lets a remote-view session force a single
 * tracked entity to re-evaluate whether it is tracked by an operator.
 */
public interface RemoteTrackedEntity {
    /**
     * Forces this tracked-entity entry to re-check whether it should be tracked by the given
     * player.
     */
    void droneworks$forceUpdatePlayer(ServerPlayer player);
}

/*
 * Scans the loaded chunks of a craft's client plot for block entities. One lookup picks a single
 * Drone Core as the craft's owner, choosing the lowest packed position so that every caller gets
 * the same core. The other lookup collects every Andesite propeller entity found. Both lookups
 * return nothing when the sub-level has no plot, and only chunks that are loaded at the time of
 * the call are seen.
 */
package com.draroto.droneworks.client;

import com.draroto.droneworks.content.DroneCoreBlockEntity;
import com.draroto.droneworks.content.DroneworksAndesitePropellerBlockEntity;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.plot.ClientLevelPlot;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Locates a craft's controlling Drone Core and its propellers from the craft's client plot.
 */
public final class DroneworksClientCores {

    private DroneworksClientCores() {
    }

    /**
     * The Drone Core with the lowest packed block position in the plot's loaded chunks, so the
     * choice is deterministic when several cores exist; null if there is none.
     */
    public static DroneCoreBlockEntity findOwnerCore(ClientSubLevel subLevel) {
        // With no plot there is nothing to scan, so the result is null.
        ClientLevelPlot plot = subLevel.getPlot();
        if (plot == null) {
            return null;
        }

        DroneCoreBlockEntity owner = null;
        // Raw casts let the loaded chunks be iterated as PlotChunkHolder values.
        for (PlotChunkHolder holder : (Collection<PlotChunkHolder>) (Collection) ((LevelPlot) (Object) plot)
                .getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            // A holder can have no chunk; such holders are skipped.
            if (chunk == null) {
                continue;
            }
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                // Distinct positions pack to distinct longs, so the smallest one is a single
                // winner whatever order the chunks are scanned in.
                if (blockEntity instanceof DroneCoreBlockEntity core
                        && (owner == null || core.getBlockPos().asLong() < owner.getBlockPos().asLong())) {
                    owner = core;
                }
            }
        }
        return owner;
    }

    /**
     * Every Andesite propeller entity in the plot's loaded chunks, in scan order; empty rather
     * than null when there is no plot.
     */
    public static List<DroneworksAndesitePropellerBlockEntity> findDronePropellers(ClientSubLevel subLevel) {
        List<DroneworksAndesitePropellerBlockEntity> propellers = new ArrayList<>();
        ClientLevelPlot plot = subLevel.getPlot();
        if (plot == null) {
            return propellers;
        }

        for (PlotChunkHolder holder : (Collection<PlotChunkHolder>) (Collection) ((LevelPlot) (Object) plot)
                .getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) {
                continue;
            }
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                if (blockEntity instanceof DroneworksAndesitePropellerBlockEntity propeller) {
                    propellers.add(propeller);
                }
            }
        }
        return propellers;
    }
}

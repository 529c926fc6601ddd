/*
 * Loads the mod once on a client-side Host and checks what loading leaves behind. The first test
 * checks the droneworks registry entries, which block each entity type accepts, the creative tab
 * order, the freelook key mapping, the clientbound status payload and the chunk-map accessor
 * mixin. The second test writes a config file and checks the values read, the default for a
 * missing key and the correction of an out-of-range value.
 */
package com.draroto.droneworks;

import static org.junit.jupiter.api.Assertions.*;

import com.draroto.droneworks.client.DroneworksKeyMappings;
import com.draroto.droneworks.mixin.ChunkMapAccessor;
import com.draroto.droneworks.registry.DroneworksBlockEntities;
import com.draroto.droneworks.registry.DroneworksBlocks;
import com.draroto.droneworks.registry.DroneworksCreativeTabs;
import com.draroto.droneworks.remote.RemoteViewStatusPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** J1 and J2: the host loads the mod, and the config file is read into DroneworksConfig. */
class ModLoadTest {

    /**
     * Runs once before both tests, so they share the same loaded registries and config specs.
     */
    @BeforeAll
    static void load() {
        Host.load(Dist.CLIENT);
    }

    /**
     * Keeps only ids in the droneworks namespace and drops the namespace, so the expected lists
     * can name bare paths such as "drone_core".
     */
    private static List<String> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("droneworks"))
                .map(ResourceLocation::getPath).toList();
    }

    @Test
    void loadingRegistersEverythingTheModDeclares() {
        // Nine blocks; the remote control is an item only and has no block.
        assertEquals(List.of("drone_propeller", "drone_core", "drone_controls", "tilting_propeller_bearing",
                "flap_bearing", "commander_seat", "drone_camera", "drone_blade", "drone_hub"), ids(BuiltInRegistries.BLOCK));
        // Ten items: one for each block above, plus drone_remote_control, the same ten that the
        // creative tab list below shows.
        assertEquals(10, ids(BuiltInRegistries.ITEM).size());
        assertEquals(5, ids(BuiltInRegistries.BLOCK_ENTITY_TYPE).size());
        assertEquals(List.of("propeller"), ids(BuiltInRegistries.SOUND_EVENT));

        // The core's entity type accepts the core block but not the controls block, so the two
        // blocks do not share a block entity.
        BlockEntityType<?> core = DroneworksBlockEntities.DRONE_CORE.get();
        assertTrue(core.isValid(DroneworksBlocks.DRONE_CORE.get().defaultBlockState()));
        assertFalse(core.isValid(DroneworksBlocks.DRONE_CONTROLS.get().defaultBlockState()));
        assertTrue(DroneworksBlockEntities.FLAP_BEARING.get().isValid(DroneworksBlocks.FLAP_BEARING.get().defaultBlockState()));

        // This is the tab's own display order, which puts core and controls ahead of the
        // propeller.
        assertEquals(List.of("drone_core", "drone_controls", "drone_propeller", "tilting_propeller_bearing", "flap_bearing",
                        "commander_seat", "drone_camera", "drone_blade", "drone_hub", "drone_remote_control"),
                DroneworksCreativeTabs.DRONEWORKS.get().getDisplayItems().stream()
                        .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());

        assertTrue(Host.keyMappings.keyMappings.contains(DroneworksKeyMappings.COMMANDER_FREELOOK));
        assertTrue(PayloadRegistrar.CLIENTBOUND.containsKey(RemoteViewStatusPayload.TYPE.id()));
        // A fresh overworld is enough to reach the chunk map's entity map through the accessor
        // mixin.
        ServerLevel level = new ServerLevel(new MinecraftServer(), Level.OVERWORLD);
        assertNotNull(((ChunkMapAccessor) level.getChunkSource().chunkMap).getEntityMap());
    }

    @Test
    void configFileIsReadAndOutOfRangeValuesAreCorrected(@TempDir Path dir) throws Exception {
        // Points config loading at an empty temporary directory, so the file written below is the
        // one that gets read.
        Host.configDir = dir;
        // pitchDeadzone 6 is kept, rollDeadzone is missing and falls back to 4, yawDeadzone 99 is
        // out of range and becomes 15, and range 40.0 is kept.
        Files.writeString(dir.resolve("droneworks-common.toml"),
                "[controls]\npitchDeadzone = 6\nyawDeadzone = 99\n[remote]\nrange = 40.0\n");
        Host.loadConfigs();
        assertEquals(6, DroneworksConfig.PITCH_DEADZONE.get());
        assertEquals(4, DroneworksConfig.ROLL_DEADZONE.get());
        assertEquals(15, DroneworksConfig.YAW_DEADZONE.get());
        assertEquals(40.0, DroneworksConfig.REMOTE_RANGE.get());
        // The corrected value is also written back to the file, not only used in memory.
        assertTrue(Files.readString(dir.resolve("droneworks-common.toml")).contains("yawDeadzone = 15"));
    }
}

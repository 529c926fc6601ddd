// Host-only: loads the mod on the client the way NeoForge would, and prints what it registered.
package standin;

import java.util.List;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.joml.Vector3d;

public final class Example {
    public static void main(String[] args) throws Exception {
        Host.load(Dist.CLIENT);
        String ns = Host.container.getModId();
        System.out.println("blocks: " + ids(BuiltInRegistries.BLOCK, ns));
        System.out.println("items: " + ids(BuiltInRegistries.ITEM, ns));
        System.out.println("block entity types: " + ids(BuiltInRegistries.BLOCK_ENTITY_TYPE, ns));
        System.out.println("sounds: " + ids(BuiltInRegistries.SOUND_EVENT, ns));
        for (ResourceLocation id : ids(BuiltInRegistries.CREATIVE_MODE_TAB, ns))
            System.out.println("creative tab " + id + ": " + BuiltInRegistries.CREATIVE_MODE_TAB.get(id).getDisplayItems()
                    .stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList());
        System.out.println("config " + Host.configFile(ModConfig.Type.COMMON).toAbsolutePath() + ":");
        for (ModConfigSpec.ConfigValue<?> v : Host.container.getConfigs().get(ModConfig.Type.COMMON).getValues())
            System.out.println("  " + String.join(".", v.getPath()) + " = " + v.get());
        for (KeyMapping k : Host.keyMappings.keyMappings)
            System.out.println("key mapping: " + k.getName() + ", key " + k.getKey() + " ('" + (char) k.getKey().getValue() + "'), " + k.getCategory());
        System.out.println("block entity renderers: " + Host.renderers.blockEntityRenderers.keySet().stream()
                .map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).toList());
        System.out.println("payloads: " + PayloadRegistrar.CLIENTBOUND.keySet());
        MixinAgent.loadTargets();
        System.out.println("mixins applied: " + MixinAgent.applied());
        Host.startServer();
        ServerLevel level = Host.server.overworld();
        ServerSubLevel drone = Host.drone(level, new Vector3d(0, 100, 0));
        BlockPos core = drone.getPlot().getCenterBlock();
        level.setBlock(core.relative(Direction.UP), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        double before = drone.logicalPose().position().y;
        for (int i = 0; i < 40; i++) Host.serverTick();
        System.out.printf("drone, top signal 15 for 40 ticks: commanded %.1f RPM, effective thrust %d%%, height %.2f -> %.2f%n",
                level.getBlockEntity(core.offset(2, 0, 2)).saveWithoutMetadata(RegistryAccess.EMPTY).getDouble("CoreCommandedRpm"),
                level.getBlockEntity(core).saveWithoutMetadata(RegistryAccess.EMPTY).getInt("EffectiveThrust"),
                before, drone.logicalPose().position().y);
    }

    private static List<ResourceLocation> ids(Registry<?> registry, String ns) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(ns)).toList();
    }
}

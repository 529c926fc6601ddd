// Host-only: the stand-in loader (mods.toml, buses, @Mod and subscribers, registration, config, setup) and loop calls.
package standin;

import com.electronwill.nightconfig.core.Config;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.*;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class Host {
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final IEventBus GAME_BUS = BusBuilder.builder().build();
    public static Path configDir = Path.of("config");
    public static ModContainer container;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static RegisterKeyMappingsEvent keyMappings;
    public static MinecraftServer server;

    private Host() {}

    // Loads the mod once per JVM; later calls with the same dist do nothing.
    public static synchronized void load(Dist dist) {
        if (container != null) {
            if (FMLEnvironment.dist != dist) throw new IllegalStateException("Already loaded on " + FMLEnvironment.dist);
            return;
        }
        try {
            FMLEnvironment.dist = dist;
            String modId = MixinAgent.modsToml().<List<Config>>get("mods").get(0).get("modId");
            container = new ModContainer(modId);
            List<Class<?>> classes = annotatedClasses();
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                    && c.getAnnotation(Mod.class).value().equals(modId)).findFirst().orElseThrow();
            Constructor<?> ctor = modClass.getDeclaredConstructor(IEventBus.class, ModContainer.class);
            ctor.setAccessible(true);
            ctor.newInstance(MOD_BUS, container);
            for (Class<?> c : classes) {
                EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                if (s == null || !(s.modid().isEmpty() || s.modid().equals(modId)) || !Arrays.asList(s.value()).contains(dist)) continue;
                (s.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : GAME_BUS).register(c);
            }
            List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.BLOCK, Registries.ITEM,
                    Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB, Registries.SOUND_EVENT);
            for (ResourceKey<? extends Registry<?>> key : order) MOD_BUS.post(new RegisterEvent(key));
            loadConfigs();
            MOD_BUS.post(new FMLCommonSetupEvent()).runEnqueuedWork();
            MOD_BUS.post(new RegisterPayloadHandlersEvent());
            if (dist == Dist.CLIENT) {
                MOD_BUS.post(new FMLClientSetupEvent()).runEnqueuedWork();
                renderers = MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
                keyMappings = MOD_BUS.post(new RegisterKeyMappingsEvent());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Loading the mod failed", e);
        }
    }

    // (Re)reads every registered config file, as NeoForge does when a config file changes.
    public static void loadConfigs() throws IOException {
        for (var e : container.getConfigs().entrySet()) e.getValue().load(configFile(e.getKey()));
    }

    public static Path configFile(ModConfig.Type type) {
        return configDir.resolve(container.getModId() + "-" + type.extension() + ".toml");
    }

    public static void serverTick() { GAME_BUS.post(new ServerTickEvent.Post(server)); }

    public static void clientTick() { GAME_BUS.post(new ClientTickEvent.Post()); }

    public static void stopServer() { GAME_BUS.post(new ServerStoppingEvent(server)); }

    // The classes annotated @Mod or @EventBusSubscriber in the class path entry holding the mods.toml.
    private static List<Class<?>> annotatedClasses() throws Exception {
        URL url = ClassLoader.getSystemResource(MixinAgent.MODS_TOML);
        String s = url.toString();
        Path root = s.startsWith("jar:")
                ? FileSystems.newFileSystem(Path.of(URI.create(s.substring(4, s.indexOf("!/"))))).getPath("/")
                : Path.of(url.toURI()).getParent().getParent();
        List<String> wanted = List.of(Mod.class.descriptorString(), EventBusSubscriber.class.descriptorString());
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> wanted.contains(a.desc)))
                    out.add(Class.forName(node.name.replace('/', '.'), false, ClassLoader.getSystemClassLoader()));
            }
        }
        return out;
    }
}

// Host-only: the stand-in loader (mods.toml, buses, @Mod and subscribers, registration, config, setup) and loop calls.
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.electronwill.nightconfig.core.Config;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.*;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.joml.Vector3dc;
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
    // Whether the last frame drew the first-person hand (first-person camera type, RenderHandEvent not cancelled).
    public static boolean handRendered;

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
            // The mod's English translations, from assets/<modid>/lang/en_us.json as the game loads them.
            try (var in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                Matcher entry = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"").matcher(in == null ? "" : new String(in.readAllBytes()));
                while (entry.find()) Language.getInstance().put(entry.group(1), entry.group(2));
            }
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
            // NeoForge fires RegisterEvent for every registry, but only these five are posted
            // here, in this fixed order, so the mod's handlers for any other registry never run.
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

    // Starts a server with an overworld and a nether; on the client, a Minecraft whose level copies the overworld.
    public static MinecraftServer startServer() {
        server = new MinecraftServer();
        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD);
        new ServerLevel(server, Level.NETHER);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft minecraft = new Minecraft();
            minecraft.level = new ClientLevel(Level.OVERWORLD);
            minecraft.player = new LocalPlayer(minecraft.level);
            minecraft.level.addFreshEntity(minecraft.player);
            overworld.clientCopy = minecraft.level;
        }
        return server;
    }

    // A player who joins the server in the given level at the given position.
    public static ServerPlayer join(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level);
        player.setPos(x, y, z);
        server.getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        return player;
    }

    // The example's drone, a new sub-level of 100 kg at worldPosition: a Drone Core facing north at the plot's centre block,
    // Drone Controls 4 blocks south of it, and four Drone Propellers facing up 2 blocks out on the diagonals
    // (north-west and south-east SPIN_LEFT, the others SPIN_RIGHT) on one shaft: 64 RPM, 16384 SU of capacity.
    public static ServerSubLevel drone(ServerLevel level, Vector3dc worldPosition) {
        ServerSubLevel craft = SubLevelContainer.getContainer(level).createSubLevel(worldPosition, 100);
        BlockPos centre = craft.getPlot().getCenterBlock();
        level.setBlock(centre, modBlock("drone_core").defaultBlockState(), 3);
        level.setBlock(centre.offset(0, 0, 4), modBlock("drone_controls").defaultBlockState(), 3);
        KineticNetwork shaft = KineticNetwork.source(64, 16384);
        for (int i = 0; i < 4; i++) {
            BlockPos pos = centre.offset(i % 2 == 0 ? -2 : 2, 0, i < 2 ? -2 : 2);
            level.setBlock(pos, modBlock("drone_propeller").defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP), 3);
            KineticBlockEntity propeller = (KineticBlockEntity) level.getBlockEntity(pos);
            propeller.getBehaviour(ScrollValueBehaviour.TYPE).setValue(i == 1 || i == 2 ? 1 : 0);
            shaft.join(propeller);
        }
        return craft;
    }

    private static Block modBlock(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(container.getModId(), id));
    }

    // One server tick: the levels (block entities), one Sable physics step, then ServerTickEvent.Post.
    public static void serverTick() {
        server.tickServer(() -> true);
        for (ServerLevel level : server.getAllLevels()) SubLevelContainer.getContainer(level).physicsTick(0.05);
        GAME_BUS.post(new ServerTickEvent.Post(server));
    }

    // One client tick: the client level follows the server's crafts and ticks, sounds tick, then ClientTickEvent.Post.
    public static void clientTick() {
        Minecraft minecraft = Minecraft.getInstance();
        SubLevelContainer.getContainer(minecraft.level).syncFrom(SubLevelContainer.getContainer(server.overworld()));
        minecraft.level.tick();
        minecraft.getSoundManager().tick(false);
        GAME_BUS.post(new ClientTickEvent.Post());
    }

    // One frame that took the given real time in ticks: RenderFrameEvent.Pre, the camera, block entities, the GUI.
    public static GuiGraphics frame(float realtimeDeltaTicks) {
        Minecraft minecraft = Minecraft.getInstance();
        DeltaTracker.Timer timer = (DeltaTracker.Timer) minecraft.getTimer();
        timer.advanceTime(realtimeDeltaTicks);
        float partialTick = timer.getGameTimeDeltaPartialTick(true);
        GAME_BUS.post(new RenderFrameEvent.Pre(timer));
        Camera camera = minecraft.gameRenderer.getMainCamera();
        CameraType type = minecraft.options.getCameraType();
        camera.setup(minecraft.level, minecraft.player, !type.isFirstPerson(), type.isMirrored(), partialTick);
        var angles = GAME_BUS.post(new ViewportEvent.ComputeCameraAngles(minecraft.gameRenderer, camera, partialTick,
                camera.getYRot(), camera.getXRot(), camera.getRoll()));
        camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        renderBlockEntities(minecraft, partialTick);
        handRendered = type.isFirstPerson() && !GAME_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, partialTick)).isCanceled();
        GuiGraphics graphics = new GuiGraphics(minecraft);
        GAME_BUS.post(new RenderGuiEvent.Post(graphics, timer));
        return graphics;
    }

    // Flywheel's visuals, made once for each block entity whose type has a visualizer.
    private static final Map<BlockEntity, Object> VISUALS = new WeakHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void renderBlockEntities(Minecraft minecraft, float partialTick) {
        var context = new BlockEntityRendererProvider.Context(minecraft.font);
        for (BlockEntity be : minecraft.level.blockEntities()) {
            var visualizer = (SimpleBlockEntityVisualizer.Factory) SimpleBlockEntityVisualizer.FACTORIES.get(be.getType());
            if (visualizer != null) VISUALS.computeIfAbsent(be, b -> visualizer.create(new VisualizationContext() {}, b, partialTick));
            // The game builds each renderer once, on resource reload, and passes the block's own
            // light. Here a renderer is built per block entity per frame and always lit at full
            // brightness (0xF000F0), with no overlay.
            BlockEntityRendererProvider provider = renderers.blockEntityRenderers.get(be.getType());
            if (provider == null) continue;
            PoseStack pose = new PoseStack();
            pose.translate(be.getBlockPos().getX(), be.getBlockPos().getY(), be.getBlockPos().getZ());
            ((BlockEntityRenderer) provider.create(context)).render(be, partialTick, pose, new MultiBufferSource.BufferSource(), 0xF000F0, 0);
        }
    }

    // A mouse wheel scroll; returns whether a subscriber cancelled it (kept from the hotbar).
    public static boolean scroll(double deltaY) { return GAME_BUS.post(new InputEvent.MouseScrollingEvent(0, deltaY)).isCanceled(); }

    // A player uses the item in a hand on a block face, as the game does: unless sneaking with an item in hand,
    // the block's use acts first, and the item's useOn acts when the block passes.
    public static InteractionResult useItemOn(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        BlockState state = player.level().getBlockState(pos);
        boolean holding = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty() || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            ItemInteractionResult result = state.useItemOn(stack, player.level(), player, hand, hit);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(player.level(), player, hit);
                if (blockResult.consumesAction()) return blockResult;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    // A player uses the item in a hand in the air.
    public static InteractionResultHolder<ItemStack> useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        return stack.isEmpty() ? InteractionResultHolder.pass(stack) : stack.getItem().use(player.level(), player, hand);
    }

    // An item's tooltip as the game builds it: the item's name, then the lines ItemTooltipEvent listeners add.
    public static List<Component> tooltip(ItemStack stack) {
        // The game's tooltip also holds the item's own hover text and component lines. Here only
        // the name comes before what the ItemTooltipEvent listeners add.
        List<Component> lines = new ArrayList<>(List.of(Component.translatable(stack.getItem().getDescriptionId())));
        return GAME_BUS.post(new ItemTooltipEvent(stack, Minecraft.getInstance().player, lines)).getToolTip();
    }

    /**
     * This only posts ServerStoppingEvent: unlike a real stop, the server and its levels keep
     * running and can still be ticked.
     */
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

// Stand-in for the host (NeoForge's loader, Minecraft's client and integrated server, JEI, Jade, Ponder): loads the mod as they do and runs it.
package host;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.simibubi.create.CreateClient;
import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Usage: {@code HostLauncher [--ticks N] [--data DIR]}. Tests call {@link #load()} once per JVM and
 * then {@link #startServer()}.
 */
public final class HostLauncher {
    private static final Logger LOG = LoggerFactory.getLogger("host");
    public static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public static ModContainer container;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static final Map<ModelResourceLocation, BakedModel> MODELS = new LinkedHashMap<>();
    public static final List<IModPlugin> JEI_PLUGINS = new ArrayList<>();
    public static final List<IWailaPlugin> JADE_PLUGINS = new ArrayList<>();
    public static final IWailaCommonRegistration JADE_COMMON = new IWailaCommonRegistration();
    public static final IWailaClientRegistration JADE_CLIENT = new IWailaClientRegistration();
    public static IRecipeCategoryRegistration jeiCategories;
    public static IRecipeRegistration jeiRecipes;
    public static IRecipeCatalystRegistration jeiCatalysts;
    private static String modId;

    private HostLauncher() {}

    public static void main(String[] args) throws Exception {
        List<String> list = Arrays.asList(args);
        int ticks = list.contains("--ticks") ? Integer.parseInt(list.get(list.indexOf("--ticks") + 1)) : 20;
        load();
        if (list.contains("--data")) {
            runData(Path.of(list.get(list.indexOf("--data") + 1)));
        } else {
            MinecraftServer server = startServer();
            int run = 0;
            while (run < ticks && server.isRunning()) {
                server.tick();
                run++;
            }
            stopServer(server);
            LOG.info("server: {} ticks run{}", run, server.isRunning() ? "" : ", halted");
        }
        System.exit(0);
    }

    /** Loads the mod as NeoForge, Minecraft's client, JEI, Jade and Ponder do; once per JVM. */
    public static synchronized void load() throws Exception {
        if (container != null) return;
        FMLEnvironment.dist = Dist.CLIENT;
        List<Class<?>> classes = scanModClasses();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no @Mod class"));
        modId = modClass.getAnnotation(Mod.class).value();
        int listeners = 0, subscribers = 0;
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // Only the dist is checked here and the modid the annotation names is ignored, whereas
            // FML subscribes a class only for the mod whose id it gives.
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            subscribers++;
            listeners += subscribe(c, sub.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS);
        }
        LOG.info("scan: mod class {}, {} subscriber classes with {} listeners", modClass.getName(), subscribers, listeners);

        container = new ModContainer(modId);
        // Only a constructor taking exactly an IEventBus and a ModContainer is looked up, so a mod
        // class with another constructor fails with NoSuchMethodException; FML also accepts
        // constructors that take these and the Dist in other combinations.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, container);

        for (Registry<?> registry : new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList())) {
            MOD_BUS.post(new RegisterEvent(registry.key(), registry));
        }
        LOG.info("registries: {} blocks, {} items, {} block entity types, {} menus, {} creative tabs, {} recipe types",
                countMod(BuiltInRegistries.BLOCK), countMod(BuiltInRegistries.ITEM), countMod(BuiltInRegistries.BLOCK_ENTITY_TYPE),
                countMod(BuiltInRegistries.MENU), countMod(BuiltInRegistries.CREATIVE_MODE_TAB), countMod(BuiltInRegistries.RECIPE_TYPE));

        container.getConfigs().forEach(config -> config.getSpec().load());
        LOG.info("configs: {} loaded", container.getConfigs().size());

        post(new FMLCommonSetupEvent());
        CapabilityHooks.registerVanillaProviders(MOD_BUS.post(new RegisterCapabilitiesEvent()));
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        LOG.info("payloads: {} registered", NetworkRegistry.getPayloadIds(true).size());

        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, CreateClient::addToItemTooltip); // Create's client part: its item tooltip listener
        post(new FMLClientSetupEvent());
        renderers = MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        MOD_BUS.post(new RegisterMenuScreensEvent());
        MOD_BUS.post(new ModelEvent.RegisterAdditional(new HashSet<>()));
        // Each block state of the mod gets an empty model, unlike Minecraft, which bakes it from
        // the mod's model files.
        BuiltInRegistries.BLOCK.entrySet().stream().filter(e -> e.getKey().location().getNamespace().equals(modId))
                .forEach(e -> e.getValue().getStateDefinition().getPossibleStates()
                        .forEach(state -> MODELS.put(new ModelResourceLocation(e.getKey().location(), variant(state)), new BakedModel() {})));
        MOD_BUS.post(new ModelEvent.ModifyBakingResult(MODELS));
        // These models are empty, where Flywheel bakes each partial model from its model file.
        PartialModel.ALL.values().forEach(part -> part.set(new BakedModel() {})); // Flywheel bakes the partial models with them
        post(new FMLLoadCompleteEvent());
        long screens = BuiltInRegistries.MENU.stream().filter(t -> MenuScreens.getScreenFactory(t, null, 0, null).isPresent()).count();
        long visuals = BuiltInRegistries.BLOCK_ENTITY_TYPE.stream()
                .filter(t -> VisualizerRegistry.getVisualizer(t) != null).count();
        LOG.info("client: {} screens, {} block entity renderers, {} visuals, {} block state models",
                screens, renderers.getBlockEntityRenderers().size(), visuals, MODELS.size());

        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(JeiPlugin.class)) JEI_PLUGINS.add((IModPlugin) c.getConstructor().newInstance());
            if (c.isAnnotationPresent(WailaPlugin.class)) JADE_PLUGINS.add((IWailaPlugin) c.getConstructor().newInstance());
        }
        for (IWailaPlugin plugin : JADE_PLUGINS) {
            plugin.register(JADE_COMMON);
            plugin.registerClient(JADE_CLIENT);
        }
        PonderIndex.registerAll();
        LOG.info("plugins: {} JEI, {} Jade ({} server data providers, {} tooltip providers), {} Ponder ({} scenes)",
                JEI_PLUGINS.size(), JADE_PLUGINS.size(), JADE_COMMON.getBlockDataProviders().size(),
                JADE_CLIENT.getBlockComponents().size(), PonderIndex.getPlugins().size(), PonderIndex.getSceneAccess().getEntries().values().stream().mapToInt(List::size).sum());
    }

    /** Starts the integrated server with its overworld, as a world is opened. */
    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        LOG.info("server: started, {} recipes", server.getRecipeManager().getOrderedRecipes().size());
        // The client joins the integrated server's world; JEI reads its recipes then.
        Minecraft.getInstance().level = new ClientLevel(server.overworld());
        IJeiHelpers helpers = new IJeiHelpers();
        jeiCategories = new IRecipeCategoryRegistration(helpers);
        jeiRecipes = new IRecipeRegistration(helpers);
        jeiCatalysts = new IRecipeCatalystRegistration(helpers);
        // Each plugin runs all three steps before the next plugin starts, so its recipes and
        // catalysts are registered before later plugins' categories exist; JEI instead runs each
        // step across all plugins before starting the next step.
        for (IModPlugin plugin : JEI_PLUGINS) {
            plugin.registerCategories(jeiCategories);
            plugin.registerRecipes(jeiRecipes);
            plugin.registerRecipeCatalysts(jeiCatalysts);
        }
        LOG.info("JEI: {} categories, {} recipe lists, {} catalyst lists", jeiCategories.getCategories().size(),
                jeiRecipes.getRecipes().size(), jeiCatalysts.getCatalysts().size());
        return server;
    }

    public static void stopServer(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        ServerLifecycleHooks.handleServerStopped(server);
    }

    /** Runs the data generators, as the data run of the host does, into dir. */
    public static void runData(Path dir) throws Exception {
        Files.createDirectories(dir);
        DataGenerator generator = new DataGenerator(dir);
        MOD_BUS.post(new GatherDataEvent(container, generator, CompletableFuture.completedFuture(RegistryAccess.BUILTIN),
                new ExistingFileHelper(Set.of(modId)), true, true));
        generator.run();
        try (Stream<Path> files = Files.walk(dir)) {
            LOG.info("data: {} files written to {}", files.filter(Files::isRegularFile).count(), dir);
        }
    }

    /**
     * Posts the event and then runs the work mods queued with enqueueWork, all on the calling
     * thread; FML instead sends these setup events to mods on worker threads and runs the queued
     * work on the main thread afterwards.
     */
    private static void post(ParallelDispatchEvent event) {
        MOD_BUS.post(event);
        event.runEnqueuedWork();
    }

    private static long countMod(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
    }

    private static String variant(BlockState state) {
        return state.getValues().entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + e.getValue().toString().toLowerCase())
                .sorted().collect(Collectors.joining(","));
    }

    /** Puts each static @SubscribeEvent method on the bus the class's @EventBusSubscriber names, as FML does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int subscribe(Class<?> c, IEventBus bus) {
        int n = 0;
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // Methods that are not static or that do not take exactly one parameter are skipped
            // silently, where NeoForge's bus rejects such @SubscribeEvent methods with an
            // exception.
            if (sub == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            Consumer listener = event -> {
                try {
                    m.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    // A listener's exception reaches the poster wrapped in a RuntimeException,
                    // where NeoForge's bus calls the method directly and its exception passes
                    // through unwrapped.
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            };
            bus.addListener(sub.priority(), sub.receiveCanceled(), (Class) type, listener);
            n++;
        }
        return n;
    }

    /** The classes beside META-INF/neoforge.mods.toml, as the loader reads a mod file. */
    private static List<Class<?>> scanModClasses() throws Exception {
        URL toml = HostLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path root = new File(toml.toURI()).toPath().getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                if (name.startsWith("host.")) continue;
                classes.add(Class.forName(name, false, HostLauncher.class.getClassLoader()));
            }
        }
        return classes;
    }
}

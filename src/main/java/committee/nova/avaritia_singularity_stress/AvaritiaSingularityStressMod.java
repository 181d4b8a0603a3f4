/*
 * Sets up the mod when the loader builds it: deferred registers, event listeners, three server
 * config files and, on the client only, partial models. Network payloads are collected in a static
 * list through addNetworkMessage and replayed onto the registrar when the payload event fires, so
 * an addition only takes effect if it is made before that event. Capability listeners expose item
 * handlers on the collector, the compressor and the three crafter kinds. The data listener wires
 * client and server generators, handing the block tags to the item tags.
 */
package committee.nova.avaritia_singularity_stress;

import committee.nova.avaritia_singularity_stress.content.extreme_drill.ExtremeDrillConfig;
import committee.nova.avaritia_singularity_stress.content.extreme_mechanical_crafter.ExtremeMechanicalCrafterBlockEntity;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityConfig;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfig;
import committee.nova.avaritia_singularity_stress.init.provider.ModBlockStateProvider;
import committee.nova.avaritia_singularity_stress.init.provider.ModLanguageProvider;
import committee.nova.avaritia_singularity_stress.init.provider.ModLanguageProviderZhCn;
import committee.nova.avaritia_singularity_stress.init.provider.ModLootTableProvider;
import committee.nova.avaritia_singularity_stress.init.provider.ModModelProvider;
import committee.nova.avaritia_singularity_stress.init.provider.ModRecipeProvider;
import committee.nova.avaritia_singularity_stress.init.provider.ModTagProvider;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModCreativeTabs;
import committee.nova.avaritia_singularity_stress.init.registry.ModExtremeRecipeTypes;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;
import committee.nova.avaritia_singularity_stress.init.registry.ModPackets;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;
import committee.nova.avaritia_singularity_stress.init.registry.ModStress;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.data.PackOutput;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point: registers the deferred registers, configs, payloads, capabilities and
 * data providers on the mod bus.
 */
@Mod(AvaritiaSingularityStressMod.MOD_ID)
public class AvaritiaSingularityStressMod {
    public static final String MOD_ID = "avaritia_singularity_stress";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Filled in call order and never cleared; registerPayloads replays every entry, so adding the
     * same type twice hands it to the registrar twice.
     */
    private static final List<NetworkMessage<?>> MESSAGES = new ArrayList<>();

    /**
     * The shared type parameter ties the codec and handler to the payload type, so register can
     * pass them to the registrar without casts even though MESSAGES holds wildcards.
     */
    private record NetworkMessage<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        void register(PayloadRegistrar registrar) {
            // Every queued message is registered as client-to-server; a payload meant for clients
            // would need a different registrar call.
            registrar.playToServer(type, codec, handler);
        }
    }

    /**
     * The loader supplies the mod event bus and container; the listeners added here run later,
     * when the bus fires the payload, capability and data events.
     */
    public AvaritiaSingularityStressMod(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModExtremeRecipeTypes.register(modBus);

        // Runs before the payload listener is added, so anything it queues through
        // addNetworkMessage is already in MESSAGES when registerPayloads runs.
        ModPackets.init();
        modBus.addListener(AvaritiaSingularityStressMod::registerPayloads);
        modBus.addListener(AvaritiaSingularityStressMod::registerCapabilities);
        modBus.addListener(AvaritiaSingularityStressMod::gatherData);
        ModStress.register();

        // Each spec gets its own file name, so the three sections live in separate server config
        // files that are loaded per world rather than globally.
        container.registerConfig(ModConfig.Type.SERVER, SingularityConfig.SPEC, MOD_ID + "-singularity.toml");
        container.registerConfig(ModConfig.Type.SERVER, WirelessConfig.SPEC, MOD_ID + "-wireless.toml");
        container.registerConfig(ModConfig.Type.SERVER, ExtremeDrillConfig.SPEC, MOD_ID + "-extreme_drill.toml");

        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Partial models must exist before models are baked.
            ModPartialModels.init();
        }
    }

    /**
     * Keeps a payload until the payload registration event hands out the registrar. All of them go
     * from a screen to the server.
     */
    public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        MESSAGES.add(new NetworkMessage<>(type, codec, handler));
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // MOD_ID is passed as the registrar's version string, which connecting client and server
        // compare.
        PayloadRegistrar registrar = event.registrar(MOD_ID);
        MESSAGES.forEach(message -> message.register(registrar));
    }

    /**
     * Lets pipes and funnels reach the machines' inventories and the crafters' connected inputs.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face of the collector and the compressor reaches
        // the same inventory.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.KINETIC_NEUTRON_COLLECTOR.get(),
                (be, side) -> be.getInventory());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.KINETIC_NEUTRON_COMPRESSOR.get(),
                (be, side) -> be.getInventory());
        // The three crafter kinds share ExtremeMechanicalCrafterBlockEntity as their type bound,
        // so one helper registers all of them.
        registerCrafterInput(event, ModBlockEntities.EXTREME_MECHANICAL_CRAFTER.get());
        registerCrafterInput(event, ModBlockEntities.EXTREME_SMITHING_CRAFTER.get());
        registerCrafterInput(event, ModBlockEntities.BLAZE_CUBE_CRAFTER.get());
    }

    private static <T extends ExtremeMechanicalCrafterBlockEntity> void registerCrafterInput(
            RegisterCapabilitiesEvent event, BlockEntityType<T> type) {
        // The handler is built anew on each query from the group's current layout. A member
        // forwards to its controller, and the controller combines every member slot, top row
        // first. A pipe or funnel on any crafter of a group therefore fills the whole group in
        // reading order. connectivityChanged invalidates the capability when groups change.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type,
                (be, side) -> be.getInput().getItemHandler(be.getLevel(), be.getBlockPos()));
    }

    private static void gatherData(GatherDataEvent event) {
        PackOutput output = event.getGenerator().getPackOutput();
        var lookup = event.getLookupProvider();
        var helper = event.getExistingFileHelper();
        // Block states, models and both language files are produced only when client data is
        // requested; loot, recipes and tags below are server data.
        event.getGenerator().addProvider(event.includeClient(), new ModBlockStateProvider(output, helper));
        event.getGenerator().addProvider(event.includeClient(), new ModModelProvider(output, helper));
        event.getGenerator().addProvider(event.includeClient(), new ModLanguageProvider(output));
        event.getGenerator().addProvider(event.includeClient(), new ModLanguageProviderZhCn(output));
        event.getGenerator().addProvider(event.includeServer(), ModLootTableProvider.create(output, lookup));
        event.getGenerator().addProvider(event.includeServer(), new ModRecipeProvider(output, lookup));
        // The block tag provider is kept so that its contentsGetter can give the item tag provider
        // access to the block tags; it must therefore be created first.
        ModTagProvider.ModBlockTagsProvider blockTags = event.getGenerator().addProvider(event.includeServer(),
                new ModTagProvider.ModBlockTagsProvider(output, lookup, helper));
        event.getGenerator().addProvider(event.includeServer(),
                new ModTagProvider.ModItemTagsProvider(output, lookup, blockTags.contentsGetter(), helper));
    }
}

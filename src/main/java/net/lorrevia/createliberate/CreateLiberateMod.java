/*
 * Entry point of the mod. The constructor fills the deferred registries, subscribes the mod's
 * event handlers and registers the common and client configs. The instance methods then react to
 * server and player lifecycle events on the Forge game bus. Server start sets up per-server
 * stratagem balance, and each server tick advances pending stratagem deliveries level by level.
 * Player login pushes balance, cooldown and artillery-round state to that player, and server stop
 * clears the per-server and per-level state the handlers keep. The nested client class is loaded
 * only on the client distribution and binds menu screens, entity and block-entity renderers and
 * custom shaders during client start-up.
 */
package net.lorrevia.createliberate;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.createmod.ponder.foundation.PonderIndex;
import net.lorrevia.createliberate.client.compat.TaczAmmoBoxClient;
import net.lorrevia.createliberate.client.ponder.CreateLiberatePonderPlugin;
import net.lorrevia.createliberate.client.render.BarrageControllerRenderer;
import net.lorrevia.createliberate.client.render.DefensiveProjectileRenderer;
import net.lorrevia.createliberate.client.render.DefensiveTurretRenderer;
import net.lorrevia.createliberate.client.render.Eagle110RocketPodsRenderer;
import net.lorrevia.createliberate.client.render.Eagle110RocketRenderer;
import net.lorrevia.createliberate.client.render.Eagle500kgRenderer;
import net.lorrevia.createliberate.client.render.EagleAircraftRenderer;
import net.lorrevia.createliberate.client.render.EagleAirstrikeRenderer;
import net.lorrevia.createliberate.client.render.EagleClusterRenderer;
import net.lorrevia.createliberate.client.render.EagleClusterSubBombRenderer;
import net.lorrevia.createliberate.client.render.EagleGasShellRenderer;
import net.lorrevia.createliberate.client.render.EagleHypersonicDryIceBulletRenderer;
import net.lorrevia.createliberate.client.render.EagleHypersonicDryIceRenderer;
import net.lorrevia.createliberate.client.render.EagleNapalmRenderer;
import net.lorrevia.createliberate.client.render.EagleSmokeShellRenderer;
import net.lorrevia.createliberate.client.render.EagleStrafingBulletRenderer;
import net.lorrevia.createliberate.client.render.EagleStrafingGunRenderer;
import net.lorrevia.createliberate.client.render.EmberAreaRenderer;
import net.lorrevia.createliberate.client.render.ExpendableWeaponDebrisRenderer;
import net.lorrevia.createliberate.client.render.HellbombEntityRenderer;
import net.lorrevia.createliberate.client.render.MineRenderer;
import net.lorrevia.createliberate.client.render.Orbital120mmBarrageRenderer;
import net.lorrevia.createliberate.client.render.Orbital120mmShellRenderer;
import net.lorrevia.createliberate.client.render.Orbital380mmBarrageRenderer;
import net.lorrevia.createliberate.client.render.Orbital380mmShellRenderer;
import net.lorrevia.createliberate.client.render.OrbitalAirburstBulletRenderer;
import net.lorrevia.createliberate.client.render.OrbitalAirburstMainProjectileRenderer;
import net.lorrevia.createliberate.client.render.OrbitalAirburstStrikeRenderer;
import net.lorrevia.createliberate.client.render.OrbitalEmsShellRenderer;
import net.lorrevia.createliberate.client.render.OrbitalGasStrikeRenderer;
import net.lorrevia.createliberate.client.render.OrbitalGatlingBarrageRenderer;
import net.lorrevia.createliberate.client.render.OrbitalGatlingProjectileRenderer;
import net.lorrevia.createliberate.client.render.OrbitalLaserRenderer;
import net.lorrevia.createliberate.client.render.OrbitalLiquidNitrogenShellRenderer;
import net.lorrevia.createliberate.client.render.OrbitalNapalmBarrageShellRenderer;
import net.lorrevia.createliberate.client.render.OrbitalRailcannonStrikeProjectileRenderer;
import net.lorrevia.createliberate.client.render.OrbitalRailcannonStrikeRenderer;
import net.lorrevia.createliberate.client.render.OrbitalScorcherBarrageRenderer;
import net.lorrevia.createliberate.client.render.OrbitalSmokeShellRenderer;
import net.lorrevia.createliberate.client.render.OrbitalWalkingBarrageRenderer;
import net.lorrevia.createliberate.client.render.SeafArtilleryShellRenderer;
import net.lorrevia.createliberate.client.render.ShieldGeneratorRelayRenderer;
import net.lorrevia.createliberate.client.render.StratagemBallRenderer;
import net.lorrevia.createliberate.client.render.VolumeCloudRenderer;
import net.lorrevia.createliberate.client.render.WeaponStandRenderer;
import net.lorrevia.createliberate.client.renderer.block.MultiblockPartRenderer;
import net.lorrevia.createliberate.client.renderer.block.SeafArtilleryRenderer;
import net.lorrevia.createliberate.client.renderer.entity.HellpodRenderer;
import net.lorrevia.createliberate.client.renderer.entity.PayloadRocketRenderer;
import net.lorrevia.createliberate.client.ui.ClientConfigScreen;
import net.lorrevia.createliberate.client.ui.PayloadRocketScreen;
import net.lorrevia.createliberate.client.ui.SeafArtilleryScreen;
import net.lorrevia.createliberate.command.CreateLiberateCommands;
import net.lorrevia.createliberate.command.TaczAmmoBoxCommands;
import net.lorrevia.createliberate.config.ClientConfig;
import net.lorrevia.createliberate.config.Config;
import net.lorrevia.createliberate.curios.CuriosStratagemRegistration;
import net.lorrevia.createliberate.curios.StratagemTerminalSlotHandler;
import net.lorrevia.createliberate.init.ModBlockEntities;
import net.lorrevia.createliberate.init.ModBlocks;
import net.lorrevia.createliberate.init.ModCreativeTabs;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModGameRules;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.init.ModMenuTypes;
import net.lorrevia.createliberate.init.ModParticles;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.menu.SeafArtilleryRoundInventory;
import net.lorrevia.createliberate.multiblock.MultiblockManager;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemBalanceS2CPacket;
import net.lorrevia.createliberate.stratagem.SupportWeaponRegistry;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.lorrevia.createliberate.tracker.StratagemDeliveryTracker;
import net.lorrevia.createliberate.util.ExplosionDropManager;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.compat.SporeCduCompatibility;
import net.lorrevia.createliberate.util.handlers.DemocracyOfficerHandler;
import net.lorrevia.createliberate.util.handlers.HellbombExplosionHandler;
import net.lorrevia.createliberate.util.handlers.HellbombInteractionHandler;
import net.lorrevia.createliberate.util.handlers.HellbombOccupantHandler;
import net.lorrevia.createliberate.util.handlers.ShieldGeneratorRelayHandler;
import net.lorrevia.createliberate.util.handlers.TurretTargetingHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.Delayed500kgExplosionHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.DelayedSubExplosionHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.EagleRearmCompleteHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalEmsFieldHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalFrostZoneHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalGasZoneHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalSmokeScreenHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.StratagemBeaconEventHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * The literal here and in the nested subscriber annotation has to stay equal to MODID, since Forge
 * identifies the mod by these literals while location() and the registries build names from MODID.
 */
@Mod("createliberate")
public class CreateLiberateMod {

    public static final String MODID = "createliberate";
    /**
     * Shared logger; the lifecycle messages in this class go through it with a bracketed tag.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds an id in this mod's namespace from a path. For example, location("shield") gives
     * createliberate:shield, which registerShaders uses to name its shader programs.
     */
    public static ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /**
     * Set on the first END-phase server tick and never reset in this class. So the one-time log in
     * onServerTick appears once per game process, even if several servers are started and stopped
     * in it. Only onServerTick reads or writes it.
     */
    private static boolean serverTickLoggedOnce = false;

    public CreateLiberateMod(FMLJavaModLoadingContext context) {
        // The mod bus is taken once from the loading context and handed to each registry holder
        // below, so their registry and setup listeners are attached while the mod is still being
        // constructed.
        IEventBus modEventBus = context.getModEventBus();

        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModEntities.register(modEventBus);
        SupportWeaponRegistry.registerDefaults();
        ModItems.registerTaczItems();
        ModItems.register(modEventBus);
        ModSounds.register(modEventBus);
        ModParticles.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        // Register the Curios stratagem terminal slot programmatically.
        CuriosStratagemRegistration.register();

        ModGameRules.ensureRegistered();

        // commonSetup does not run now; it runs later on the mod bus, when Forge reaches the
        // common setup phase.
        modEventBus.addListener(this::commonSetup);
        // Registering the instance subscribes its non-static @SubscribeEvent methods on the game
        // bus: server start and stop, command registration, login and server tick. Registering a
        // Class, as in each line that follows, subscribes only the static @SubscribeEvent methods
        // of that class.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(StratagemBeaconEventHandler.class);
        MinecraftForge.EVENT_BUS.register(MultiblockManager.class);
        MinecraftForge.EVENT_BUS.register(StratagemExplosion.class);
        MinecraftForge.EVENT_BUS.register(SporeCduCompatibility.class);
        MinecraftForge.EVENT_BUS.register(ExplosionDropManager.class);
        MinecraftForge.EVENT_BUS.register(DelayedSubExplosionHandler.class);
        MinecraftForge.EVENT_BUS.register(HellbombExplosionHandler.class);
        MinecraftForge.EVENT_BUS.register(HellbombInteractionHandler.class);
        MinecraftForge.EVENT_BUS.register(DemocracyOfficerHandler.class);
        MinecraftForge.EVENT_BUS.register(HellbombOccupantHandler.class);
        MinecraftForge.EVENT_BUS.register(ShieldGeneratorRelayHandler.class);
        MinecraftForge.EVENT_BUS.register(Delayed500kgExplosionHandler.class);
        MinecraftForge.EVENT_BUS.register(OrbitalGasZoneHandler.class);
        MinecraftForge.EVENT_BUS.register(OrbitalFrostZoneHandler.class);
        MinecraftForge.EVENT_BUS.register(OrbitalSmokeScreenHandler.class);
        MinecraftForge.EVENT_BUS.register(OrbitalEmsFieldHandler.class);
        MinecraftForge.EVENT_BUS.register(EagleRearmCompleteHandler.class);
        MinecraftForge.EVENT_BUS.register(StratagemDeliveryTracker.class);
        MinecraftForge.EVENT_BUS.register(StratagemTerminalSlotHandler.class);
        MinecraftForge.EVENT_BUS.register(TurretTargetingHandler.class);
        // Validate the config files eagerly before registering them.
        Config.validateAndRefreshIfStale();
        // COMMON config is loaded on both sides, while the CLIENT config registered next applies
        // only on the client; each is registered right after its own stale check.
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        ClientConfig.validateAndRefreshIfStale();
        context.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
    }

    /**
     * enqueueWork holds the lambda until the parallel setup phase has finished and then runs it on
     * the main thread. The packet sent in onPlayerLoggedIn relies on ModMessages having been
     * registered here.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            ModMessages.register();
        });
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // ServerStartingEvent fires before any player can join. So the balance state that
        // onPlayerLoggedIn reads through StratagemBalanceManager.get is set up before the first
        // login.
        StratagemBalanceManager.initialize(event.getServer());
        LOGGER.info("[NetherDivers] Server started. Recipes load from data/createliberate/recipes/");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // This event fires each time the server builds its command tree, so both register calls
        // run again on every such rebuild.
        CreateLiberateCommands.register(event);
        // TaCZ commands are registered only when TaCZ is installed.
        if (ModList.get().isLoaded("tacz")) {
            TaczAmmoBoxCommands.register(event);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clearing runs in three stages. Server-wide balance and cooldowns go first, then the
        // per-level state for each level the server lists, and last the server-wide delivery
        // state.
        StratagemBalanceManager.clear(event.getServer());
        StratagemCooldownTracker.clearAll(event.getServer());
        // Each handler is cleared level by level, so whatever it keeps for a level does not carry
        // over into the next server started in the same game process, as when one single-player
        // world is closed and another opened.
        for (ServerLevel level : event.getServer().m_129785_()) {
            StratagemDeliveryTracker.clear(level);
            StratagemExplosion.clear(level);
            Delayed500kgExplosionHandler.clear(level);
            DelayedSubExplosionHandler.clear(level);
            HellbombExplosionHandler.clear(level);
            OrbitalEmsFieldHandler.clear(level);
            OrbitalFrostZoneHandler.clear(level);
            OrbitalGasZoneHandler.clear(level);
            OrbitalSmokeScreenHandler.clear(level);
        }
        // The server-wide clear for deliveries runs only after every level has had its per-level
        // StratagemDeliveryTracker.clear inside the loop.
        StratagemDeliveryTracker.clear(event.getServer());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof pattern both checks and casts in one step. The packet target and the sync
        // calls below all need a ServerPlayer; any other player object is ignored.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // PacketDistributor.PLAYER sends this player's current balance to that one client
            // only, so a login does not resend data to anyone else.
            ModMessages.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new StratagemBalanceS2CPacket(StratagemBalanceManager.get(serverPlayer))
            );
            // Cooldowns and SEAF artillery rounds are pushed right after the balance packet, so
            // the joining client gets the server's current values for all three.
            StratagemCooldownTracker.syncToClient(serverPlayer);
            SeafArtilleryRoundInventory.sync(serverPlayer);
            // The config value is read first, so the mod list is only queried when the warning is
            // switched on. When both conditions hold, the player gets the message keyed
            // warning.createliberate.goety_revelation_incompatible in yellow, and this happens on
            // every login, not just the first.
            if (Config.INSTANCE.showGoetyRevelationWarning().get() && ModList.get().isLoaded("goety_revelation")) {
                serverPlayer.m_213846_(
                    Component.m_237115_("warning.createliberate.goety_revelation_incompatible")
                        .m_130940_(ChatFormatting.YELLOW)
                );
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires twice per tick, in the START and END phases. Returning on
        // START makes deliveries advance exactly once per tick, at the end of it.
        if (event.phase != TickEvent.Phase.END) return;
        // Advance pending stratagem deliveries in every level
        for (ServerLevel level : event.getServer().m_129785_()) {
            StratagemDeliveryTracker.tick(level);
        }
        // Everything past this point is a one-time diagnostic. The delivery ticking above runs on
        // every tick whether or not the message has been logged.
        if (serverTickLoggedOnce) return;
        serverTickLoggedOnce = true;
        LOGGER.info("[NetherDivers] ServerTickEvent received in CreateLiberateMod (main class) once");
    }

    /**
     * Forge finds this class through the annotation and subscribes its static methods to the mod
     * bus only on the client distribution, so renderer and screen classes are not touched here on
     * a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = "createliberate", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        static {
            PonderIndex.addPlugin(new CreateLiberatePonderPlugin());
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The work is queued to the main thread after parallel client setup, so the config
            // screen, item properties and menu screens are registered on one thread in the order
            // written.
            event.enqueueWork(() -> {
                // Gives Forge a factory for the mod's config screen, built through the
                // ClientConfigScreen constructor.
                MinecraftForge.registerConfigScreen(ClientConfigScreen::new);
                // TaCZ item properties are registered only when TaCZ is installed.
                if (ModList.get().isLoaded("tacz")) {
                    TaczAmmoBoxClient.registerItemProperties();
                }

                // Each menu type from ModMenuTypes is bound to a factory that builds its screen
                // from the menu, the player inventory and the title.
                MenuScreens.m_96206_(ModMenuTypes.PAYLOAD_ROCKET.get(),
                    (menu, inventory, title) -> new PayloadRocketScreen(menu, inventory, title));
                MenuScreens.m_96206_(ModMenuTypes.SEAF_ARTILLERY.get(),
                    (menu, inventory, title) -> new SeafArtilleryScreen(menu, inventory, title));
            });
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // The two block entity types get their renderers first; the entity types follow.
            event.registerBlockEntityRenderer(ModBlockEntities.SEAF_ARTILLERY_BE.get(), SeafArtilleryRenderer::new);
            event.registerBlockEntityRenderer(ModBlockEntities.MULTIBLOCK_PART_BE.get(), MultiblockPartRenderer::new);
            // The beacon entity reuses the vanilla ThrownItemRenderer, so it is drawn as its item
            // rather than with a model of its own.
            event.registerEntityRenderer(ModEntities.STRATAGEM_BEACON.get(), ThrownItemRenderer::new);
            event.registerEntityRenderer(ModEntities.STRATAGEM_BALL.get(), StratagemBallRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_RAILCANNON_STRIKE.get(), OrbitalRailcannonStrikeRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_RAILCANNON_STRIKE_PROJECTILE.get(), OrbitalRailcannonStrikeProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_LASER.get(), OrbitalLaserRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_SCORCHER_BARRAGE.get(), OrbitalScorcherBarrageRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_GATLING_BARRAGE.get(), OrbitalGatlingBarrageRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_GATLING_PROJECTILE.get(), OrbitalGatlingProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_120MM_BARRAGE.get(), Orbital120mmBarrageRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_120MM_SHELL.get(), Orbital120mmShellRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_AIRBURST_STRIKE.get(), OrbitalAirburstStrikeRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_AIRBURST_MAIN.get(), OrbitalAirburstMainProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_AIRBURST_BULLET.get(), OrbitalAirburstBulletRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_LIQUID_NITROGEN_SHELL.get(), OrbitalLiquidNitrogenShellRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_SMOKE_SHELL.get(), OrbitalSmokeShellRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_EMS_SHELL.get(), OrbitalEmsShellRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_380MM_BARRAGE.get(), Orbital380mmBarrageRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_380MM_SHELL.get(), Orbital380mmShellRenderer::new);
            event.registerEntityRenderer(ModEntities.SEAF_ARTILLERY_SHELL.get(), SeafArtilleryShellRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_WALKING_BARRAGE.get(), OrbitalWalkingBarrageRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_GAS_STRIKE.get(), OrbitalGasStrikeRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_NAPALM_BARRAGE_SHELL.get(), OrbitalNapalmBarrageShellRenderer::new);
            // The napalm and liquid nitrogen barrage controllers share BarrageControllerRenderer,
            // while every other entity type in this method has its own renderer class. An entity
            // type from ModEntities that is left out of this list gets no renderer on the client.
            event.registerEntityRenderer(ModEntities.ORBITAL_NAPALM_BARRAGE.get(), BarrageControllerRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITAL_LIQUID_NITROGEN_BARRAGE.get(), BarrageControllerRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_500KG.get(), Eagle500kgRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_NAPALM.get(), EagleNapalmRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_CLUSTER.get(), EagleClusterRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_CLUSTER_SUB_BOMB.get(), EagleClusterSubBombRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_AIRCRAFT.get(), EagleAircraftRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_AIRSTRIKE.get(), EagleAirstrikeRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_STRAFING_GUN.get(), EagleStrafingGunRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_STRAFING_BULLET.get(), EagleStrafingBulletRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_HYPERSONIC_DRY_ICE.get(), EagleHypersonicDryIceRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_HYPERSONIC_DRY_ICE_BULLET.get(), EagleHypersonicDryIceBulletRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_SMOKE_SHELL.get(), EagleSmokeShellRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_GAS_SHELL.get(), EagleGasShellRenderer::new);
            event.registerEntityRenderer(ModEntities.DEFENSIVE_TURRET.get(), DefensiveTurretRenderer::new);
            event.registerEntityRenderer(ModEntities.MINE.get(), MineRenderer::new);
            event.registerEntityRenderer(ModEntities.DEFENSIVE_PROJECTILE.get(), DefensiveProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_110_ROCKET_PODS.get(), Eagle110RocketPodsRenderer::new);
            event.registerEntityRenderer(ModEntities.EAGLE_110_ROCKET.get(), Eagle110RocketRenderer::new);
            event.registerEntityRenderer(ModEntities.HELLBOMB.get(), HellbombEntityRenderer::new);
            event.registerEntityRenderer(ModEntities.HELLPOD.get(), HellpodRenderer::new);
            event.registerEntityRenderer(ModEntities.WEAPON_STAND.get(), WeaponStandRenderer::new);
            event.registerEntityRenderer(ModEntities.EXPENDABLE_WEAPON_DEBRIS.get(), ExpendableWeaponDebrisRenderer::new);
            event.registerEntityRenderer(ModEntities.PAYLOAD_ROCKET.get(), PayloadRocketRenderer::new);
            event.registerEntityRenderer(ModEntities.SHIELD_GENERATOR_RELAY.get(), ShieldGeneratorRelayRenderer::new);
            event.registerEntityRenderer(ModEntities.VOLUME_CLOUD.get(), VolumeCloudRenderer::new);
        }

        @SubscribeEvent
        public static void registerShaders(RegisterShadersEvent event) {
            // ShaderInstance reads its program definition while it is being constructed, which is
            // where the IOException caught below can come from.
            try {
                // Each registration pairs a new ShaderInstance with a callback that stores the
                // loaded instance in a static field on the renderer that draws with it. Those
                // fields stay unset until this event has fired.
                event.registerShader(
                    new ShaderInstance(
                        event.getResourceProvider(),
                        location("shield"),
                        DefaultVertexFormat.f_85818_),
                    shader -> ShieldGeneratorRelayRenderer.SHIELD_SHADER = shader);
                // The volume cloud shader is built with a different DefaultVertexFormat constant
                // than the shield and ember shaders, which share one.
                event.registerShader(
                    new ShaderInstance(
                        event.getResourceProvider(),
                        location("volume_cloud"),
                        DefaultVertexFormat.f_85812_),
                    shader -> VolumeCloudRenderer.VOLUME_SHADER = shader);
                event.registerShader(
                    new ShaderInstance(
                        event.getResourceProvider(),
                        location("ember"),
                        DefaultVertexFormat.f_85818_),
                    shader -> EmberAreaRenderer.EMBER_SHADER = shader);
            } catch (IOException exception) {
                // A failed load is rethrown unchecked instead of letting the method return with a
                // static shader field unset. Any shader after the failing one in this block is not
                // registered either.
                throw new RuntimeException("Failed to load effect shaders", exception);
            }
        }
    }
}

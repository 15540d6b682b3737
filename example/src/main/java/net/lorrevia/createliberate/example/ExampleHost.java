package net.lorrevia.createliberate.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The example host: does Forge's and the game's part and no more. It loads the mod, starts the
 * stand-in server with one level and one operator player and the client beside it, then reads
 * console lines: "/..." runs as the player's command, "tick N" advances N ticks.
 */
public final class ExampleHost {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;
    public final LocalPlayer localPlayer;

    private ExampleHost(Path runDir) {
        FMLPaths.GAMEDIR.set(runDir);
        FMLPaths.CONFIGDIR.set(runDir.resolve("config"));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class,
                event -> log("joined", event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class,
                event -> log("died", event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityLeaveLevelEvent.class,
                event -> log("left", event.getEntity()));

        ModLoader.loadMod(CreateLiberateMod.class, classesRoot());

        server = new MinecraftServer();
        level = server.m_129783_();
        ServerLifecycleHooks.handleServerStarting(server);

        player = new ServerPlayer(server, level, "Dev");
        player.permissionLevel = 2;
        player.m_6034_(0.5, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        client = Minecraft.m_91087_();
        localPlayer = new LocalPlayer(client, new ClientLevel(level), "Dev");
        localPlayer.setUUID(player.m_20148_());
        client.joinWorld(server, (ClientLevel) localPlayer.m_9236_(), localPlayer);
        server.m_6846_().placeNewPlayer(player, level);
        ServerLifecycleHooks.firePlayerLoggedIn(player);
    }

    public static ExampleHost start(Path runDir) {
        return new ExampleHost(runDir);
    }

    /** One console line: a command run as the player, or "tick N". */
    public void run(String line) {
        line = line.trim();
        if (line.startsWith("/")) {
            server.m_129892_().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else if (line.startsWith("tick")) {
            String[] parts = line.split("\\s+");
            tick(parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        } else if (!line.isEmpty()) {
            System.out.println("Unknown line: " + line + " (use /command or tick N)");
        }
    }

    /** Advances the server and the client by n ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            client.m_91398_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    public void stop() {
        ServerLifecycleHooks.handleServerStopping(server);
        ServerLifecycleHooks.handleServerStopped(server);
    }

    private static void log(String what, Entity entity) {
        if (entity.m_9236_().f_46443_) return;
        Vec3 pos = entity.m_20182_();
        System.out.printf("[level] %s %s #%d at %.1f %.1f %.1f%n", EntityType.m_20613_(entity.m_6095_()), what,
                entity.m_19879_(), pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    private static Path classesRoot() {
        try {
            return Path.of(CreateLiberateMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = start(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("Ready: type /command or tick N (stop or end of input to quit)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            host.run(line);
        }
        host.stop();
    }
}

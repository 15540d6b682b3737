package net.lorrevia.createliberate.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.IntConsumer;

import com.mojang.blaze3d.platform.InputConstants;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * The example host: does Forge's and the game's part and no more. It loads the mod, starts the
 * stand-in server with one level and one operator player and the client beside it, then reads
 * console lines: "/..." runs as the player's command, "tick N" advances N ticks, and a person's
 * hands on keyboard, mouse and Curios screen: "key NAME [down|up|press]" (a key mapping's name,
 * e.g. key.createliberate.stratagem, or a GLFW key such as UP or ESCAPE), "click left|right
 * [down|up|press]", "mouse X Y", "look YAW PITCH", "equip ITEM" (into a Curios slot),
 * "type TEXT" (into the open screen), "screen config|keybinds" (the mod's config screen from the
 * Mods list, or the key binds screen); and what a person sees: "inventory" (the open menu and the
 * inventory), "tooltip SLOT" (the tooltip of an inventory slot) and "hud" (what the last frame
 * showed). Arguments: the run folder, then any TaCZ gun
 * pack files (JSON, see TimelessAPI.loadGunPack).
 */
public final class ExampleHost {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;
    public final LocalPlayer localPlayer;

    private ExampleHost(Path runDir) {
        // The game and config folders are set before the mod loads, so the mod's config files are
        // written under runDir/config.
        FMLPaths.GAMEDIR.set(runDir);
        FMLPaths.CONFIGDIR.set(runDir.resolve("config"));
        // These listeners are registered before the mod loads, so joins during setup are logged
        // too. At LOWEST priority with receiveCanceled false, an event another listener cancels is
        // not logged.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class,
                event -> log("joined", event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class,
                event -> log("died", event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityLeaveLevelEvent.class,
                event -> log("left", event.getEntity()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingChangeTargetEvent.class, event -> {
            LivingEntity target = event.getNewTarget();
            // Only a real change of target is logged: losing a target (null) or re-picking the
            // current one prints nothing.
            if (target != null && event.getEntity() instanceof Mob mob && mob.m_5448_() != target)
                log("goes for " + EntityType.m_20613_(target.m_6095_()) + " #" + target.m_19879_() + ",", mob);
        });

        // The mod loads before the server exists, so its registries are filled before the level is
        // created.
        ModLoader.loadMod(CreateLiberateMod.class, classesRoot());

        server = new MinecraftServer();
        level = server.m_129783_();
        ServerLifecycleHooks.handleServerStarting(server);

        player = new ServerPlayer(server, level, "Dev");
        // Level 2 lets the player's commands include operator ones such as /give, /tp and /summon.
        player.permissionLevel = 2;
        // The player stands centred on the highest motion-blocking block of column 0, 0.
        player.m_6034_(0.5, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        client = Minecraft.m_91087_();
        localPlayer = new LocalPlayer(client, new ClientLevel(level), "Dev");
        // The client player takes the server player's UUID, so both sides name the same player.
        localPlayer.setUUID(player.m_20148_());
        // The client joins before the player is placed and the login event fires, so anything
        // those steps send has a client in the world to reach.
        client.joinWorld(server, (ClientLevel) localPlayer.m_9236_(), localPlayer);
        server.m_6846_().placeNewPlayer(player, level);
        ServerLifecycleHooks.firePlayerLoggedIn(player);
    }

    public static ExampleHost start(Path runDir) {
        return new ExampleHost(runDir);
    }

    /** One console line, as the class comment lists them. */
    public void run(String line) {
        line = line.trim();
        if (line.startsWith("/")) {
            server.m_129892_().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else if (line.startsWith("tick")) {
            String[] parts = line.split("\\s+");
            // A bare "tick" advances one tick; a second word that is not an integer throws
            // NumberFormatException.
            tick(parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        } else if (!line.isEmpty()) {
            String[] parts = line.split("\\s+");
            // The third word is the action; without it a press is a down followed by an up.
            String action = parts.length > 2 ? parts[2] : "press";
            switch (parts[0]) {
                case "key" -> key(parts[1], action);
                // Any button word other than "right" clicks the left button (0).
                case "click" -> press(action, a -> click(parts[1].equals("right") ? 1 : 0, a));
                case "mouse" -> client.setMouse(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
                case "look" -> {
                    // Both players are turned, so the server's use or attack and the client's view
                    // face the same way.
                    for (Entity e : new Entity[]{player, localPlayer}) {
                        e.m_146922_(Float.parseFloat(parts[1]));
                        e.m_146926_(Float.parseFloat(parts[2]));
                    }
                }
                case "equip" -> CuriosApi.getCuriosInventory(player).ifPresent(curios -> System.out.println(
                        curios.equip(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(parts[1]))))
                                ? "Equipped " + parts[1] : "No Curios slot takes " + parts[1]));
                case "inventory" -> inventory();
                case "tooltip" -> localPlayer.m_150109_().m_8020_(Integer.parseInt(parts[1]))
                        .getTooltipLines(localPlayer, TooltipFlag.NORMAL).forEach(text -> System.out.println("  " + text.getString()));
                case "hud" -> System.out.println("Frame: screen " + (client.f_91080_ == null ? null : client.f_91080_.getClass().getSimpleName())
                        + ", fov " + client.f_91063_.fov() + ", " + client.f_91066_.m_92176_()
                        + ", overlay " + client.f_91065_.overlayMessage() + ", text " + client.f_91062_.drawn);
                // Everything after "type" is sent one character at a time, as if typed.
                case "type" -> line.substring(4).trim().chars().forEach(c -> client.charTyped((char) c, 0));
                // Any word other than "config" opens the key binds screen; either screen gets the
                // current screen as its parent.
                case "screen" -> client.m_91152_(parts[1].equals("config")
                        ? MinecraftForge.configScreenFactory.apply(client.f_91080_)
                        : new net.minecraft.client.gui.screens.controls.KeyBindsScreen(client.f_91080_, client.f_91066_));
                default -> System.out.println("Unknown line: " + line);
            }
        }
    }

    /** What a person sees on opening the inventory: the open menu's own slots, then the player's items. */
    public void inventory() {
        if (player.f_36096_ != null) {
            System.out.println("Open menu: " + player.f_36096_.getClass().getSimpleName());
            for (var slot : player.f_36096_.f_38839_) {
                // Slots backed by the player's own inventory are skipped here, because the
                // inventory is printed in full below.
                if (slot.f_40218_ != player.m_150109_()) printStack("  menu slot " + slot.f_40219_, slot.m_7993_());
            }
        }
        System.out.println("Inventory:");
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) printStack("  slot " + i, player.m_150109_().m_8020_(i));
    }

    private static void printStack(String where, ItemStack stack) {
        // Empty stacks are not printed; the tag is appended only when the stack has one.
        if (!stack.m_41619_()) System.out.println(where + ": " + stack.m_41613_() + " "
                + BuiltInRegistries.ITEM.getKey(stack.m_41720_()) + (stack.m_41783_() == null ? "" : " " + stack.m_41783_()));
    }

    /** A key as a person presses it: a key mapping's bound key, or a GLFW key by name. */
    public void key(String name, String action) {
        // A key mapping's name wins; only when no mapping has that name is it read as a GLFW key.
        KeyMapping mapping = KeyMapping.all().get(name);
        InputConstants.Key key = mapping != null ? mapping.getKey() : null;
        // A mapping bound to a mouse button goes through click(), so the use or attack follows as
        // for a real click.
        if (key != null && key.m_84868_() == InputConstants.Type.MOUSE) {
            press(action, a -> click(key.m_84873_(), a));
            return;
        }
        int code;
        try {
            // Reads the GLFW constant by name: "escape" becomes GLFW_KEY_ESCAPE. An unknown name
            // prints a message and presses nothing.
            code = key != null ? key.m_84873_() : GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            System.out.println("Unknown key: " + name);
            return;
        }
        press(action, a -> client.keyPress(code, 0, a, 0));
    }

    /** A mouse button; with no screen open, a press of right uses and of left attacks. */
    public void click(int button, int action) {
        // The world acts only when the client lets the click through and only on press, never on
        // release.
        if (client.mouseButton(button, action, 0) && action == GLFW.GLFW_PRESS) {
            if (button == 1) MultiPlayerGameMode.use(player);
            else MultiPlayerGameMode.attack(player);
        }
    }

    private static void press(String action, IntConsumer glfwAction) {
        // "down" sends only the press, "up" only the release, and any other word sends both in
        // that order.
        if (!action.equals("up")) glfwAction.accept(GLFW.GLFW_PRESS);
        if (!action.equals("down")) glfwAction.accept(GLFW.GLFW_RELEASE);
    }

    /** Advances the server and the client by n ticks, the client rendering a frame after each. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Each tick runs in this order: the server, the client tick between its START and END
            // events, then one rendered frame.
            server.tickServer();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            client.m_91398_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            client.f_91063_.renderFrame(client.getPartialTick());
        }
    }

    public void stop() {
        // The client leaves the world before the server's stopping and stopped hooks run.
        client.leaveWorld();
        ServerLifecycleHooks.handleServerStopping(server);
        ServerLifecycleHooks.handleServerStopped(server);
    }

    private static void log(String what, Entity entity) {
        // Client-side copies are skipped, so each event prints once, for the server entity.
        if (entity.m_9236_().f_46443_) return;
        Vec3 pos = entity.m_20182_();
        System.out.printf("[level] %s %s #%d at %.1f %.1f %.1f%n", EntityType.m_20613_(entity.m_6095_()), what,
                entity.m_19879_(), pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    private static Path classesRoot() {
        try {
            // This is where the mod's classes were loaded from, handed to loadMod.
            return Path.of(CreateLiberateMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        // Without arguments the run folder is "run".
        ExampleHost host = start(Path.of(args.length > 0 ? args[0] : "run"));
        // Any further arguments are TaCZ gun pack files (JSON), loaded as TaCZ would load its packs.
        for (int i = 1; i < args.length; i++) {
            com.tacz.guns.api.TimelessAPI.loadGunPack(com.google.gson.JsonParser.parseString(
                    java.nio.file.Files.readString(Path.of(args[i]))).getAsJsonObject());
        }
        System.out.println("Ready: type /command or tick N (stop or end of input to quit)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Input ends at a "stop" line or at end of input; either way stop() then runs.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            host.run(line);
        }
        host.stop();
    }
}

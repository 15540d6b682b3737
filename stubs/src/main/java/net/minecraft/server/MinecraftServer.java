// Stand-in for Minecraft's MinecraftServer: one overworld ServerLevel, the player list, game rules and the tick loop.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class MinecraftServer implements java.util.concurrent.Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        net.minecraftforge.server.ServerLifecycleHooks.setCurrentServer(this);
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel overworld() { return m_129783_(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return m_129880_(key); }
    public Collection<ServerLevel> m_129785_() { return levels.values(); }
    public Iterable<ServerLevel> getAllLevels() { return m_129785_(); }
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }
    public GameRules m_129900_() { return gameRules; }
    public GameRules getGameRules() { return m_129900_(); }
    public RegistryAccess m_206579_() { return RegistryAccess.get(); }
    public RegistryAccess registryAccess() { return m_206579_(); }
    public int m_129921_() { return tickCount; }
    public int getTickCount() { return m_129921_(); }
    public boolean m_129918_() { return running; }
    public void m_7570_(boolean wait) { running = false; }
    public Commands m_129892_() { return commands; }
    public Commands getCommands() { return m_129892_(); }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(msg -> System.out.println(msg.getString()), new Vec3(0, 0, 0), 0f, 0f, m_129783_(), 4, "Server", this, null);
    }
    public CommandSourceStack createCommandSourceStack() { return m_129893_(); }

    @Override
    public void execute(Runnable task) { tasks.add(task); }
    public void runAllTasks() { Runnable r; while ((r = tasks.poll()) != null) r.run(); }

    public void tickServer() { m_5705_(() -> true); }

    public void m_5705_(BooleanSupplier haveTime) {
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        tickCount++;
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
        }
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }
}

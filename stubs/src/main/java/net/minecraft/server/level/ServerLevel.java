// Stand-in for Minecraft's ServerLevel: the server's flat level with particles, chunk tickets and player ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public GameRules m_46469_() { return server.m_129900_(); }
    public ServerChunkCache m_7726_() { return chunkSource; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    @Override protected void sendSound(Player except, RecordedSound s) {
        float range = s.sound().getRange(s.volume());
        for (ServerPlayer p : m_6907_()) {
            if (p != except && p.m_20275_(s.position().f_82479_, s.position().f_82480_, s.position().f_82481_) < range * range)
                p.f_8906_.m_9829_(new ClientboundSoundPacket(s.sound(), s.source(), s.position().f_82479_, s.position().f_82480_,
                        s.position().f_82481_, s.volume(), s.pitch(), s.at()));
        }
    }

    public Entity m_8791_(UUID uuid) { return entityByUuid(uuid); }
    public Iterable<Entity> m_8583_() { return allEntities(); }
    public Entity getEntity(UUID uuid) { return m_8791_(uuid); }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(particles, new RecordedParticle(particle, x, y, z, count, dx, dy, dz, speed));
        // Counts every player in the level, where Minecraft counts only those within 32 blocks
        // that were sent the particles.
        return m_6907_().size();
    }
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Distance and force are ignored here; Minecraft sends only within 32 blocks, or 512 with
        // force, and returns whether it sent.
        if (player.m_9236_() != this) return false;
        record(particles, new RecordedParticle(particle, x, y, z, count, dx, dy, dz, speed));
        return true;
    }

    @Override
    protected void tickEntity(Entity e, boolean riding) {
        if (!(e instanceof Player player)) { super.tickEntity(e, riding); return; }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        super.tickEntity(e, riding);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }
}

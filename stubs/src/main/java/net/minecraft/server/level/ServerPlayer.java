// Stand-in for Minecraft's ServerPlayer: the server's player with its connection to the in-process client.
package net.minecraft.server.level;

import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public MinecraftServer m_20194_() { return f_8924_; }
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::m_213846_, m_20182_(), m_146909_(), m_146908_(), m_284548_(), permissionLevel, name, f_8924_, this);
    }
    public int nextContainerCounter() { containerCounter = containerCounter % 100 + 1; return containerCounter; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null) {
            f_36096_.m_38946_();
            if (!f_36096_.m_6875_(this)) m_6915_();
        }
    }

    @Override public void m_6915_() {
        super.m_6915_();
        ServerGamePacketListenerImpl.CLOSE_SCREEN.accept(this);
    }

    /**
     * The level and relative flags are ignored here; Minecraft moves the player to another level
     * when needed and applies relative coordinates.
     */
    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        return true;
    }
}

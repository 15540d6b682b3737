// Stand-in for Minecraft's CommandSourceStack: who runs a command (entity, position, level, permission) and where replies go.
package net.minecraft.commands;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Vec3 position;
    private final float xRot, yRot;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, float xRot, float yRot, ServerLevel level,
                              int permissionLevel, String textName, MinecraftServer server, @Nullable Entity entity) {
        this(source, position, xRot, yRot, level, permissionLevel, textName, server, entity, false);
    }

    public CommandSourceStack(CommandSource source, Vec3 position, float xRot, float yRot, ServerLevel level,
                              int permissionLevel, String textName, MinecraftServer server, @Nullable Entity entity,
                              boolean silent) {
        this.source = source;
        this.position = position;
        this.xRot = xRot;
        this.yRot = yRot;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(source, position, xRot, yRot, this.level, level, textName, server, entity, silent);
    }

    @Override public boolean m_6761_(int level) { return permissionLevel >= level; }

    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }

    @Nullable public Entity m_81373_() { return entity; }
    public Vec3 m_81371_() { return position; }
    public ServerLevel m_81372_() { return level; }

    /**
     * The allowLogging flag is ignored here; in Minecraft a true value also relays the message to
     * operators who have command feedback on.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        if (!silent && source.acceptsSuccess()) source.sendSystemMessage(message.get());
    }

    /**
     * The message is sent as given here, while Minecraft shows failure messages in red.
     */
    public void m_81352_(Component message) {
        if (!silent && source.acceptsFailure()) source.sendSystemMessage(message);
    }
}

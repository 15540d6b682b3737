/*
 * Carries a client request to open, feed one direction into, or close a hellbomb terminal. The
 * factories compute a valid flag when sending, while decode recomputes it from the wire with
 * stricter checks, including the data version and leftover bytes. handle drops anything invalid,
 * resolves the entity for the sender and dispatches by action to HellbombEntity. The wire layout
 * is the version, the entity id, an action byte and a direction byte.
 */
package net.lorrevia.createliberate.network;

import java.util.function.Supplier;

import net.lorrevia.createliberate.entity.HellbombEntity;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client intent for the hellbomb Stratagem terminal.
 */
public final class HellbombTerminalC2SPacket {
    /**
     * The first value on the wire; decode marks any packet with a different version invalid, so
     * handle ignores it.
     */
    public static final int DATA_VERSION = 1;

    /**
     * Sentinel direction for OPEN and CLOSE, also written in place of a null action; 0xFF fits in
     * one byte, so readUnsignedByte returns exactly 255.
     */
    private static final int NO_DIRECTION = 0xFF;

    public enum Action {
        OPEN(0), INPUT(1), CLOSE(2);

        private final int id;

        Action(int id) {
            this.id = id;
        }

        /**
         * Returns null for an unknown id, such as 255 from the null-action sentinel, and decode
         * treats null as invalid.
         */
        private static Action fromId(int id) {
            for (Action action : values()) {
                if (action.id == id) {
                    return action;
                }
            }
            return null;
        }
    }

    private final int entityId;
    private final Action action;
    private final int directionCode;
    private final boolean valid;

    private HellbombTerminalC2SPacket(int entityId, Action action, int directionCode, boolean valid) {
        this.entityId = entityId;
        this.action = action;
        this.directionCode = directionCode;
        this.valid = valid;
    }

    public static HellbombTerminalC2SPacket open(int entityId) {
        return new HellbombTerminalC2SPacket(entityId, Action.OPEN, NO_DIRECTION, entityId >= 0);
    }

    /**
     * Only direction codes 0 to 3 count as valid; input(5, 4) and input(-1, 0) are both built with
     * valid false.
     */
    public static HellbombTerminalC2SPacket input(int entityId, int directionCode) {
        return new HellbombTerminalC2SPacket(entityId, Action.INPUT, directionCode,
                entityId >= 0 && directionCode >= 0 && directionCode < 4);
    }

    public static HellbombTerminalC2SPacket close(int entityId) {
        return new HellbombTerminalC2SPacket(entityId, Action.CLOSE, NO_DIRECTION, entityId >= 0);
    }

    public Action action() {
        return action;
    }

    public int entityId() {
        return entityId;
    }

    public int directionCode() {
        return directionCode;
    }

    public boolean valid() {
        return valid;
    }

    public static void encode(HellbombTerminalC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(DATA_VERSION);
        buffer.m_130130_(packet.entityId);
        buffer.writeByte(packet.action == null ? NO_DIRECTION : packet.action.id);
        buffer.writeByte(packet.directionCode);
    }

    public static HellbombTerminalC2SPacket decode(FriendlyByteBuf buffer) {
        try {
            int version = buffer.m_130242_();
            int entityId = buffer.m_130242_();
            int actionId = buffer.readUnsignedByte();
            int directionCode = buffer.readUnsignedByte();
            Action action = Action.fromId(actionId);
            // Example: version 1, id 12, action 1 (INPUT) and direction 2 with nothing left over
            // is valid; OPEN with direction 2 fails because non-INPUT actions need exactly 255;
            // any trailing byte fails the isReadable check.
            boolean valid = version == DATA_VERSION && entityId >= 0 && action != null
                    && (action == Action.INPUT ? directionCode < 4 : directionCode == NO_DIRECTION)
                    && !buffer.isReadable();
            return new HellbombTerminalC2SPacket(entityId, action, directionCode, valid);
        } catch (RuntimeException exception) {
            return new HellbombTerminalC2SPacket(-1, null, NO_DIRECTION, false);
        }
    }

    public static void handle(HellbombTerminalC2SPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context context = ctxSupplier.get();
        context.enqueueWork(() -> {
            // Validity is checked first, so no lookup happens for a malformed or mismatched
            // packet.
            if (!packet.valid()) {
                return;
            }
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            // A missing entity also lands here, because instanceof is false for null.
            if (!(entity instanceof HellbombEntity hellbomb)) {
                return;
            }
            // action cannot be null here, since a valid packet requires a non-null action.
            switch (packet.action) {
                case OPEN -> hellbomb.tryOpenTerminal(player);
                case INPUT -> hellbomb.submitTerminalInput(player, packet.directionCode);
                case CLOSE -> hellbomb.releaseTerminal(player);
            }
        });
        context.setPacketHandled(true);
    }
}

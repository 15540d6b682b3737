/*
 * Carries the state of one stratagem beacon, keyed by a delivery UUID, from server to client. A
 * removal packet holds only the UUID, the remove flag and a phase, while other packets also hold a
 * position, stratagem id, placement and finish times, a dimension key and a round id. encode
 * writes the flag, UUID and phase first so decode can stop early for removals, and decode rejects
 * malformed data by throwing. handle passes the decoded packet to
 * StratagemBeaconPosS2CPacketClient on the client thread.
 */
package net.lorrevia.createliberate.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StratagemBeaconPosS2CPacket {
    private final UUID deliveryUUID;
    private final double x;
    private final double y;
    private final double z;
    private final String stratagemId;
    private final long placedTime;
    private final boolean remove;
    private final Phase phase;
    private final String dimensionKey;
    private final long finishTime;
    private final String roundId;

    /**
     * Sent as its ordinal in a single byte, so the order of these constants is part of the wire
     * layout.
     */
    public enum Phase {
        DEPLOY,
        ATTACK,
        LANDED,
        COMPLETE
    }

    /**
     * The shorter constructors fill the unused fields with an empty dimension key, a finish time
     * of 0 and an empty round id.
     */
    public StratagemBeaconPosS2CPacket(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime) {
        this(deliveryUUID, x, y, z, stratagemId, placedTime, false, Phase.DEPLOY, "", 0L, "");
    }

    /**
     * Removal packets zero the position, leave the id empty, set the phase to COMPLETE and take
     * the remove flag from the argument.
     */
    public StratagemBeaconPosS2CPacket(UUID deliveryUUID, boolean remove) {
        this(deliveryUUID, 0, 0, 0, "", 0, remove, Phase.COMPLETE, "", 0L, "");
    }

    public StratagemBeaconPosS2CPacket(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, Phase phase) {
        this(deliveryUUID, x, y, z, stratagemId, placedTime, false, phase, "", 0L, "");
    }

    public StratagemBeaconPosS2CPacket(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, Phase phase, String dimensionKey) {
        this(deliveryUUID, x, y, z, stratagemId, placedTime, false, phase, dimensionKey, 0L, "");
    }

    public StratagemBeaconPosS2CPacket(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, Phase phase, String dimensionKey, long finishTime) {
        this(deliveryUUID, x, y, z, stratagemId, placedTime, false, phase, dimensionKey, finishTime, "");
    }

    public StratagemBeaconPosS2CPacket(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, Phase phase, String dimensionKey, long finishTime, String roundId) {
        this(deliveryUUID, x, y, z, stratagemId, placedTime, false, phase, dimensionKey, finishTime, roundId);
    }

    private StratagemBeaconPosS2CPacket(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, boolean remove, Phase phase, String dimensionKey, long finishTime, String roundId) {
        this.deliveryUUID = deliveryUUID;
        this.x = x;
        this.y = y;
        this.z = z;
        this.stratagemId = stratagemId;
        this.placedTime = placedTime;
        this.remove = remove;
        this.phase = phase;
        this.dimensionKey = dimensionKey;
        this.finishTime = finishTime;
        // A null round id becomes an empty string; the other references are stored as given.
        this.roundId = roundId != null ? roundId : "";
    }

    public UUID getDeliveryUUID() {
        return deliveryUUID;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getStratagemId() {
        return stratagemId;
    }

    public long getPlacedTime() {
        return placedTime;
    }

    public boolean isRemove() {
        return remove;
    }

    public Phase getPhase() {
        return phase;
    }

    public String getDimensionKey() {
        return dimensionKey;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getRoundId() {
        return roundId;
    }

    public static void encode(StratagemBeaconPosS2CPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.remove);
        buf.m_130077_(packet.deliveryUUID);
        buf.writeByte(packet.phase.ordinal());
        // Removal packets end here, after the UUID and phase; decode relies on the same early
        // stop.
        if (packet.remove) {
            return;
        }
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        buf.m_130070_(packet.stratagemId);
        buf.writeLong(packet.placedTime);
        buf.m_130072_(packet.dimensionKey, 256);
        buf.writeLong(packet.finishTime);
        buf.m_130072_(packet.roundId, 128);
    }

    public static StratagemBeaconPosS2CPacket decode(FriendlyByteBuf buf) {
        try {
            boolean remove = buf.readBoolean();
            UUID deliveryUUID = buf.m_130259_();
            // Read unsigned so a byte from 0 to 255 is checked against the phase count instead of
            // going negative.
            int phaseOrdinal = buf.readUnsignedByte();
            if (phaseOrdinal >= Phase.values().length) {
                throw new IllegalArgumentException("Invalid stratagem beacon phase: " + phaseOrdinal);
            }
            Phase phase = Phase.values()[phaseOrdinal];
            if (remove) {
                // A removal packet with bytes left over is treated as malformed.
                if (buf.readableBytes() != 0) {
                    throw new IllegalArgumentException("Trailing beacon removal data");
                }
                return new StratagemBeaconPosS2CPacket(deliveryUUID, true);
            }
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            String stratagemId = buf.m_130136_(128);
            long placedTime = buf.readLong();
            String dimensionKey = buf.m_130136_(256);
            long finishTime = buf.readLong();
            String roundId = buf.m_130136_(128);
            // The stratagem id must be a recognized StratagemType id, the coordinates must be
            // finite and no bytes may remain; the dimension key, times and round id are not
            // checked.
            if (!StratagemType.isValidId(stratagemId)
                    || !Double.isFinite(x)
                    || !Double.isFinite(y)
                    || !Double.isFinite(z)
                    || buf.readableBytes() != 0) {
                throw new IllegalArgumentException("Invalid stratagem beacon position packet");
            }
            return new StratagemBeaconPosS2CPacket(
                    deliveryUUID, x, y, z, stratagemId, placedTime, false, phase, dimensionKey, finishTime, roundId);
        } catch (RuntimeException exception) {
            throw new IllegalArgumentException("Malformed stratagem beacon position packet", exception);
        }
    }

    /**
     * Same scheduling as the balance packet: the work runs through enqueueWork and only on the
     * client distribution.
     */
    public static void handle(StratagemBeaconPosS2CPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> net.lorrevia.createliberate.network.StratagemBeaconPosS2CPacketClient.handleClient(packet)));
        ctx.setPacketHandled(true);
    }
}

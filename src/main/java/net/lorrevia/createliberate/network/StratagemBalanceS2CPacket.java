/*
 * Sends a complete StratagemBalanceSnapshot from server to client and rebuilds it on the client
 * under strict checks. encode writes a version, then for each stratagem type a component bitmask,
 * and for each present component a scalar-field mask, a list-field mask and the flagged values.
 * After that it writes every artillery round type with its own field mask and values. decode reads
 * the same layout in the same order, and any mismatch, out-of-range value, trailing byte or
 * runtime exception yields a packet marked invalid that carries the default snapshot. handle
 * passes the result to StratagemBalanceS2CPacketClient on the client thread, and both sides depend
 * on SCALAR_FIELDS giving the same per-component field order.
 */
package net.lorrevia.createliberate.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceComponent;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.BalanceListField;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundBalance;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundField;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundType;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceDefaults;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceSnapshot;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class StratagemBalanceS2CPacket {

    /**
     * Written first by encode; decode rejects any packet whose first value differs, so both sides
     * must use the same number.
     */
    public static final int DATA_VERSION = 17;
    /**
     * Scalar fields grouped by component in BalanceField declaration order; bit i in a scalar mask
     * means the i-th entry of the component's list here, not the field's global ordinal.
     */
    private static final Map<BalanceComponent, List<BalanceField>> SCALAR_FIELDS =
            scalarFieldsByComponent();

    private final StratagemBalanceSnapshot snapshot;
    /**
     * False only for packets built by invalid(); the client handler then logs and discards the
     * snapshot.
     */
    private final boolean valid;

    public StratagemBalanceS2CPacket(StratagemBalanceSnapshot snapshot) {
        this(snapshot, true);
    }

    private StratagemBalanceS2CPacket(StratagemBalanceSnapshot snapshot, boolean valid) {
        this.snapshot = snapshot;
        this.valid = valid;
    }

    public StratagemBalanceSnapshot snapshot() { return snapshot; }
    public boolean valid() { return valid; }

    /**
     * The order of writes here must match the order of reads in decode exactly, since the layout
     * has no tags beyond the masks.
     */
    public static void encode(StratagemBalanceS2CPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(DATA_VERSION);
        Map<StratagemType, StratagemBalance> snapshot = packet.snapshot.values();
        buf.m_130130_(snapshot.size());
        for (StratagemType type : StratagemType.values()) {
            StratagemBalance balance = snapshot.get(type);
            buf.m_130070_(type.getId());
            // Bit n is set when the balance holds any scalar or list field of the component with
            // ordinal n; components without a bit write nothing further.
            int componentMask = componentMask(balance);
            buf.m_130130_(componentMask);
            for (BalanceComponent component : BalanceComponent.values()) {
                if ((componentMask & (1 << component.ordinal())) == 0) continue;
                // Example: if a component's scalar list is [A, B, C] and the balance has A and C,
                // the mask is 0b101 (5) and only A's value and then C's value follow.
                long scalarMask = scalarMask(balance, component);
                int listMask = listMask(balance, component);
                buf.writeLong(scalarMask);
                buf.m_130130_(listMask);
                List<BalanceField> scalarFields = SCALAR_FIELDS.get(component);
                for (int i = 0; i < scalarFields.size(); i++) {
                    if ((scalarMask & (1L << i)) == 0) continue;
                    BalanceField field = scalarFields.get(i);
                    writeValue(buf, field, balance.value(field));
                }
                // List fields are flagged by their global ordinal, and each flagged list is
                // written as a count followed by that many doubles.
                for (BalanceListField field : BalanceListField.values()) {
                    if (field.component() != component
                            || (listMask & (1 << field.ordinal())) == 0) continue;
                    List<Double> positions = balance.list(field);
                    buf.m_130130_(positions.size());
                    positions.forEach(buf::writeDouble);
                }
            }
        }
        // Every round type is written, even one with no values, and each round's mask uses global
        // SeafArtilleryRoundField ordinals.
        buf.m_130130_(SeafArtilleryRoundType.values().length);
        for (SeafArtilleryRoundType type : SeafArtilleryRoundType.values()) {
            buf.m_130070_(type.id());
            SeafArtilleryRoundBalance round = packet.snapshot.seafRound(type);
            long mask = 0L;
            for (SeafArtilleryRoundField field : round.values().keySet()) {
                mask |= 1L << field.ordinal();
            }
            buf.writeLong(mask);
            for (SeafArtilleryRoundField field : SeafArtilleryRoundField.values()) {
                if ((mask & (1L << field.ordinal())) != 0L) buf.writeDouble(round.value(field));
            }
        }
    }

    /**
     * Returns a packet rather than throwing: any failed check returns invalid(), so the client
     * handler can log and drop it.
     */
    public static StratagemBalanceS2CPacket decode(FriendlyByteBuf buf) {
        try {
            int version = buf.m_130242_();
            if (version != DATA_VERSION) return invalid();
            int snapshotSize = buf.m_130242_();
            // The count must equal the number of stratagem types exactly, because every type is
            // required further down.
            if (snapshotSize != StratagemType.values().length) return invalid();
            EnumMap<StratagemType, StratagemBalance> decoded = new EnumMap<>(StratagemType.class);
            for (int index = 0; index < snapshotSize; index++) {
                StratagemType type = StratagemType.byId(buf.m_130136_(128));
                // Unknown ids and a type sent twice are both rejected.
                if (type == null || decoded.containsKey(type)) return invalid();
                int componentMask = buf.m_130242_();
                // Rejects bits above the component count; for example, with 4 components the
                // allowed mask is 0b1111 and any bit from 4 upward fails.
                if ((componentMask & ~((1 << BalanceComponent.values().length) - 1)) != 0) return invalid();
                StratagemBalance.Builder builder = StratagemBalance.builder();
                for (BalanceComponent component : BalanceComponent.values()) {
                    if ((componentMask & (1 << component.ordinal())) == 0) continue;
                    long scalarMask = buf.readLong();
                    int listMask = buf.m_130242_();
                    List<BalanceField> scalarFields = SCALAR_FIELDS.get(component);
                    // The 64 case is special because Java masks long shift distances to six bits:
                    // 1L << 64 equals 1L, so the formula would give 0 and reject every bit. For 3
                    // fields the mask is (1L << 3) - 1 = 7.
                    long validScalarMask = scalarFields.size() == 64
                            ? -1L : (1L << scalarFields.size()) - 1L;
                    int validListMask = 0;
                    for (BalanceListField field : BalanceListField.values()) {
                        if (field.component() == component) validListMask |= 1 << field.ordinal();
                    }
                    // Bits past the component's scalar count, or list flags for fields of another
                    // component, make the packet invalid.
                    if ((scalarMask & ~validScalarMask) != 0L || (listMask & ~validListMask) != 0) return invalid();
                    for (int i = 0; i < scalarFields.size(); i++) {
                        if ((scalarMask & (1L << i)) == 0) continue;
                        BalanceField field = scalarFields.get(i);
                        double value = readValue(buf, field);
                        // Each value is checked by its field's own isValid after being read by
                        // kind, so an INTEGER field arrives as a whole number widened to double.
                        if (!field.isValid(value)) return invalid();
                        builder.value(field, value);
                    }
                    for (BalanceListField field : BalanceListField.values()) {
                        if ((listMask & (1 << field.ordinal())) == 0) continue;
                        if (field.component() != component) return invalid();
                        int count = buf.m_130242_();
                        // Lists must hold 1 to 512 entries; a zero, negative or larger count is
                        // rejected before the list is allocated.
                        if (count < 1 || count > 512) return invalid();
                        ArrayList<Double> values = new ArrayList<>(count);
                        for (int i = 0; i < count; i++) {
                            double value = buf.readDouble();
                            // Every list entry must be a finite double in the closed range -1.0 to
                            // 1.0; NaN and infinities fail Double.isFinite.
                            if (!Double.isFinite(value) || value < -1.0
                                    || value > 1.0) return invalid();
                            values.add(value);
                        }
                        builder.list(field, values);
                    }
                }
                decoded.put(type, builder.build());
            }
            int roundSize = buf.m_130242_();
            if (roundSize != SeafArtilleryRoundType.values().length) return invalid();
            EnumMap<SeafArtilleryRoundType, SeafArtilleryRoundBalance> decodedRounds = new EnumMap<>(SeafArtilleryRoundType.class);
            for (int index = 0; index < roundSize; index++) {
                String roundId = buf.m_130136_(32);
                // Round ids are matched by a linear search over SeafArtilleryRoundType ids; no
                // match gives null, which the next check rejects.
                SeafArtilleryRoundType roundType = Arrays.stream(SeafArtilleryRoundType.values())
                        .filter(type -> type.id().equals(roundId))
                        .findFirst()
                        .orElse(null);
                if (roundType == null || decodedRounds.containsKey(roundType)) return invalid();
                long roundMask = buf.readLong();
                long roundValidMask = 0L;
                for (SeafArtilleryRoundField field : SeafArtilleryRoundField.values()) {
                    roundValidMask |= 1L << field.ordinal();
                }
                // Only bits for declared SeafArtilleryRoundField ordinals may be set.
                if ((roundMask & ~roundValidMask) != 0L) return invalid();
                EnumMap<SeafArtilleryRoundField, Double> roundValues =
                        new EnumMap<>(SeafArtilleryRoundField.class);
                for (SeafArtilleryRoundField field : SeafArtilleryRoundField.values()) {
                    if ((roundMask & (1L << field.ordinal())) == 0L) continue;
                    double value = buf.readDouble();
                    if (!field.isValid(value)) return invalid();
                    roundValues.put(field, value);
                }
                decodedRounds.put(roundType, new SeafArtilleryRoundBalance(roundValues));
            }
            // Leftover bytes after the last round mean the layout disagrees with encode, so the
            // packet is rejected.
            if (buf.readableBytes() != 0 || decodedRounds.size() != SeafArtilleryRoundType.values().length) return invalid();
            for (SeafArtilleryRoundType roundType : SeafArtilleryRoundType.values()) {
                SeafArtilleryRoundBalance defaults =
                        StratagemBalanceDefaults.seafArtilleryRounds().get(roundType);
                SeafArtilleryRoundBalance received = decodedRounds.get(roundType);
                // Each round must carry exactly the field set its defaults carry; extra or missing
                // fields both fail.
                if (received == null || !defaults.values().keySet().equals(received.values().keySet())) return invalid();
            }
            for (StratagemType type : StratagemType.values()) {
                StratagemBalance defaults = StratagemBalanceDefaults.get(type);
                StratagemBalance received = decoded.get(type);
                // hasRequiredFields demands the same scalar and list field sets as the type's
                // defaults, and hasValidRelationships checks the ordering between related values.
                if (received == null
                        || !hasRequiredFields(defaults, received)
                        || !hasValidRelationships(received)) return invalid();
            }
            return new StratagemBalanceS2CPacket(StratagemBalanceSnapshot.of(decoded, decodedRounds));
        } catch (RuntimeException exception) {
            return invalid();
        }
    }

    /**
     * Defers the work to the main thread with enqueueWork and runs the client handler only on the
     * client distribution; the packet is marked handled either way.
     */
    public static void handle(StratagemBalanceS2CPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> net.lorrevia.createliberate.network.StratagemBalanceS2CPacketClient.handleClient(packet)));
        context.setPacketHandled(true);
    }

    /**
     * Scans both the scalar and list key sets, so a component that holds only list fields still
     * gets its bit.
     */
    private static int componentMask(StratagemBalance balance) {
        int mask = 0;
        for (BalanceComponent component : BalanceComponent.values()) {
            boolean present = balance.values().keySet().stream()
                    .anyMatch(field -> field.component() == component)
                    || balance.lists().keySet().stream()
                    .anyMatch(field -> field.component() == component);
            if (present) mask |= 1 << component.ordinal();
        }
        return mask;
    }

    /**
     * Compares key sets only, not values: the received balance must hold exactly the fields the
     * defaults hold.
     */
    private static boolean hasRequiredFields(StratagemBalance defaults, StratagemBalance received) {
        return defaults.values().keySet().equals(received.values().keySet())
                && defaults.lists().keySet().equals(received.lists().keySet());
    }

    /**
     * Each of the four rules applies only when both of its fields are present. Shots per salvo
     * must not exceed total shots unless total shots is 0, so salvo 4 with total 0 passes and
     * salvo 4 with total 3 fails. Falloff start must not exceed area radius, minimum area damage
     * must not exceed area damage, and the random speed minimum must not exceed the maximum.
     */
    private static boolean hasValidRelationships(StratagemBalance balance) {
        return (!balance.has(BalanceField.SHOTS_PER_SALVO) || !balance.has(BalanceField.TOTAL_SHOTS)
                        || balance.intValue(BalanceField.SHOTS_PER_SALVO)
                        <= balance.intValue(BalanceField.TOTAL_SHOTS)
                        || balance.intValue(BalanceField.TOTAL_SHOTS) == 0)
                && (!balance.has(BalanceField.FALLOFF_START) || !balance.has(BalanceField.AREA_RADIUS)
                        || balance.value(BalanceField.FALLOFF_START)
                        <= balance.value(BalanceField.AREA_RADIUS))
                && (!balance.has(BalanceField.MIN_AREA_DAMAGE)
                        || !balance.has(BalanceField.AREA_DAMAGE)
                        || balance.value(BalanceField.MIN_AREA_DAMAGE)
                        <= balance.value(BalanceField.AREA_DAMAGE))
                && (!balance.has(BalanceField.RANDOM_SPEED_MIN)
                        || !balance.has(BalanceField.RANDOM_SPEED_MAX)
                        || balance.value(BalanceField.RANDOM_SPEED_MIN)
                                <= balance.value(BalanceField.RANDOM_SPEED_MAX));
    }

    /**
     * Bit i follows the index in the component's SCALAR_FIELDS list, matching the loop in decode.
     */
    private static long scalarMask(StratagemBalance balance, BalanceComponent component) {
        long mask = 0L;
        List<BalanceField> fields = SCALAR_FIELDS.get(component);
        for (int i = 0; i < fields.size(); i++) {
            if (balance.has(fields.get(i))) mask |= 1L << i;
        }
        return mask;
    }

    /**
     * Runs once during class initialization; the exception for a component with more than 64
     * scalar fields stops the class from initializing, since each scalar mask is a single long.
     */
    private static Map<BalanceComponent, List<BalanceField>> scalarFieldsByComponent() {
        EnumMap<BalanceComponent, List<BalanceField>> map = new EnumMap<>(BalanceComponent.class);
        for (BalanceComponent component : BalanceComponent.values()) {
            List<BalanceField> fields = Arrays.stream(BalanceField.values())
                    .filter(field -> field.component() == component)
                    .toList();
            if (fields.size() > 64) {
                throw new IllegalStateException("Balance component exceeds scalar mask capacity: " + component);
            }
            map.put(component, fields);
        }
        // Map.copyOf returns an unmodifiable map, and Stream.toList already gives unmodifiable
        // lists.
        return Map.copyOf(map);
    }

    /**
     * Uses global BalanceListField ordinals filtered to this component, which is why decode builds
     * validListMask the same way.
     */
    private static int listMask(StratagemBalance balance, BalanceComponent component) {
        int mask = 0;
        for (BalanceListField field : balance.lists().keySet()) {
            if (field.component() == component) mask |= 1 << field.ordinal();
        }
        return mask;
    }

    /**
     * INTEGER values are rounded to the nearest whole number before narrowing, so 2.6 becomes 3;
     * FLOAT values lose double precision, so the client sees the float-rounded value.
     */
    private static void writeValue(FriendlyByteBuf buf, BalanceField field, double value) {
        switch (field.kind()) {
            case INTEGER -> buf.m_130130_((int) Math.round(value));
            case FLOAT -> buf.writeFloat((float) value);
            case DOUBLE -> buf.writeDouble(value);
        }
    }

    /**
     * Must mirror writeValue for each kind; the int and float results widen to double.
     */
    private static double readValue(FriendlyByteBuf buf, BalanceField field) {
        return switch (field.kind()) {
            case INTEGER -> buf.m_130242_();
            case FLOAT -> buf.readFloat();
            case DOUBLE -> buf.readDouble();
        };
    }

    /**
     * Carries the default snapshot, so callers that read snapshot() get defaults rather than null,
     * while valid set to false marks the packet for rejection.
     */
    private static StratagemBalanceS2CPacket invalid() {
        return new StratagemBalanceS2CPacket(StratagemBalanceSnapshot.defaults(), false);
    }
}

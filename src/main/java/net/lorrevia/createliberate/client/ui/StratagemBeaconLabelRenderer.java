/*
 * Keeps the client-side set of active stratagem beacons, keyed by delivery UUID, and turns it into
 * per-frame render entries. The shorter addBeacon overloads fill defaults (DEPLOY phase, empty
 * dimension and round id, no finish time) and call the last one, which replaces any beacon with
 * the same UUID. updatePhase edits a stored beacon's phase, while removeBeacon only starts a
 * fade-out. computeEntries purges finished beacons, skips others, and returns snapshots carrying
 * their current fade alpha.
 */
package net.lorrevia.createliberate.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorrevia.createliberate.network.StratagemBeaconPosS2CPacket;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public final class StratagemBeaconLabelRenderer {
	/**
	 * Length of both the fade-in after adding and the fade-out after removal.
	 */
	public static final long FADE_NANOS = 100_000_000L;
	/**
	 * A concurrent map lets computeEntries remove entries while it iterates over the entry set.
	 */
	private static final Map<UUID, BeaconData> ACTIVE_BEACONS = new ConcurrentHashMap<>();

	private StratagemBeaconLabelRenderer() {
	}

	public static void addBeacon(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime) {
		addBeacon(deliveryUUID, x, y, z, stratagemId, placedTime, StratagemBeaconPosS2CPacket.Phase.DEPLOY, "", 0L);
	}

	public static void addBeacon(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, StratagemBeaconPosS2CPacket.Phase phase) {
		addBeacon(deliveryUUID, x, y, z, stratagemId, placedTime, phase, "", 0L);
	}

	public static void addBeacon(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, StratagemBeaconPosS2CPacket.Phase phase, String dimensionKey) {
		addBeacon(deliveryUUID, x, y, z, stratagemId, placedTime, phase, dimensionKey, 0L);
	}

	public static void addBeacon(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, StratagemBeaconPosS2CPacket.Phase phase, String dimensionKey, long finishTime) {
		addBeacon(deliveryUUID, x, y, z, stratagemId, placedTime, phase, dimensionKey, finishTime, "");
	}

	public static void addBeacon(UUID deliveryUUID, double x, double y, double z, String stratagemId, long placedTime, StratagemBeaconPosS2CPacket.Phase phase, String dimensionKey, long finishTime, String roundId) {
		// Replacing an existing UUID restarts its fade-in and cancels any pending removal.
		ACTIVE_BEACONS.put(deliveryUUID, new BeaconData(new Vec3(x, y, z), stratagemId, placedTime, phase, System.nanoTime(), dimensionKey, finishTime, roundId));
	}

	public static void updatePhase(UUID deliveryUUID, StratagemBeaconPosS2CPacket.Phase phase) {
		BeaconData data = ACTIVE_BEACONS.get(deliveryUUID);
		// Unknown UUIDs are ignored.
		if (data != null) data.phase = phase;
	}

	public static void removeBeacon(UUID deliveryUUID) {
		BeaconData data = ACTIVE_BEACONS.get(deliveryUUID);
		if (data != null) {
			// The entry stays until computeEntries sees that the fade is over; calling this again
			// restarts the fade-out.
			data.removeStartedNanos = System.nanoTime();
		}
	}

	public static void clear() {
		ACTIVE_BEACONS.clear();
	}

	/**
	 * Returns an empty list when there is no player or level.
	 */
	public static List<StratagemBeaconLabelEntry> computeEntries(Minecraft mc) {
		List<StratagemBeaconLabelEntry> entries = new ArrayList<>();
		if (mc.f_91074_ == null || mc.f_91073_ == null) return entries;
		String currentDimension = mc.f_91073_.m_46472_().m_135782_().toString();
		long currentGameTime = mc.f_91073_.m_46467_();
		long now = System.nanoTime();
		for (Map.Entry<UUID, BeaconData> e : ACTIVE_BEACONS.entrySet()) {
			BeaconData data = e.getValue();
			// Drop beacons whose fade-out has finished or whose delivery is over
			if (data.removeStartedNanos != 0L && now - data.removeStartedNanos >= FADE_NANOS) {
				// The two-argument remove deletes only if the UUID still maps to this same object,
				// so a beacon re-added under the same UUID is kept.
				ACTIVE_BEACONS.remove(e.getKey(), data);
				continue;
			}
			// A finish time of 0 or below means the beacon never expires by game time.
			if (data.finishTime > 0L && currentGameTime > data.finishTime) {
				ACTIVE_BEACONS.remove(e.getKey(), data);
				continue;
			}
			// An empty dimension key shows the beacon in every dimension.
			if (!data.dimensionKey.isEmpty() && !data.dimensionKey.equals(currentDimension)) continue;
			StratagemType type = StratagemType.byId(data.stratagemId);
			// A known type without balance data is hidden until that data arrives, and asks for
			// it; an unknown type still yields an entry.
			if (type != null && StratagemBalanceClient.get(type) == null) {
				StratagemBalanceClient.requestIfMissing();
				continue;
			}
			entries.add(new StratagemBeaconLabelEntry(e.getKey(), data.stratagemId, data.placedTime, data.position, data.phase, fadeAlpha(data, now), data.roundId));
		}
		return entries;
	}

	/**
	 * Fade-out always starts from 1, whatever the fade-in reached; for example, 40 ms after being
	 * added the alpha is 0.4, and 40 ms into removal it is 0.6.
	 */
	private static float fadeAlpha(BeaconData data, long now) {
		if (data.removeStartedNanos != 0L) {
			return Math.max(0.0F, 1.0F - (float) (now - data.removeStartedNanos) / (float) FADE_NANOS);
		}
		return Math.min(1.0F, (float) (now - data.addedNanos) / (float) FADE_NANOS);
	}

	/**
	 * Only phase and removeStartedNanos change after construction; a removeStartedNanos of 0 means
	 * the beacon is not being removed.
	 */
	private static final class BeaconData {
		public final Vec3 position;
		public final String stratagemId;
		public final long placedTime;
		public StratagemBeaconPosS2CPacket.Phase phase;
		public final long addedNanos;
		public final String dimensionKey;
		public final long finishTime;
		public final String roundId;
		public long removeStartedNanos;

		public BeaconData(Vec3 position, String stratagemId, long placedTime, StratagemBeaconPosS2CPacket.Phase phase, long addedNanos, String dimensionKey, long finishTime, String roundId) {
			this.position = position;
			this.stratagemId = stratagemId;
			this.placedTime = placedTime;
			this.phase = phase;
			this.addedNanos = addedNanos;
			this.dimensionKey = dimensionKey;
			this.finishTime = finishTime;
			this.roundId = roundId;
		}
	}

	/**
	 * A per-frame snapshot that carries the beacon's fade alpha, between 0 and 1, for the overlay
	 * to multiply with its own fades.
	 */
	public static final class StratagemBeaconLabelEntry {
		public final UUID deliveryUUID;
		public final String stratagemId;
		public final long placedTime;
		public final Vec3 position;
		public final StratagemBeaconPosS2CPacket.Phase phase;
		public final float alpha;
		public final String roundId;

		public StratagemBeaconLabelEntry(UUID deliveryUUID, String stratagemId, long placedTime, Vec3 position, StratagemBeaconPosS2CPacket.Phase phase, float alpha, String roundId) {
			this.deliveryUUID = deliveryUUID;
			this.stratagemId = stratagemId;
			this.placedTime = placedTime;
			this.position = position;
			this.phase = phase;
			this.alpha = alpha;
			this.roundId = roundId;
		}
	}
}

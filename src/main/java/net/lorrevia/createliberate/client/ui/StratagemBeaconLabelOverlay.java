/*
 * Draws screen markers and labels for nearby stratagem beacons after the GUI renders. Each frame,
 * onRenderGui takes the entries from StratagemBeaconLabelRenderer.computeEntries and projects each
 * one onto the camera's horizontal screen line as a Candidate. It picks at most one candidate for
 * the full label: the visible marker with the smallest horizontal angle to the view, with ties
 * broken by distance. Per-delivery FadeState objects in the shared PRESENTATION map cross-fade
 * markers and labels over 100 ms. A smoothed FOV, kept in static fields and stepped once per game
 * tick, feeds the projection so that screen positions follow zoom.
 */
package net.lorrevia.createliberate.client.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.lorrevia.createliberate.config.ClientConfig;
import net.lorrevia.createliberate.network.StratagemBeaconPosS2CPacket;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundType;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscribed on the client side only, so onRenderGui runs after each GUI render event.
 */
@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public class StratagemBeaconLabelOverlay {
	/**
	 * Only the low 24 bits of these colours reach the screen, because color() replaces the top
	 * byte with the computed alpha, so the differing alpha bytes here make no difference.
	 */
	private static final int COLOR_DEPLOYABLE = 0xFFE040;
	private static final int COLOR_SUPPORT_BLUE = 0xFF4DB3FF;
	private static final int COLOR_OFFENSIVE = 0xFF4040;
	private static final int COLOR_MISSION = 0xFFE040;
	private static final int COLOR_GRAY = 0xFFB0B0B0;

	private static final ResourceLocation BEACON_HUD = ResourceLocation.fromNamespaceAndPath("createliberate", "textures/hud/beacon_hud.png");
	/**
	 * Both limits are horizontal angles between the view direction and the beacon: markers show
	 * within 45 degrees, and the full label only within 10 degrees.
	 */
	private static final double MARKER_ANGLE = Math.toRadians(45);
	private static final double LABEL_ANGLE = Math.toRadians(10);
	private static final int LABEL_OFFSET_Y = -4;
	/**
	 * Straight-line distance in blocks from the camera; beacons farther away produce no candidate.
	 */
	private static final double MAX_LABEL_DISTANCE = 512.0;
	private static final Logger LOGGER = LoggerFactory.getLogger(StratagemBeaconLabelOverlay.class);
	/**
	 * Keyed by delivery UUID and pruned every frame to the current candidates, so a beacon that
	 * drops out and comes back starts its fades again from zero.
	 */
	private static final Map<UUID, FadeState> PRESENTATION = new HashMap<>();
	/**
	 * Long.MIN_VALUE marks that no smoothing has happened yet; the next currentFov call then snaps
	 * to its target instead of easing.
	 */
	private static long fovTick = Long.MIN_VALUE;
	private static float fov = 1.0F;
	private static float oldFov = 1.0F;

	/**
	 * Resets all fade and FOV state, so the next frame starts fresh with no carried-over fades or
	 * zoom easing.
	 */
	public static void clear() {
		PRESENTATION.clear();
		fovTick = Long.MIN_VALUE;
		fov = 1.0F;
		oldFov = 1.0F;
	}

	/**
	 * Works in three passes after choosing the label: it updates every fade state, then draws all
	 * markers, then all labels, so labels paint over markers. Any Throwable is logged rather than
	 * rethrown, so a failing frame does not break the render event.
	 */
	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91063_ == null) return;
		try {
			Camera camera = mc.f_91063_.m_109153_();
			GuiGraphics gui = event.getGuiGraphics();
			// The value compared must lie in [-80, 30]. Outside that range, markerVisible is false
			// for every candidate, and because the label requires a visible marker, no label is
			// shown either.
			boolean pitchAllowed = camera.m_90589_() <= 30F && camera.m_90589_() >= -80F;
			var modelView = WorldTagProjection.cameraModelView(camera);
			// Uses the smoothed FOV so that the projected X positions line up with the world as it
			// is drawn during zoom changes.
			var projection = mc.f_91063_.m_253088_(currentFov(mc, camera, event.getPartialTick()));

			List<Candidate> candidates = candidates(mc, camera, pitchAllowed, modelView, projection);
			// Only the marker closest to the crosshair direction gets the full label
			Candidate label = candidates.stream()
					.filter(candidate -> candidate.markerVisible && candidate.angle <= LABEL_ANGLE)
					.min(Comparator.comparingDouble((Candidate candidate) -> candidate.angle)
							.thenComparingDouble(candidate -> candidate.distance))
					.orElse(null);

			// Sampled once, so every fade read in this frame agrees.
			long now = System.nanoTime();
			for (Candidate candidate : candidates) {
				FadeState fade = PRESENTATION.computeIfAbsent(candidate.entry.deliveryUUID, ignored -> new FadeState());
				// The labelled candidate's marker fades out while its label fades in, giving a
				// cross-fade between the two.
				fade.setMarker(candidate.markerVisible && candidate != label, now);
				fade.setLabel(candidate == label, now);
			}

			for (Candidate candidate : candidates) {
				FadeState fade = PRESENTATION.get(candidate.entry.deliveryUUID);
				if (fade != null && fade.marker(now) > 0F) renderBeaconMarker(gui, candidate, fade.marker(now));
			}
			for (Candidate candidate : candidates) {
				FadeState fade = PRESENTATION.get(candidate.entry.deliveryUUID);
				if (fade != null && fade.label(now) > 0F)
					renderLabel(gui, mc, candidate, event.getPartialTick(), fade.label(now));
			}

			// Any delivery that is not a candidate this frame loses its fade state here, whether
			// it is out of range, off-angle, behind the camera or not returned by computeEntries.
			Set<UUID> visibleIds = new HashSet<>();
			for (Candidate candidate : candidates) visibleIds.add(candidate.entry.deliveryUUID);
			PRESENTATION.keySet().removeIf(id -> !visibleIds.contains(id));
		} catch (Throwable t) {
			LOGGER.error("[NetherDivers] StratagemBeaconLabelOverlay error in onRenderGui", t);
		}
	}

	/**
	 * Builds one Candidate for each beacon whose type has a deploy beacon, that lies within 512
	 * blocks and less than 90 degrees horizontally off the view, and whose projected point is in
	 * front of the camera. Returns an empty list when the look vector is near vertical, because
	 * the horizontal angle is then undefined.
	 */
	private static List<Candidate> candidates(Minecraft mc, Camera camera, boolean pitchAllowed, Matrix4f modelView, Matrix4f projection) {
		List<Candidate> candidates = new ArrayList<>();
		Vec3 cameraPos = camera.m_90583_();
		Vector3f look = camera.m_253058_();
		double lookLength = Math.sqrt(look.x() * look.x() + look.z() * look.z());
		if (lookLength < 1.0E-6) return candidates;

		for (StratagemBeaconLabelRenderer.StratagemBeaconLabelEntry entry : StratagemBeaconLabelRenderer.computeEntries(mc)) {
			StratagemType type = StratagemType.byId(entry.stratagemId);
			if (type == null || !type.hasDeployBeacon()) continue;
			double dx = entry.position.f_82479_ - cameraPos.f_82479_;
			double dz = entry.position.f_82481_ - cameraPos.f_82481_;
			double dy = entry.position.f_82480_ - cameraPos.f_82480_;
			double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (distance > MAX_LABEL_DISTANCE) continue;
			double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
			// A beacon directly above or below the camera has no horizontal direction, so it is
			// skipped.
			if (horizontalDistance < 1.0E-6) continue;

			// Horizontal angle between the view direction and the beacon
			double dot = (look.x() * dx + look.z() * dz) / (lookLength * horizontalDistance);
			// Clamping keeps rounding that lands just past plus or minus one from turning acos
			// into NaN.
			double angle = Math.acos(Math.max(-1.0, Math.min(1.0, dot)));
			// Beacons 90 degrees or more off the view direction are beside or behind the player.
			if (angle >= Math.PI / 2.0) continue;
			double forwardDistance = (look.x() * dx + look.z() * dz) / lookLength;
			Vector3f up = camera.m_253028_();
			// Height on the camera's horizontal screen line above/below the beacon column
			double lineY = Math.abs(up.y()) < 1.0E-6 ? cameraPos.f_82480_ : cameraPos.f_82480_ - (up.x() * dx + up.z() * dz) / up.y();
			// lineY solves up·(dx, dy, dz) = 0 for dy, which puts the point in the camera's own
			// horizontal plane so it projects onto the screen's vertical middle. For example, with
			// a level view (up = (0, 1, 0)) it is simply the camera Y. Only screenX is kept.
			WorldTagScreenPos screen = WorldTagProjection.worldToScreen(new Vec3(entry.position.f_82479_, lineY, entry.position.f_82481_), modelView, projection);
			if (screen.isBehindCamera()) continue;

			// A marker needs both the allowed pitch and an angle of at most 45 degrees; candidates
			// outside that still exist so that their fades can run out.
			candidates.add(new Candidate(entry, type, screen.screenX(), distance, angle, pitchAllowed && angle <= MARKER_ANGLE));
		}
		return candidates;
	}

	/**
	 * Draws the whole 64x64 texture shrunk to 4x4 pixels, centred on screenX at half the GUI
	 * height, with opacity equal to the beacon alpha times the marker fade.
	 */
	private static void renderBeaconMarker(GuiGraphics gui, Candidate candidate, float fade) {
		int x = Math.round(candidate.screenX) - 2;
		int y = gui.m_280206_() / 2 - 2;
		gui.m_280246_(1.0F, 1.0F, 1.0F, candidate.entry.alpha * fade);
		gui.m_280411_(BEACON_HUD, x, y, 4, 4, 0.0F, 0.0F, 64, 64, 64, 64);
		// Resets the shader colour so that later GUI drawing is not tinted or faded.
		gui.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/**
	 * Lays everything out around an anchor 4 pixels above mid-height: a 20-pixel icon above it,
	 * the distance text and arrow just above the anchor, and the name and status to the right of
	 * the icon.
	 */
	private static void renderLabel(GuiGraphics gui, Minecraft mc, Candidate candidate, float partialTick, float fade) {
		int alpha = alpha(candidate.entry.alpha * fade);
		int anchorX = Math.round(candidate.screenX);
		int anchorY = gui.m_280206_() / 2 + LABEL_OFFSET_Y;
		int iconX = anchorX - 10;
		int iconY = anchorY - 34;

		float labelScale = ClientConfig.getLabelScale();
		// Translate, scale, then translate back, so the configured label scale grows the label
		// about its anchor rather than about the screen origin; the matching pop is at the end.
		gui.m_280168_().m_85836_();
		gui.m_280168_().m_252880_(anchorX, anchorY, 0.0f);
		gui.m_280168_().m_85841_(labelScale, labelScale, 1.0f);
		gui.m_280168_().m_252880_(-anchorX, -anchorY, 0.0f);

		gui.m_280246_(1.0F, 1.0F, 1.0F, candidate.entry.alpha * fade);
		gui.m_280411_(candidate.type.getTextureLocation("createliberate"), iconX, iconY, 20, 20, 0.0F, 0.0F, 128, 128, 128, 128);
		gui.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);

		// The int cast truncates, so 12.9 blocks shows as 12.
		String distance = Component.m_237110_("stratagem.createliberate.hud_distance", new Object[]{(int) candidate.distance}).getString();
		drawOutlined(gui, mc, distance, anchorX - mc.f_91062_.m_92895_(distance) / 2, anchorY - 12, COLOR_GRAY, alpha);
		drawArrow(gui, anchorX, anchorY - 2, alpha);

		String name = candidate.type.getTranslatedMessage().getString();
		// For SEAF artillery, the round name is appended only when roundId is non-empty and
		// resolves to a known round type.
		if (candidate.type == StratagemType.SEAF_ARTILLERY && !candidate.entry.roundId.isEmpty()) {
			SeafArtilleryRoundType round = SeafArtilleryRoundType.fromItemId(ResourceLocation.m_135820_(candidate.entry.roundId));
			if (round != null) name = name + ": " + Component.m_237115_(round.translationKey()).getString();
		}
		// Checks in order: support weapon, then deployable, then mission; any other type uses the
		// offensive colour.
		int nameColor = candidate.type.isSupportWeaponType() ? COLOR_SUPPORT_BLUE :
				candidate.type.isDeployableType() ? COLOR_DEPLOYABLE :
				candidate.type.isMissionType() ? COLOR_MISSION : COLOR_OFFENSIVE;
		drawOutlined(gui, mc, name, iconX + 24, iconY + 1, nameColor, alpha);
		renderStatus(gui, mc, candidate, iconX + 24, iconY + 11, alpha, partialTick);

		gui.m_280168_().m_85849_();
	}

	/**
	 * On each new game tick, fov moves halfway toward the player's target, for example 1.0 then
	 * 1.1 then 1.15 toward 1.2, and oldFov keeps the previous value. The option FOV is then scaled
	 * between the two by partialTick; in lava or water it is scaled again using the effect-scale
	 * option with the bounds 1.0 and 0.85714287.
	 */
	private static double currentFov(Minecraft mc, Camera camera, float partialTick) {
		long gameTime = mc.f_91073_.m_46467_();
		float target = camera.m_90592_() instanceof AbstractClientPlayer player ? player.m_108565_() : 1.0F;
		// Smooth the FOV modifier once per game tick
		if (gameTime != fovTick) {
			// The first call snaps both values to the target, so there is no easing in from the
			// default 1.0 after clear().
			if (fovTick == Long.MIN_VALUE) {
				fov = target;
				oldFov = target;
			} else {
				oldFov = fov;
				fov += (target - fov) * 0.5F;
				fov = Mth.m_14036_(fov, 0.1F, 1.5F);
			}
			fovTick = gameTime;
		}
		double result = mc.f_91066_.m_231837_().m_231551_().doubleValue() * Mth.m_14179_(partialTick, oldFov, fov);
		if (camera.m_167685_() == FogType.LAVA || camera.m_167685_() == FogType.WATER) {
			double effectScale = mc.f_91066_.m_231925_().m_231551_();
			result *= Mth.m_14139_(effectScale, 1.0D, 0.85714287F);
		}
		return result;
	}

	/**
	 * Landed or complete beacons show a fixed text, and a type with no balance data yet shows a
	 * waiting text. Otherwise a countdown runs to the end of deploy, or to deploy plus duration in
	 * the ATTACK phase.
	 */
	private static void renderStatus(GuiGraphics gui, Minecraft mc, Candidate candidate, int x, int y, int alpha, float partialTick) {
		int statusColor = COLOR_GRAY;
		if (candidate.entry.phase == StratagemBeaconPosS2CPacket.Phase.LANDED || candidate.entry.phase == StratagemBeaconPosS2CPacket.Phase.COMPLETE) {
			drawOutlined(gui, mc, Component.m_237115_("stratagem.createliberate.landed").getString(), x, y, statusColor, alpha);
			return;
		}
		StratagemBalance balance = StratagemBalanceClient.get(candidate.type);
		if (balance == null) {
			drawOutlined(gui, mc, Component.m_237115_("stratagem.createliberate.balance_waiting").getString(), x, y, statusColor, alpha);
			return;
		}
		float elapsed = mc.f_91073_.m_46467_() + partialTick - candidate.entry.placedTime;
		int deploy = balance.intValueOr(BalanceField.DEPLOY_TICKS, 0);
		int duration = balance.intValueOr(BalanceField.DURATION_TICKS, 0);
		boolean attacking = candidate.entry.phase == StratagemBeaconPosS2CPacket.Phase.ATTACK;
		// The cast applies before the division by 20 ticks per second. For example, with deploy
		// 100, duration 200, ATTACK and elapsed 150.5, this gives 149.5, then 149, then 7 seconds,
		// shown as "00:07".
		int remaining = (int) Math.max(0, (attacking ? deploy + duration : deploy) - elapsed) / 20;
		String prefix = Component.m_237115_(attacking ? "stratagem.createliberate.hud_in_progress" : "stratagem.createliberate.hud_arriving").getString();
		drawOutlined(gui, mc, prefix + " (", x, y, statusColor, alpha);
		int timeX = x + mc.f_91062_.m_92895_(prefix + " (");
		drawCountdown(gui, mc, String.format("%02d:%02d", remaining / 60, remaining % 60), timeX, y, alpha);
		// The closing bracket is placed at the width of "00:00" rather than the drawn digits, so
		// it does not shift as the digits change.
		drawOutlined(gui, mc, ")", timeX + mc.f_91062_.m_92895_("00:00"), y, statusColor, alpha);
	}

	private static void drawCountdown(GuiGraphics gui, Minecraft mc, String value, int x, int y, int alpha) {
		for (int i = 0; i < value.length(); i++) {
			char digit = value.charAt(i);
			// 0 = minutes, 1 = seconds, -1 = separator; leading zeros stay gray
			int segment = i < 2 ? 0 : i > 2 ? 1 : -1;
			// A unit's digits are white unless the whole unit is zero, and a leading zero stays
			// gray; for example, "05:30" shows the first 0 in gray, then 5, 3 and 0 in white.
			boolean white = segment >= 0 && (value.charAt(segment == 0 ? 0 : 3) != '0' || value.charAt(segment == 0 ? 1 : 4) != '0') && (value.charAt(segment == 0 ? 0 : 3) != '0' || i == (segment == 0 ? 1 : 4));
			String text = Character.toString(digit);
			drawOutlined(gui, mc, text, x, y, white ? 0xFFFFFFFF : COLOR_GRAY, alpha);
			x += mc.f_91062_.m_92895_(text);
		}
	}

	/**
	 * Draws three rows that are 1, 3 and 5 pixels wide, centred on x and going down from y, in
	 * yellow at the given alpha.
	 */
	private static void drawArrow(GuiGraphics gui, int x, int y, int alpha) {
		int color = color(alpha, 0xFFFFE040);
		for (int row = 0; row < 3; row++) {
			gui.m_280509_(x - row, y + row, x + row + 1, y + row + 1, color);
		}
	}

	/**
	 * Draws the text in rgb with a black outline, both at the same alpha.
	 */
	private static void drawOutlined(GuiGraphics gui, Minecraft mc, String text, int x, int y, int rgb, int alpha) {
		mc.f_91062_.m_168645_(Component.m_237113_(text).m_7532_(), x, y, color(alpha, rgb), color(alpha, 0), gui.m_280168_().m_85850_().m_252922_(), gui.m_280091_(), 0xF000F0);
		gui.m_280262_();
	}

	/**
	 * Maps an opacity of 0 to 1 onto 0 to 255, clamped; for example, 0.5 gives Math.round(127.5),
	 * which is 128.
	 */
	private static int alpha(float alpha) {
		return Math.max(0, Math.min(255, Math.round(alpha * 255F)));
	}

	/**
	 * alpha must be between 0 and 255, or it spills past the top byte.
	 */
	private static int color(int alpha, int rgb) {
		return (alpha << 24) | (rgb & 0x00FFFFFF);
	}

	/**
	 * angle is the horizontal angle to the view in radians, and distance is the straight-line
	 * distance in blocks; both drive label selection.
	 */
	private record Candidate(StratagemBeaconLabelRenderer.StratagemBeaconLabelEntry entry, StratagemType type, float screenX, double distance, double angle, boolean markerVisible) {
	}

	/**
	 * Holds two independent 100 ms linear fades. On a change, a channel restarts from its current
	 * value, so reversing mid-fade continues smoothly without a jump. A change time of 0 means the
	 * channel has never toggled, so its value is simply its target.
	 */
	private static final class FadeState {
		private float markerStart;
		private float labelStart;
		private boolean markerVisible;
		private boolean labelVisible;
		private long markerChanged;
		private long labelChanged;

		void setMarker(boolean visible, long now) {
			if (markerVisible != visible) {
				// A fresh state fading in starts from 0. A reversal always takes the full 100 ms
				// wherever it starts; for example, fading out from 0.5 goes to 0 over 100 ms.
				markerStart = markerChanged == 0L ? 0.0F : marker(now);
				markerVisible = visible;
				markerChanged = now;
			}
		}

		void setLabel(boolean visible, long now) {
			if (labelVisible != visible) {
				labelStart = labelChanged == 0L ? 0.0F : label(now);
				labelVisible = visible;
				labelChanged = now;
			}
		}

		float marker(long now) {
			return fade(markerStart, markerVisible, markerChanged, now);
		}

		float label(long now) {
			return fade(labelStart, labelVisible, labelChanged, now);
		}

		private static float fade(float start, boolean visible, long changed, long now) {
			// For example, 50 ms after becoming visible with a start of 0.2, the value is 0.2 +
			// 0.8 × 0.5 = 0.6.
			float progress = changed == 0L ? 1.0F : Math.min(1.0F, (now - changed) / 100_000_000.0F);
			return start + ((visible ? 1.0F : 0.0F) - start) * progress;
		}
	}
}

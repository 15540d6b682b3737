/*
 * Makes Eagle aircraft sounds follow the aircraft on the client: strafe, flare and turret-rocket
 * level sounds are cancelled and replayed as tracking instances, and one streamed flyby clip per
 * aircraft starts partway in to match its flight age. TRACKED holds a Playback per aircraft UUID,
 * which the join, leave, unload and tick handlers create, prune and stop. For the flyby,
 * tickSounds submits a pending sound, getStream seeks the loaded stream by EagleAudioTimeline,
 * onStreamingSource marks it started, and updateFlyby confirms it or cancels it and retries.
 */
package net.lorrevia.createliberate.client.sound;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.lorrevia.createliberate.entity.EagleAircraftEntity;
import net.lorrevia.createliberate.init.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class EagleAircraftSound extends AbstractTickableSoundInstance {
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Keyed by UUID, so a new entity object with the same UUID replaces the old playback in track.
	 */
	private static final Map<UUID, Playback> TRACKED = new HashMap<>();

	private final EagleAircraftEntity aircraft;
	private final int elapsedTicks;
	private final boolean flyby;
	private final boolean flare;
	/**
	 * Last non-negligible per-tick displacement, used to keep moving the sound after the aircraft
	 * is removed on a natural departure.
	 */
	private Vec3 departureVelocity;
	private Vec3 previousAircraftPosition;
	/**
	 * These three flags are volatile because the stream future's callbacks read and write them and
	 * may run on a thread other than the client tick.
	 */
	private volatile boolean sourceStarted;
	private volatile boolean streamFailed;
	private volatile boolean cancelled;

	private EagleAircraftSound(EagleAircraftEntity aircraft, SoundEvent event,
			net.minecraft.sounds.SoundSource source, float volume, float pitch,
			int elapsedTicks, boolean flyby) {
		// A flyby seeds its random from the XOR of the UUID halves, so each flyby instance for one
		// aircraft gets the same seed; reports use the level's random.
		super(event, source, flyby
				? RandomSource.m_216335_(aircraft.m_20148_().getMostSignificantBits()
				^ aircraft.m_20148_().getLeastSignificantBits())
				: aircraft.m_9236_().f_46441_);
		this.aircraft = aircraft;
		this.elapsedTicks = elapsedTicks;
		this.flyby = flyby;
		flare = event.m_11660_().equals(ModSounds.EAGLE_FLARE.get().m_11660_());
		f_119573_ = volume;
		f_119574_ = pitch;
		departureVelocity = aircraft.m_20184_();
		previousAircraftPosition = aircraft.m_20182_();
		updatePosition();
	}

	@Override
	public WeighedSoundEvents m_6775_(SoundManager manager) {
		WeighedSoundEvents events = super.m_6775_(manager);
		if (flyby && f_119570_ != SoundManager.f_120344_) {
			// Flyby clips are always streamed so playback can start at an offset.
			f_119570_ = new Sound(f_119570_.m_119787_().toString(), f_119570_.m_235146_(),
				f_119570_.m_235147_(), f_119570_.m_7789_(), f_119570_.m_119795_(),
				true, false, f_119570_.m_119798_());
		}
		return events;
	}

	@Override
	public CompletableFuture<AudioStream> getStream(SoundBufferLibrary buffers, Sound sound, boolean looping) {
		return buffers.m_120204_(sound.m_119790_(), false).thenApply(stream -> {
			// A load can finish after playback was stopped; the stream is then closed and a
			// CancellationException raised, which whenComplete leaves unreported.
			if (cancelled) {
				try {
					stream.close();
				} catch (IOException failure) {
					throw new CompletionException(failure);
				}
				throw new CancellationException("Aircraft playback ended while loading");
			}

			// Flyby clips seek by EagleAudioTimeline, for example flyby_1 at flight age 10 gives
			// 10 + 95 - 28 = 77; reports pass 0 and start at the beginning.
			int recordingTick = flyby
				? EagleAudioTimeline.recordingTick(sound.m_119787_().toString(), elapsedTicks)
				: elapsedTicks;
			try {
				return (AudioStream) new OffsetAudioStream(stream, recordingTick);
			} catch (IOException failure) {
				throw new CompletionException(failure);
			}
		}).whenComplete((stream, failure) -> {
			// Sets streamFailed so updateFlyby can cancel the pending flyby and retry it; failures
			// after cancellation are expected and stay silent.
			if (failure != null && !cancelled) {
				streamFailed = true;
				LOGGER.warn("Unable to load Eagle flyby {}", sound.m_119790_(), failure);
			}
		});
	}

	@SubscribeEvent
	public static void onStreamingSource(PlayStreamingSourceEvent event) {
		if (event.getSound() instanceof EagleAircraftSound sound) {
			sound.sourceStarted = true;
			// A source that starts after cancellation belongs to a sound already dropped from its
			// Playback, so its channel is stopped here with m_83679_.
			if (sound.cancelled) {
				event.getChannel().m_83679_();
			}
		}
	}

	@Override
	public boolean m_7767_() {
		return !aircraft.m_20067_();
	}

	@Override
	public void m_7788_() {
		if (Minecraft.m_91087_().f_91073_ != aircraft.m_9236_()) {
			m_119609_();
			return;
		}
		// After a natural departure the sound moves by the last displacement each tick, e.g. (0,
		// 0, 2) shifts it two blocks along z; any other removal stops it.
		if (aircraft.m_213877_()) {
			if (!naturalDeparture(aircraft)) {
				m_119609_();
				return;
			}
			f_119575_ += departureVelocity.f_82479_;
			f_119576_ += departureVelocity.f_82480_;
			f_119577_ += departureVelocity.f_82481_;
			return;
		}

		Vec3 displacement = aircraft.m_20182_().m_82546_(previousAircraftPosition);
		// Near-zero displacements are skipped so a tick without movement does not erase the
		// velocity kept for departure.
		if (displacement.m_82556_() > 1.0e-8) {
			departureVelocity = displacement;
		}
		previousAircraftPosition = aircraft.m_20182_();
		updatePosition();
	}

	private void updatePosition() {
		Vec3 point = flyby ? aircraft.m_20182_()
			: flare ? aircraft.countermeasureSoundPosition()
			: aircraft.weaponPosition(0);
		f_119575_ = point.f_82479_;
		f_119576_ = point.f_82480_;
		f_119577_ = point.f_82481_;
	}

	private static boolean naturalDeparture(EagleAircraftEntity aircraft) {
		return aircraft.departureFinished()
			&& aircraft.m_146911_() == Entity.RemovalReason.DISCARDED;
	}

	private static Playback track(EagleAircraftEntity aircraft) {
		// Reuses the entry for the same entity object; a different object under the same UUID has
		// its old sounds stopped before the replacement is stored.
		Playback old = TRACKED.get(aircraft.m_20148_());
		if (old != null && old.aircraft == aircraft) return old;
		if (old != null) old.stopAll();
		Playback playback = new Playback(aircraft);
		TRACKED.put(aircraft.m_20148_(), playback);
		return playback;
	}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.getLevel().m_5776_() && event.getEntity() instanceof EagleAircraftEntity aircraft) {
			track(aircraft);
		}
	}

	@SubscribeEvent
	public static void onEntityLeave(EntityLeaveLevelEvent event) {
		if (!event.getLevel().m_5776_()) return;
		if (!(event.getEntity() instanceof EagleAircraftEntity aircraft)) return;
		Playback playback = TRACKED.get(aircraft.m_20148_());
		if (playback != null && playback.aircraft == aircraft) {
			// A naturally departing aircraft stays in TRACKED; tickSounds removes it once its
			// sounds are no longer active.
			if (!naturalDeparture(aircraft)) {
				// Only an aircraft that finished its departure keeps its sounds playing out.
				playback.stopAll();
				TRACKED.remove(aircraft.m_20148_());
			}
		}
	}

	@SubscribeEvent
	public static void onLevelUnload(LevelEvent.Unload event) {
		if (!event.getLevel().m_5776_()) return;
		TRACKED.values().removeIf(playback -> {
			if (playback.aircraft.m_9236_() != event.getLevel()) return false;
			playback.stopAll();
			return true;
		});
	}

	/**
	 * Lowest priority lets other handlers change the sound, volume and pitch first; the new values
	 * are the ones replayed.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onAircraftReport(PlayLevelSoundEvent.AtEntity event) {
		if (!event.getLevel().m_5776_() || !(event.getEntity() instanceof EagleAircraftEntity aircraft)) return;
		if (event.getSound() == null) return;
		ResourceLocation id = event.getSound().m_203334_().m_11660_();
		if (!id.equals(ModSounds.EAGLE_STRAFE.get().m_11660_())
				&& !id.equals(ModSounds.EAGLE_FLARE.get().m_11660_())
				&& !id.equals(ModSounds.TURRET_ROCKET.get().m_11660_())) return;

		// Replace the plain level sound with one that follows the aircraft.
		event.setCanceled(true);
		track(aircraft).play(new EagleAircraftSound(aircraft, event.getSound().m_203334_(),
			event.getSource(), event.getNewVolume(), event.getNewPitch(), 0, false));
	}

	@SubscribeEvent
	public static void tickSounds(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.m_91087_();
		Iterator<Playback> tracked = TRACKED.values().iterator();
		while (tracked.hasNext()) {
			Playback playback = tracked.next();
			EagleAircraftEntity aircraft = playback.aircraft;
			// A playback is discarded when the client is in another level or the aircraft was
			// removed other than by a natural departure.
			if (mc.f_91073_ != aircraft.m_9236_()
					|| (aircraft.m_213877_() && !naturalDeparture(aircraft))) {
				playback.stopAll();
				tracked.remove();
				continue;
			}
			if (mc.m_91104_()) continue;

			playback.updateFlyby();
			// Sounds the manager no longer plays are dropped and marked cancelled, so any load
			// still running closes its stream.
			playback.sounds.removeIf(activeSound -> {
				if (mc.m_91106_().m_120403_(activeSound)) return false;
				((EagleAircraftSound) activeSound).cancelled = true;
				return true;
			});

			// A removed aircraft never starts a flyby; its entry lasts only until its remaining
			// sounds end.
			if (aircraft.m_213877_()) {
				if (playback.sounds.isEmpty()) tracked.remove();
				continue;
			}

			// Start the flyby once, waiting a few ticks after a failed attempt.
			if (playback.started || playback.pendingFlyby != null || !aircraft.hasAudioSpawnData()) continue;
			// Post-decrement: after a failure sets 5, the next five ticks read 5 down to 1 and
			// skip, and the attempt happens on the sixth, when the counter reads 0.
			if (playback.retryTicks-- > 0) continue;
			if (aircraft.m_20067_()) continue;

			var flybyEvent = "eagle_110_rocket_pods".equals(aircraft.getStratagemId())
				? ModSounds.EAGLE_FLYBY_ROCKET : ModSounds.EAGLE_FLYBY;
			// The flyby starts partway in at the aircraft's flight age, at volume 1.5 and pitch 1.
			playback.pendingFlyby = new EagleAircraftSound(aircraft, flybyEvent.get(),
				SoundSource.BLOCKS, 1.5f, 1f, aircraft.flightAge(), true);
			playback.play(playback.pendingFlyby);
		}
	}

	private static final class Playback {
		private final EagleAircraftEntity aircraft;
		private final List<EagleAircraftSound> sounds = new ArrayList<>();
		private boolean started;
		private EagleAircraftSound pendingFlyby;
		private int retryTicks;

		private Playback(EagleAircraftEntity aircraft) {
			this.aircraft = aircraft;
		}

		private void updateFlyby() {
			// Once the pending flyby gets a source it is never replaced; if its stream failed or
			// the manager dropped it first, it is cancelled, stopped and retried after five ticks.
			if (pendingFlyby == null) return;
			if (pendingFlyby.sourceStarted) {
				started = true;
				pendingFlyby = null;
			} else if (pendingFlyby.streamFailed
					|| !Minecraft.m_91087_().m_91106_().m_120403_(pendingFlyby)) {
				pendingFlyby.cancelled = true;
				pendingFlyby.m_119609_();
				Minecraft.m_91087_().m_91106_().m_120399_(pendingFlyby);
				pendingFlyby = null;
				retryTicks = 5;
			}
		}

		private void play(EagleAircraftSound sound) {
			sounds.add(sound);
			Minecraft.m_91087_().m_91106_().m_120367_(sound);
		}

		private void stopAll() {
			for (EagleAircraftSound sound : sounds) {
				// cancelled is set before stopping so a load still in progress closes its stream
				// instead of starting playback.
				sound.cancelled = true;
				sound.m_119609_();
				Minecraft.m_91087_().m_91106_().m_120399_(sound);
			}
			sounds.clear();
		}
	}
}

/*
 * Plays one activating sound per hellbomb on the client, following the bomb's position while its
 * terminal phase is ACTIVATING. ACTIVE maps each bomb's m_19879_ value to its sound; start, stop
 * and onPhaseChanged keep that map and the sound manager in step, and the sound's own tick and the
 * entity-leave handler stop it when the phase ends or the bomb goes away.
 */
package net.lorrevia.createliberate.client.sound;

import java.util.HashMap;
import java.util.Map;

import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.entity.HellbombTerminalPhase;
import net.lorrevia.createliberate.init.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class HellbombActivatingSound extends AbstractTickableSoundInstance {
	private static final Map<Integer, HellbombActivatingSound> ACTIVE = new HashMap<>();

	private final HellbombEntity hellbomb;

	private HellbombActivatingSound(HellbombEntity hellbomb) {
		super(ModSounds.HELLBOMB_ACTIVATING.get(), SoundSource.BLOCKS, hellbomb.m_9236_().m_213780_());
		this.hellbomb = hellbomb;
		f_119578_ = false;
		f_119579_ = 0;
		f_119573_ = 1f;
		f_119580_ = SoundInstance.Attenuation.LINEAR;
		updatePosition();
	}

	public static void start(HellbombEntity hellbomb) {
		// A bomb that already has an entry is ignored, so repeated phase changes to ACTIVATING
		// never stack sounds.
		if (ACTIVE.containsKey(hellbomb.m_19879_())) return;
		HellbombActivatingSound sound = new HellbombActivatingSound(hellbomb);
		ACTIVE.put(hellbomb.m_19879_(), sound);
		Minecraft.m_91087_().m_91106_().m_120367_(sound);
	}

	public static void stop(HellbombEntity hellbomb) {
		// Removing first means a repeated call finds no entry and does nothing; the tick, the
		// phase handler and the leave handler may each call it.
		HellbombActivatingSound sound = ACTIVE.remove(hellbomb.m_19879_());
		if (sound != null) sound.m_119609_();
	}

	public static void stopAll() {
		ACTIVE.values().forEach(HellbombActivatingSound::m_119609_);
		ACTIVE.clear();
	}

	public static void onPhaseChanged(HellbombEntity hellbomb) {
		if (hellbomb.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING) {
			start(hellbomb);
		} else {
			stop(hellbomb);
		}
	}

	@Override
	public void m_7788_() {
		// Checked every tick, so the sound ends even if onPhaseChanged is never called for the
		// bomb.
		if (hellbomb.m_213877_()
				|| hellbomb.getTerminalPhase() != HellbombTerminalPhase.ACTIVATING) {
			stop(hellbomb);
			return;
		}
		updatePosition();
	}

	private void updatePosition() {
		f_119575_ = hellbomb.m_20185_();
		f_119576_ = hellbomb.m_20186_();
		f_119577_ = hellbomb.m_20189_();
	}

	@SubscribeEvent
	public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
		if (event.getLevel().m_5776_() && event.getEntity() instanceof HellbombEntity hellbomb) {
			stop(hellbomb);
		}
	}
}

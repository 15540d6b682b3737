package net.lorrevia.createliberate.client.sound;

import net.lorrevia.createliberate.entity.HellpodEntity;
import net.lorrevia.createliberate.init.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Looping fall sound for a HELLPOD while its entity exists on the client.
 * It begins muted and is audible only while the pod is falling.
 */
@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class HellpodFallSound extends AbstractTickableSoundInstance {
	private final HellpodEntity pod;
	private boolean started;
	private int awaitingMetadata;

	private HellpodFallSound(HellpodEntity pod) {
		super(ModSounds.HELLPOD_FALL.get(), SoundSource.BLOCKS, pod.m_9236_().f_46441_);
		this.pod = pod;
		// Loops for the whole fall, and its volume is switched between 0 and 1 each tick.
		f_119578_ = true;
		f_119573_ = 0f;
		updatePosition();
	}

	@Override
	public boolean m_7784_() {
		return true;
	}

	@Override
	public void m_7788_() {
		if (pod.m_213877_() || Minecraft.m_91087_().f_91073_ != pod.m_9236_()) {
			m_119609_();
			return;
		}
		if (!pod.isFalling()) {
			f_119573_ = 0f;
			// Stop once the fall has ended, or if it never starts within 40 ticks.
			if (started || ++awaitingMetadata > 40) {
				m_119609_();
			}
			return;
		}
		started = true;
		f_119573_ = 1f;
		updatePosition();
	}

	private void updatePosition() {
		f_119575_ = pod.m_20185_();
		f_119576_ = pod.m_20186_();
		f_119577_ = pod.m_20189_();
	}

	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		// Client levels only; a sound is created for every pod that joins, including pods that are
		// already on the ground.
		if (event.getLevel().m_5776_()
				&& event.getEntity() instanceof HellpodEntity pod) {
			Minecraft.m_91087_().m_91106_().m_120367_(new HellpodFallSound(pod));
		}
	}
}

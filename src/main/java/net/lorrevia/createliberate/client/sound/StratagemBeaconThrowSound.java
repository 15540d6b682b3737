/*
 * Plays a one-shot throw sound at every stratagem beacon that joins a level whose m_5776_ returns
 * true. It is queued straight into the client's sound manager from the join event. On each m_7788_
 * call it moves its position to the beacon's coordinates, and it calls m_119609_ once the beacon's
 * m_213877_ returns true. It is not kept anywhere else, so its lifetime depends only on the sound
 * manager and the beacon.
 */
package net.lorrevia.createliberate.client.sound;

import net.lorrevia.createliberate.entity.StratagemBeaconEntity;
import net.lorrevia.createliberate.init.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class StratagemBeaconThrowSound extends AbstractTickableSoundInstance {
    private final StratagemBeaconEntity beacon;

    private StratagemBeaconThrowSound(StratagemBeaconEntity beacon) {
        super(ModSounds.BEACON_THROW.get(), SoundSource.NEUTRAL, beacon.m_9236_().m_213780_());
        this.beacon = beacon;
        this.f_119578_ = false;
        this.f_119579_ = 0;
        this.f_119573_ = 0.5F;
        // Unlike LaserSentrySound, this sets its attenuation explicitly to linear and plays at
        // half volume in the NEUTRAL source.
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
        updatePosition();
    }

    @Override
    public void m_7788_() {
        if (beacon.m_213877_()) m_119609_();
        else updatePosition();
    }

    private void updatePosition() {
        // Coordinates go through a float cast before being stored.
        f_119575_ = (float) beacon.m_20185_();
        f_119576_ = (float) beacon.m_20186_();
        f_119577_ = (float) beacon.m_20189_();
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_() || !(event.getEntity() instanceof StratagemBeaconEntity beacon)) return;
        Minecraft.m_91087_().m_91106_().m_120367_(new StratagemBeaconThrowSound(beacon));
    }
}
